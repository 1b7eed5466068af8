/*
 * Built with newInstance, which puts the title and items into the arguments and keeps the listener
 * as a field. onCreate reads the arguments back, and onCreateView binds them into a title and a
 * plain list. onActivityCreated pins the window to the bottom at full width, with a transparent
 * background and the PartialScreenDialogAnimation style. An item tap, a Decline press or a cancel
 * each make one listener call.
 */
package com.alnomex.upselling;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog over the lower part of the screen that offers a list of choices and a way to decline them.
 */
public class PartialScreenDialog extends DialogFragment {

    public interface PartialScreenDialogListener {
        void onItemSelected(int position);
        void onDecline();
    }

    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";

    private String mTitle;
    private List<String> mItems;
    private PartialScreenDialogListener mListener;

    /**
     * items must not be null, since it is copied into a new ArrayList for the Bundle. newInstance
     * does not show the dialog; the caller does.
     */
    public static PartialScreenDialog newInstance(String title, List<String> items, PartialScreenDialogListener listener) {
        PartialScreenDialog lDialog = new PartialScreenDialog();
        Bundle lArgs = new Bundle();
        lArgs.putString(ARG_TITLE, title);
        lArgs.putStringArrayList(ARG_ITEMS, new ArrayList<>(items));
        lDialog.setArguments(lArgs);
        // The listener is not in the arguments, so an instance the system recreates has none, and
        // its taps only dismiss.
        lDialog.mListener = listener;
        return lDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle lArgs = getArguments();
        if (lArgs != null) {
            mTitle = lArgs.getString(ARG_TITLE);
            mItems = lArgs.getStringArrayList(ARG_ITEMS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lView = inflater.inflate(R.layout.dialog_partial_screen, container, false);
        ((TextView) lView.findViewById(R.id.tv_partial_screen_title)).setText(mTitle);

        ListView lListView = lView.findViewById(R.id.lv_partial_screen_items);
        lListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mItems));
        lListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    // position is the item's index in the list given to newInstance; callers use
                    // it to index their own parallel lists.
                    mListener.onItemSelected(position);
                }
            }
        });

        Button lDeclineButton = lView.findViewById(R.id.btn_partial_screen_decline);
        StyleHelper.getInstance().setStyledButton(lDeclineButton);
        lDeclineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() bypasses onCancel, so Decline sends onDecline once. onCancel covers a
                // back press or an outside touch with the same onDecline.
                dismiss();
                if (mListener != null) {
                    mListener.onDecline();
                }
            }
        });
        return lView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onDecline();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog lDialog = getDialog();
        if (lDialog != null) {
            Window lWindow = lDialog.getWindow();
            if (lWindow != null) {
                // Window settings need the dialog's window, which exists by now. Gravity.BOTTOM
                // with MATCH_PARENT width and WRAP_CONTENT height places the dialog along the
                // lower edge.
                lWindow.getAttributes().windowAnimations = R.style.PartialScreenDialogAnimation;
                lWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                lWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lWindow.setGravity(Gravity.BOTTOM);
            }
        }
    }
}
