/*
 * Shows a dialog for adding a tip to a bill: the user taps one of four percentage buttons or types
 * an amount into a currency field, then confirms with the send button. The dialog is the passive
 * view of a presenter built in the three-argument constructor. Click and touch handlers forward
 * events to the presenter, which calls back through the TipView methods to update the button text,
 * field value, hint and cursor. Those callbacks use lBtnSend and editTextTip, which are only
 * assigned in onCreateView, so they need the views inflated first. Window animation, background
 * and size are set later, in onActivityCreated.
 */
package com.alnomex.paymybill.tip;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.ILogType;
import com.alnomex.logs.PayMyBillLogsType;
import com.alnomex.paymybill.tip.mvp.presenter.TipPresenter;
import com.alnomex.paymybill.tip.mvp.presenter.TipPresenterImpl;
import com.alnomex.paymybill.tip.mvp.view.TipView;
import com.alnomex.rating.IGeneralRating;
import com.alnomex.util.CurrencyEditText;

public class TipDialog extends DialogFragment implements IGeneralRating, TipView {

    private Button lBtnSend;
    private CurrencyEditText editTextTip;
    private TipPresenter tipPresenter;

    public interface TipListener {
        void onTipAdded(double pTipAmount);
    }

    /**
     * Leaves tipPresenter null. Android uses this constructor when it recreates the fragment, and
     * onCreateView then closes the dialog instead of building views.
     */
    public TipDialog() {
    }

    /**
     * The presenter is kept only in this field, not in the fragment arguments, so it is lost if
     * the fragment is recreated.
     */
    public TipDialog(TipListener tipListener, double tipAmount, double basketPrice) {
        tipPresenter = new TipPresenterImpl(this, tipAmount, basketPrice, tipListener);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (tipPresenter == null) {
            // The presenter cannot be rebuilt after recreation, so close the dialog, with no dialog window left to set up.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }

        super.onCreateView(inflater, container, savedInstanceState);
        View lView = inflater.inflate(R.layout.main_tip_dialog, container, false);
        editTextTip = (CurrencyEditText) lView.findViewById(R.id.editTextTip);
        // Returning false lets the edit text still handle the touch itself for focus, cursor and
        // keyboard. Checking ACTION_UP means the presenter is told once per tap, not for every
        // down or move event.
        editTextTip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    tipPresenter.onEdittextTap();
                }
                return false;
            }
        });

        TextView l5TipButton = (TextView) lView.findViewById(R.id.tip_5);
        TextView l10TipButton = (TextView) lView.findViewById(R.id.tip_10);
        TextView l15TipButton = (TextView) lView.findViewById(R.id.tip_15);
        TextView l20TipButton = (TextView) lView.findViewById(R.id.tip_20);
        TextView ldialogTitle = (TextView) lView.findViewById(R.id.dialogTitle);
        ldialogTitle.setText(StyleHelper.getInstance().getLeaveTipText());
        lBtnSend = (Button) lView.findViewById(R.id.btnSendRate);
        ImageView lImgCloseButton = (ImageView) lView.findViewById(R.id.imgCloseButton);



        // All four percentage buttons log the same event and pass their rate as a fraction; this
        // button sends 5% as 0.05, and the 20% button sends 0.20.
        l5TipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsLogs.logEventRegister(getActivity(), PayMyBillLogsType.PAY_MY_BILL_TIP_PERC, 1);
                tipPresenter.clickPercTip(0.05);

            }
        });

        l10TipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsLogs.logEventRegister(getActivity(), PayMyBillLogsType.PAY_MY_BILL_TIP_PERC, 1);
                tipPresenter.clickPercTip(0.10);
            }
        });

        l15TipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsLogs.logEventRegister(getActivity(), PayMyBillLogsType.PAY_MY_BILL_TIP_PERC, 1);
                tipPresenter.clickPercTip(0.15);
            }
        });

        l20TipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsLogs.logEventRegister(getActivity(), PayMyBillLogsType.PAY_MY_BILL_TIP_PERC, 1);
                tipPresenter.clickPercTip(0.20);
            }
        });

        // Only a GradientDrawable background is recoloured to the style's button colour; a
        // background of any other drawable type keeps the colour set in the layout.
        Drawable bg = l5TipButton.getBackground();
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()));
        }

        Drawable bg1 = l10TipButton.getBackground();
        if (bg1 instanceof GradientDrawable) {
            ((GradientDrawable) bg1).setColor(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()));

        }

        Drawable bg2 = l15TipButton.getBackground();
        if (bg2 instanceof GradientDrawable) {
            ((GradientDrawable) bg2).setColor(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()));

        }

        Drawable bg3 = l20TipButton.getBackground();
        if (bg3 instanceof GradientDrawable) {
            ((GradientDrawable) bg3).setColor(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()));

        }


        StyleHelper.getInstance().setStyledButton(lBtnSend);

        lImgCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The presenter is told to add the tip before dismiss runs, so it acts while the dialog
        // and its views still exist. The dialog closes after every press.
        lBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsLogs.logEventRegister(getActivity(), PayMyBillLogsType.PAY_MY_BILL_ADD_A_TIP, 1);
                tipPresenter.onAddButtonClicked();
                dismiss();
            }
        });

        // Called last, so every view and listener is already in place when the presenter pushes
        // its first state through the view callbacks.
        tipPresenter.onCreateViews();
        return lView;
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog returns null when the fragment is not shown as a dialog, as after
        // setShowsDialog(false), so there is no window to style.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getAttributes().windowAnimations = R.style.PartialScreenDialogAnimation;
                // A transparent window background leaves only the inflated layout visible, and
                // WRAP_CONTENT sizes the window to that layout, not to the platform's default
                // dialog width.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void showDialog(FragmentTransaction pFragmentManager,
                           String pTag) {
        // DialogFragment.show adds this fragment with the tag and commits the given transaction.
        show(pFragmentManager, pTag);
    }

    @Override
    public void setButtonText(String text) {
        lBtnSend.setText(text);
    }

    @Override
    public void changeEditTextValue(String value) {
        editTextTip.setText(value);
        // The selection is set in a posted Runnable, so it runs after the new text has been
        // applied in the current pass. The caret then lands after the last character; for a
        // five-character value that is index 5.
        editTextTip.post(new Runnable() {
            @Override
            public void run() {
                editTextTip.setSelection(editTextTip.length());
            }
        });
    }

    @Override
    public void setCurrencyEditTextListener(CurrencyEditText.CurrencyEditTextLisener listener) {
        editTextTip.setListener(listener);
    }

    @Override
    public void logEvent(ILogType messageid) {
        FirebaseAnalyticsLogs.logEventRegister(getActivity(), PayMyBillLogsType.PAY_MY_BILL_TIP_AMOUNT, 1);
    }

    @Override
    public void sethint(String hint) {
        // Showing a hint also hides the cursor, and setCursor(true) makes it visible again.
        editTextTip.setHint(hint);
        editTextTip.setCursorVisible(false);
    }

    @Override
    public void setCursor(boolean show) {
        editTextTip.setCursorVisible(show);
    }
}
