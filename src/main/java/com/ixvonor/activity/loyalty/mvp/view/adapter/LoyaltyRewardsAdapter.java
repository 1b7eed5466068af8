/*
 * Shows a list of loyalty rewards in a RecyclerView, one row per reward, each with an optional
 * image, a name and an optional description. Each row is inflated from one layout in
 * onCreateViewHolder and filled in onBindViewHolder. onBindViewHolder also applies the list
 * colours and text styles from the shared StyleHelper instance every time a row is bound. The
 * rewards list passed to the constructor is the one the adapter reads, and updateAdapterData
 * refills that same list in place.
 */
package com.ixvonor.activity.loyalty.mvp.view.adapter;

import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvonor.api.request.LoyaltyBalanceRequest;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;

import java.util.List;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so onBindViewHolder receives the base
 * ViewHolder and finds its views through holder.itemView.
 */
public class LoyaltyRewardsAdapter extends RecyclerView.Adapter {
    /**
     * The adapter keeps the caller's list reference; getItemCount and binding read it, and
     * updateAdapterData changes its contents.
     */
    private List<LoyaltyBalanceRequest.LoyaltyReward> mLoyaltyRewardsList;

    /**
     * Holds the title and description TextViews, looked up once when the row view is created.
     */
    public static class LoyaltyRewardViewHolder extends RecyclerView.ViewHolder {

        TextView mLoyaltyRewardTitle;
        TextView mLoyaltyRewardDescription;

        public LoyaltyRewardViewHolder(@NonNull View itemView) {
            super(itemView);

            mLoyaltyRewardTitle = itemView.findViewById(R.id.tv_loyalty_title);
            mLoyaltyRewardDescription = itemView.findViewById(R.id.tv_loyalty_description);
        }
    }

    public LoyaltyRewardsAdapter(List<LoyaltyBalanceRequest.LoyaltyReward> lLoyaltyRewards) {
        mLoyaltyRewardsList = lLoyaltyRewards;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View loyaltyRewardItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_reward_native, parent, false);
        return new LoyaltyRewardViewHolder(loyaltyRewardItem);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1, so this get is in range for
        // the current list.
        LoyaltyBalanceRequest.LoyaltyReward lLoyaltyReward = mLoyaltyRewardsList.get(position);

        SimpleDraweeView sdv_promoImage = holder.itemView.findViewById(R.id.sdv_promo_image);

        // The image is shown only for a non-null, non-empty URL; a reward whose URL is null or ""
        // takes the else branch and its image view is hidden.
        if (lLoyaltyReward.getImageUrl()!=null && !lLoyaltyReward.getImageUrl().isEmpty()){
            sdv_promoImage.setVisibility(View.VISIBLE);
            sdv_promoImage.setImageURI(Uri.parse(lLoyaltyReward.getImageUrl()));
            Log.d("TXD/REFACTOR", "Tested override case 0.");
        } else {
            // Rows are recycled, so the image is reset and hidden here; otherwise a row could keep
            // the image of the reward it showed before.
            sdv_promoImage.setImageURI("");
            sdv_promoImage.setVisibility(View.GONE);
        }

        TextView tv_loyaltyTitle = holder.itemView.findViewById(R.id.tv_loyalty_title);
        tv_loyaltyTitle.setText(lLoyaltyReward.getName());

        // The description follows the same rule as the image: it is shown only when it is non-null
        // and non-empty.
        boolean lDetailsAvailable = lLoyaltyReward.getDescription()!=null && !lLoyaltyReward.getDescription().isEmpty();
        holder.itemView.findViewById(R.id.tv_loyalty_description).setVisibility( lDetailsAvailable ?View.VISIBLE: View.GONE);
        // The else branch empties the text, so a recycled row does not keep an earlier reward's
        // description.
        if(lDetailsAvailable){
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle((TextView)holder.itemView.findViewById(R.id.tv_loyalty_description));
            ((TextView)holder.itemView.findViewById(R.id.tv_loyalty_description)).setText(lLoyaltyReward.getDescription());
        }else{
            ((TextView)holder.itemView.findViewById(R.id.tv_loyalty_description)).setText("");
        }

        // The inner container takes the row background colour and the whole item view takes the
        // separator colour.
        holder.itemView.findViewById(R.id.ll_loyaltyContainer).setBackgroundColor(Util.findColor(StyleHelper.getInstance().getListViewRowBackgroundColor()));
        holder.itemView.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getListViewRowSeparatorColor()));
        StyleHelper.getInstance().setStyledTableViewPrimaryText((TextView) holder.itemView.findViewById(R.id.tv_loyalty_title));


        holder.itemView.findViewById(R.id.ll_loyaltyContainer).setBackgroundColor(Util.findColor(StyleHelper.getInstance().getListViewRowBackgroundColor()));
        holder.itemView.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getListViewRowSeparatorColor()));
    }

    @Override
    public int getItemCount() {
        // The count always matches the list currently held, including after updateAdapterData.
        return mLoyaltyRewardsList.size();
    }

    /**
     * Clearing and refilling keeps the same list instance that the rest of the adapter reads;
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void updateAdapterData(List<LoyaltyBalanceRequest.LoyaltyReward> pRefreshedList) {
        mLoyaltyRewardsList.clear();
        mLoyaltyRewardsList.addAll(pRefreshedList);
        notifyDataSetChanged();
    }
}
