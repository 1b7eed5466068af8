/*
 * Dialog fragment that callers open through the static show method. It inflates its layout and
 * fills the message from StyleHelper, followed by the order number from its arguments, then styles
 * its buttons. Each of the three buttons dismisses the dialog and then makes one listener call.
 * Cancelling by back press or an outside touch reports onClose. Once the activity exists, the
 * window is made full width, wrap height and transparent, with a custom animation.
 */
package com.alnomex.carvery;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;

/**
 * Thank-you dialog after paying for a basket with carvery items: shows the carvery message and the order number.
 */
public class CarveryDialog extends DialogFragment {

    /**
     * Fragment manager tag that show uses, so callers can look the dialog up by it.
     */
    public static final String TAG = "CarveryDialog";
    private static final String ARG_ACCOUNT_NUMBER = "account_number";

    /**
     * Continue, share and close each map to one button; onClose is also sent when the dialog is
     * cancelled.
     */
    public interface CarverDialogListener {
        void onContinue();
        void onShare();
        void onClose();
    }

    private String mAccountNumber;
    private CarverDialogListener mListener;

    /**
     * The account number goes into the arguments, so it survives recreation. The listener is only
     * a field, so a recreated dialog has none and its buttons only dismiss.
     */
    public static CarveryDialog show(Activity activity, String accountNumber, CarverDialogListener listener) {
        CarveryDialog lDialog = new CarveryDialog();
        Bundle lArgs = new Bundle();
        lArgs.putString(ARG_ACCOUNT_NUMBER, accountNumber);
        lDialog.setArguments(lArgs);
        lDialog.mListener = listener;
        lDialog.show(activity.getFragmentManager(), TAG);
        return lDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lView = inflater.inflate(R.layout.dialog_carvery, container, false);
        // Without arguments mAccountNumber stays null, and string concatenation prints it as
        // "null" in the message.
        if (getArguments() != null) {
            mAccountNumber = getArguments().getString(ARG_ACCOUNT_NUMBER);
        }
        ((TextView) lView.findViewById(R.id.tv_carvery_message)).setText(
                StyleHelper.getInstance().getCarveryMessage() + "\n\nYour order number is " + mAccountNumber);

        Button lContinueButton = lView.findViewById(R.id.btn_carvery_continue);
        Button lShareButton = lView.findViewById(R.id.btn_carvery_share);
        StyleHelper.getInstance().setStyledButton(lContinueButton);
        StyleHelper.getInstance().setStyledButton(lShareButton);
        lContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not go through onCancel, so a button press never also triggers
                // the onClose sent from onCancel.
                dismiss();
                if (mListener != null) {
                    mListener.onContinue();
                }
            }
        });
        lShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onShare();
                }
            }
        });
        lView.findViewById(R.id.btn_carvery_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
        return lView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onClose();
        }
    }

    /**
     * Window settings are applied here, after the dialog's window exists. The transparent
     * background lets the layout's own shape show, and the MATCH_PARENT width replaces the
     * dialog's default size.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog lDialog = getDialog();
        if (lDialog != null) {
            Window lWindow = lDialog.getWindow();
            if (lWindow != null) {
                lWindow.getAttributes().windowAnimations = R.style.PartialScreenDialogAnimation;
                lWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                lWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
