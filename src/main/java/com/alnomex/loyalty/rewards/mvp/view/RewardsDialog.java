/*
 * Shows a dialog with a list of reward items, a redeem button and a close icon, and passes clicks
 * and dismissal to a RewardDialogListener. The listener must be set before the view is created, or
 * the dialog closes itself in onCreateView. The item list and button text live in fields, so
 * setRewardsList and setButtonText work before or after inflation: before, the values are stored
 * and applied when the view is built; after, the adapter or button is updated directly.
 * onActivityCreated then sizes the window to wrap its content, centred, on a transparent
 * background.
 */
package com.alnomex.loyalty.rewards.mvp.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.data.RewardItem;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.DividerItemDecoration;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.LoyaltyLogsType;
import com.alnomex.loyalty.rewards.adapter.RewardsListAdapter;
import com.alnomex.rating.IGeneralRating;

import java.util.ArrayList;
import java.util.List;

public class RewardsDialog extends DialogFragment implements IGeneralRating {
    public static String TAG = "RewardDialog";
    private RecyclerView recyclerViewRewards;
    private RewardsListAdapter rewardsListAdapter;
    private Button btnRedeem;
    private RewardDialogListener rewardDialogListener;
    /**
     * The adapter keeps this exact list object, so it is changed in place and never reassigned, or
     * the adapter would go on showing the old items.
     */
    private List<RewardItem> rewardItemList = new ArrayList<>();
    private String buttonText = "";
    /**
     * Passed to the listener as isRedeemClick when the dialog closes; reset to false each time the
     * view is created.
     */
    private boolean dismissedByRedeem = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rewardDialogListener == null) {
            // The listener cannot be rebuilt after recreation, so close the dialog, as TipDialog does.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_rewards_list, container, false);
        dismissedByRedeem = false;

        recyclerViewRewards = (RecyclerView) view.findViewById(R.id.rc_rewards);
        btnRedeem = (Button) view.findViewById(R.id.btnRedeem);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // use a linear layout manager
        recyclerViewRewards.setLayoutManager(linearLayoutManager);
        recyclerViewRewards.addItemDecoration(new DividerItemDecoration(getActivity(), 1, 0));

        // Sharing rewardItemList means later setRewardsList calls reach this adapter without
        // building a new one.
        rewardsListAdapter = new RewardsListAdapter(rewardItemList, rewardDialogListener);
        recyclerViewRewards.setAdapter(rewardsListAdapter);

        // Applies text stored by a setButtonText call made before inflation, when btnRedeem was
        // still null.
        btnRedeem.setText(buttonText);
        StyleHelper.getInstance().setStyledButton(btnRedeem);

        // The enabled state follows the current basket's rewards, not rewardItemList: a basket
        // with 0 rewards disables the button even if the list shown has items.
        if (Accessor.getCurrent().getCurrentBasket().getRewards().size() == 0) {
            setButtonDisabled();
        }

        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not dismiss the dialog; what happens next is left to the
                // listener.
                rewardDialogListener.onButtonRewardClicked();
            }
        });

        ImageView cancelButton = (ImageView) view.findViewById(R.id.imgCloseButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView textViewDialogTitle = (TextView) view.findViewById(R.id.dialogTitle);
        textViewDialogTitle.setText(StyleHelper.getInstance().getRewardDialogTitle());
        FirebaseAnalyticsLogs.logEventRegister(getActivity(), LoyaltyLogsType.LOYALTY_OPEN_REWARD_DIALOG, 1L);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal path, the close icon included, after the base class has handled
        // the dismissal.
        rewardDialogListener.onDismiss(dismissedByRedeem);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window wnd = dialog.getWindow();

            if (wnd != null) {
                WindowManager.LayoutParams windowLayoutParams = wnd.getAttributes();
                windowLayoutParams.windowAnimations = R.style.PartialScreenDialogAnimation;
                wnd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Runs after onCreateView, once the dialog window exists, so wrap-content sizing
                // replaces the window's default width.
                wnd.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                wnd.setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public void showDialog(FragmentTransaction fragmentTransaction, String tag) {
        this.show(fragmentTransaction, tag);
    }


    public void setRewardsList(List<RewardItem> list) {
        Log.d("TXD/API8", "update rewrds " + list.size() + "  " + this.rewardsListAdapter);
        try {
            // Before the view exists the adapter is null; the copied items are then shown when
            // onCreateView builds the adapter.
            if (this.rewardItemList != null) {
                this.rewardItemList.clear();
                this.rewardItemList.addAll(list);
                if (this.rewardsListAdapter != null) {
                    this.rewardsListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Log.d("TXD/API8", e.getMessage());
        }
    }

    public void setButtonText(String text){
        this.buttonText = text;
        // Before inflation only the field is set; afterwards the text and styling are applied at
        // once, as onCreateView does.
        if (btnRedeem != null) {
            btnRedeem.setText(text);
            StyleHelper.getInstance().setStyledButton(btnRedeem);
        }
    }

    /**
     * Does nothing before inflation, and onCreateView sets the enabled state again from the
     * basket.
     */
    public void setButtonEnable(){
        if (btnRedeem != null)
            btnRedeem.setEnabled(true);
    }

    public void setButtonDisabled(){
        if (btnRedeem != null)
            btnRedeem.setEnabled(false);

    }

    public void setRewardDialogListener(RewardsDialog.RewardDialogListener listener){
        this.rewardDialogListener = listener;
    }

    /**
     * onDismiss receives the dismissedByRedeem flag; the adapter is also given this listener.
     */
    public interface RewardDialogListener{
        void onRewardSelected(int pos);
        void onButtonRewardClicked();
        void onDismiss(boolean isRedeemClick);
    }
}
