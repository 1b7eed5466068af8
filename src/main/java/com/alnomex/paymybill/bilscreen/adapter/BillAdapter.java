/*
 * Shows a bill's items as RecyclerView rows, each with the quantity-prefixed title, the portion
 * and choices text, and the price in the current venue's currency. A course header is shown on the
 * first row of each run of rows sharing a course id, with a count looked up in the map passed to
 * updateData. Headers only appear once per course when the list is already grouped by course,
 * which the presenter does by sorting before calling updateData. The list given to the constructor
 * is kept and refilled in place, so it must be mutable.
 */
package com.alnomex.paymybill.bilscreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.data.BillItem;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.layouts.ProductContainerLayout;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.MyViewHolder> {

    /**
     * Same list object the constructor received; updateData clears and refills it, so the caller's
     * list changes too.
     */
    private List<BillItem> mDataset;
    /**
     * Course id to total item quantity for that course; a course missing from this map gets no
     * header.
     */
    private Map<Integer, Integer>  courseMap = new HashMap<>();

    // Holds the views of a single bill item row.
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public TextView textViewChoiceLine;
        public TextView textViewPrice;
        public TextView textViewCourse;
        ProductContainerLayout rl_basketItemContainer;

        public MyViewHolder(View v) {
            super(v);

            textViewTitle       = v.findViewById(R.id.txt_basket_item_product_title);
            textViewChoiceLine  = v.findViewById(R.id.txt_basket_item_choice_details);
            textViewPrice       = v.findViewById(R.id.txt_basket_item_price);
            textViewCourse      = v.findViewById(R.id.txt_basket_item_course_title);
            rl_basketItemContainer  = v.findViewById(R.id.rl_basket_item_container);
        }
    }

    public BillAdapter(List<BillItem> myDataset) {
        mDataset = myDataset;
    }

    /**
     * Both the list and the course sums are replaced wholesale; the presenter builds the sums from
     * the same sorted list it passes here.
     */
    public void updateData(List<BillItem> list, Map<Integer, Integer> courseSumMap) {
        mDataset.clear();
        mDataset.addAll(list);
        notifyDataSetChanged();
        courseMap.clear();
        courseMap.putAll(courseSumMap);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_billitem, parent, false);
        return new MyViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final BillItem currentItem = mDataset.get(position);
        // The prefix appears only for a positive quantity on a non-promotion item, e.g. quantity 2
        // gives "2 x Soup", while quantity 0 or any promotion shows the bare name.
        String prefix = ((currentItem.getQuantity() > 0) && !currentItem.getIsPromotion()) ? (String.valueOf(currentItem.getQuantity()) + " x ") : "";
        holder.textViewTitle.setText(prefix + currentItem.getDisplayName());
        holder.textViewChoiceLine.setText(currentItem.getPortionName() + currentItem.getChoicesLine());
        // Currency symbol and separators follow the current venue's locale rather than the
        // device's.
        holder.textViewPrice.setText(NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale()).format(currentItem.getTariffPrice()));

        // Course header is only shown on the first item of each course
        BillItem itemBeforeCurrent = (position == 0) ? null : mDataset.get(position-1);
        // Row 0 has no predecessor, so it always falls to the else branch; for course ids [1, 1,
        // 2] headers are considered at rows 0 and 2 only.
        if(itemBeforeCurrent != null && itemBeforeCurrent.getCourseId() == currentItem.getCourseId()){
            holder.textViewCourse.setVisibility(View.GONE);
        } else {
            // The count is the summed quantity for the course, e.g. items of quantity 2 and 1 give
            // "(3)"; a null or empty course name shows as "Promotions (3)".
            if (courseMap.containsKey(currentItem.getCourseId())) {
                int count = courseMap.get(currentItem.getCourseId());
                String courseName = (currentItem.getCourseName() != null && currentItem.getCourseName().length() > 0) ? currentItem.getCourseName() : "Promotions";
                holder.textViewCourse.setText(courseName + " (" + count +")");
                holder.textViewCourse.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set on every path because recycled holders keep whatever
                // visibility an earlier row gave them.
                holder.textViewCourse.setVisibility((View.GONE));
            }
        }

        // Styling is reapplied on each bind, so a recycled row always carries the current style.
        StyleHelper.getInstance().setStyledListViewRow(holder.rl_basketItemContainer, false);
        StyleHelper.getInstance().setStyledPlainListViewHeader(holder.textViewCourse);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(holder.textViewTitle);
        StyleHelper.getInstance().setStyledTableViewRowDetailTitle(holder.textViewChoiceLine);
        StyleHelper.getInstance().setStyledListViewRowSecondaryText(holder.textViewPrice);


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
