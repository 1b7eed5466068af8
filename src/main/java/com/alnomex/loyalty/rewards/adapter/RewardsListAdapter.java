/*
 * Shows loyalty rewards as a scrolling list. Each row shows a reward's name and value text with
 * shared styling, and a tap reports the row's position to the rewards dialog listener. The adapter
 * works directly on the list instance passed to its constructor. The owner can therefore refill
 * that same list and notify, or call updateData to replace its contents. A selected reward is
 * marked by turning on the row container's out-of-stock state.
 */
package com.alnomex.loyalty.rewards.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.data.RewardItem;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.layouts.ProductContainerLayout;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.alnomex.loyalty.rewards.mvp.view.RewardsDialog;

import java.util.List;

public class RewardsListAdapter extends RecyclerView.Adapter<RewardsListAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied. updateData clears and refills this same instance, so it must
     * be a mutable list.
     */
    private List<RewardItem> mDataset;
    /**
     * May be null; row taps are then ignored.
     */
    private RewardsDialog.RewardDialogListener rewardDialogListener;

    public void updateData(List<RewardItem> newDataList) {
        // The list is cleared before copying, so newDataList must be a different list from the one
        // held here, or nothing would be left to copy.
        mDataset.clear();
        mDataset.addAll(newDataList);
        notifyDataSetChanged();
    }

    public RewardsListAdapter(List<RewardItem> myDataset, RewardsDialog.RewardDialogListener rewardDialogListener) {
        mDataset = myDataset;
        this.rewardDialogListener = rewardDialogListener;
    }

    @Override
    public RewardsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_reward, parent, false);
        return new MyViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final RewardItem reward = mDataset.get(position);
        holder.textViewName.setText(reward.getRewardName());
        holder.textViewValue.setText(reward.getValueText());

        StyleHelper.getInstance().setStyledListViewRowSecondaryText(holder.textViewName);
        StyleHelper.getInstance().setStyledListViewRowSecondaryText(holder.textViewValue);
        StyleHelper.getInstance().setStyledListViewRow(holder.layoutRow, false);

        // The listener captures the position passed to this bind, so the reported index is the
        // row's position when it was last bound.
        holder.layoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardDialogListener != null) {
                    rewardDialogListener.onRewardSelected(position);
                }
            }
        });

        // Both branches set the flag explicitly because holders are recycled. Without that, a row
        // reused from a selected reward would keep its marked state.
        if (reward.isSelected()) {
            holder.layoutRow.setOutOfStock(true);
        } else {
            holder.layoutRow.setOutOfStock(false);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Caches the two text views and the row container so that binding does not repeat the view
     * lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewName;
        public TextView textViewValue;
        public ProductContainerLayout layoutRow;

        public MyViewHolder(View view) {
            super(view);
            textViewName = view.findViewById(R.id.textViewName);
            textViewValue = view.findViewById(R.id.textViewValue);
            layoutRow = view.findViewById(R.id.rl_reward_item_container);

        }
    }
}
