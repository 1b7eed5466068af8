/*
 * Renders choice groups as a sectioned RecyclerView list, with one section per
 * PortionChoiceGroupDisplay: a header with the group name and a sub-header, then one row per
 * choice. A choice row is either a product, whose portion is loaded from the DAO session for its
 * price and stock state, or a nested choice group. Selection state and per-section counts come
 * from the selection provider on every bind, and row clicks go to the listener as a section plus
 * position within it. Headers and rows reset any state that a recycled holder may carry before
 * applying their own.
 */
package com.obtavo.txdvenues.adapters;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.data.AztecChoice;
import com.ixvonor.data.AztecChoiceGroup;
import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.ChoiceGroupDisplayRecord;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.data.PortionChoiceGroupDisplay;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.layouts.ProductContainerLayout;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;

import java.text.NumberFormat;
import java.util.List;

/**
 * Item rows show a radio button when the group allows at most one pick and a checkbox otherwise,
 * and grey out products that are out of stock.
 */
@Deprecated
public class SectionedChoiceListAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {
    private int mSectionResourceId;
    private int mItemResourceId;
    /**
     * One entry per section, so section indexes from the base adapter index straight into this
     * list; the constructor keeps the caller's list rather than copying it.
     */
    private List<PortionChoiceGroupDisplay> mChoiceSections;
    /**
     * Built once in the constructor and reused for every price shown on rows.
     */
    private NumberFormat _currencyFormat;

    private Drawable mRadioDrawable;
    private Drawable mCheckboxDrawable;

    private SectionedChoiceListAdapterListener mListener;

    private SectionedChoiceListAdapterSelectionProvider mSelectionProvider;

    /**
     * Accessor.getCurrent() must already have a current venue, because its locale picks the
     * currency format here.
     */
    @Deprecated
    public SectionedChoiceListAdapter(int sectionResourceId, int itemResourceId, List<PortionChoiceGroupDisplay> choiceSections, SectionedChoiceListAdapterListener listener, SectionedChoiceListAdapterSelectionProvider selectionProvider) {
        this.mSectionResourceId = sectionResourceId;
        this.mItemResourceId = itemResourceId;
        this.mChoiceSections = choiceSections;
        mListener = listener;
        mSelectionProvider = selectionProvider;

        _currencyFormat = NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale());
    }

    @Override
    @Deprecated
    public int getSectionCount() {
        return mChoiceSections.size();
    }

    @Override
    @Deprecated
    public int getItemCount(int section) {
        // A section without a display record or choice group has no item rows.
        if(mChoiceSections.get(section).getDisplayRecord() == null || mChoiceSections.get(section).getDisplayRecord().getAztecChoiceGroup() == null) return 0;
        return mChoiceSections.get(section).getDisplayRecord().getAztecChoiceGroup().getAztecChoiceList().size();
    }

    @Override
    @Deprecated
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        ChoiceSectionViewHolder sectionViewHolder = (ChoiceSectionViewHolder)holder;

        ChoiceGroupDisplayRecord displayRecord = mChoiceSections.get(section).getDisplayRecord();
        sectionViewHolder.txtChoiceSectionHeader.setText(displayRecord.getDisplayName());

        // Groups that are fully optional with no limit (min 0, max -1), or that need exactly one
        // pick (min 1, max 1), show only the description. Every other group also shows a running
        // count; for example, min 0, max 3 with two picks gives "Extras (2 of 3)". Both branches
        // set the sub-header visible.
        if((displayRecord.getAztecChoiceGroup().getMaximum() == -1 && displayRecord.getAztecChoiceGroup().getMinimum() == 0)
                || ((displayRecord.getAztecChoiceGroup().getMinimum() == 1 && displayRecord.getAztecChoiceGroup().getMaximum() == 1))) {
            sectionViewHolder.txtChoiceSectionSubHeader.setVisibility(View.VISIBLE);
            sectionViewHolder.txtChoiceSectionSubHeader.setText(String.format("%s", displayRecord.getDisplayDescription()));
        }
        else {
            sectionViewHolder.txtChoiceSectionSubHeader.setVisibility(View.VISIBLE);
            sectionViewHolder.txtChoiceSectionSubHeader.setText(String.format("%s (%d of %d)", displayRecord.getDisplayDescription(), mSelectionProvider.currentSectionSelections(section), displayRecord.getAztecChoiceGroup().getMaximum()));
        }
    }

    @Override
    @Deprecated
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int section, final int relativePosition, int absolutePosition) {
        ChoiceItemViewHolder itemViewHolder =(ChoiceItemViewHolder)holder;

        AztecChoiceGroup aztecChoiceGroup = mChoiceSections.get(section).getDisplayRecord().getAztecChoiceGroup();
        final AztecChoice aztecChoice = mChoiceSections.get(section).getDisplayRecord().getAztecChoiceList().get(relativePosition);

        // INVISIBLE rather than GONE keeps the hidden button's space in the layout, so rows line
        // up whichever button is shown.
        itemViewHolder.btn_checkBox.setVisibility(aztecChoiceGroup.getMaximum() == 1 ? View.INVISIBLE : View.VISIBLE);
        itemViewHolder.btn_radioButton.setVisibility(aztecChoiceGroup.getMaximum() == 1 ? View.VISIBLE : View.INVISIBLE);

        // Extracts the choice we need to fill in the item

        //*************************** Extracting the data from our choice *********************************/

        // This is either a portion or a choice group, so what data we need varies
        if (aztecChoice.getDisplayRecord() == null && aztecChoice.getPortionChoiceGroupDisplay() == null) {
            // On this early return the recycled holder keeps the texts, colours and click listener
            // from its previous binding; only the button visibility above has been updated.
            return;
        }

        // Db, the Aztec portion.
        AztecPortion aztecPortion = null;

        // A choice without a product display record is a nested choice group, so its name and
        // description come from the group's own record and no portion is loaded.
        if (aztecChoice.getDisplayRecord() == null) {
            // If this is a choice group
            itemViewHolder.txtChoiceTitle.setText(aztecChoice.getPortionChoiceGroupDisplay().getDisplayRecord().getDisplayName());
            itemViewHolder.txtChoiceDescription.setText(aztecChoice.getPortionChoiceGroupDisplay().getDisplayRecord().getDisplayDescription());
            // The description line is collapsed when the text is empty.
            itemViewHolder.txtChoiceDescription.setVisibility(aztecChoice.getPortionChoiceGroupDisplay().getDisplayRecord().getDisplayDescription().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
        } else {
            // Portions are keyed as "productUId/portionId", e.g. product "P12" in a section for
            // portion 3 gives "P12/3". If nothing is stored under that key, aztecPortion stays
            // null, so the row gets no price or stock styling and is later treated like a group
            // row.
            aztecPortion = Accessor.getCurrent().getDaoSession().getAztecPortionDao().load(String.format("%s/%s", aztecChoice.getDisplayRecord().getProductUId(), mChoiceSections.get(section).getPortionId()));

            itemViewHolder.txtChoiceTitle.setText(aztecChoice.getDisplayRecord().getDisplayName());
            itemViewHolder.txtChoiceDescription.setText(aztecChoice.getDisplayRecord().getDisplayDescription());
            itemViewHolder.txtChoiceDescription.setVisibility(aztecChoice.getDisplayRecord().getDisplayDescription().equalsIgnoreCase("") ? View.GONE : View.VISIBLE );
        }

        // Restores the default in-stock look first, because the holder may last have shown an
        // out-of-stock row.
        itemViewHolder.rl_choiceContainer.setOutOfStock(false);
        itemViewHolder.txtChoiceTitle.setPaintFlags(itemViewHolder.txtChoiceTitle.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        itemViewHolder.txtChoiceDescription.setPaintFlags(itemViewHolder.txtChoiceDescription.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        itemViewHolder.btn_checkBox.getDrawable().setColorFilter(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
        itemViewHolder.btn_radioButton.getDrawable().setColorFilter(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()), PorterDuff.Mode.SRC_ATOP);

        String supplementText = "";
        if (aztecPortion != null) {
            // Stock state is only applied when a portion was found.
            itemViewHolder.rl_choiceContainer.setOutOfStock(aztecChoice.getDisplayRecord().getAztecProduct().getIsOutOfStock());

            if (aztecChoice.getDisplayRecord().getAztecProduct().getIsOutOfStock()) {
                itemViewHolder.txtChoiceTitle.setPaintFlags(itemViewHolder.txtChoiceTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                itemViewHolder.txtChoiceDescription.setPaintFlags(itemViewHolder.txtChoiceDescription.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Out-of-stock buttons are tinted a fixed light grey in place of the style colour.
                itemViewHolder.btn_checkBox.getDrawable().setColorFilter(Color.argb(255, 174, 174, 174), PorterDuff.Mode.SRC_ATOP);
                itemViewHolder.btn_radioButton.getDrawable().setColorFilter(Color.argb(255, 174, 174, 174), PorterDuff.Mode.SRC_ATOP);
            } else {
                itemViewHolder.txtChoiceTitle.setPaintFlags(itemViewHolder.txtChoiceTitle.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                itemViewHolder.txtChoiceDescription.setPaintFlags(itemViewHolder.txtChoiceDescription.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                itemViewHolder.btn_checkBox.getDrawable().setColorFilter(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
                itemViewHolder.btn_radioButton.getDrawable().setColorFilter(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
            }

            // No point bothering if the price would be zero, same with extension prices
            if (aztecPortion.getSupplementPrice() != null && aztecPortion.getSupplementPrice().floatValue() > 0.0) {
                // The supplement price is the default text for a product row.
                supplementText = String.format("+ %s", _currencyFormat.format(aztecPortion.getSupplementPrice()));
            }
            // Once the section's selection count reaches the group's inclusive count, the
            // portion's full price replaces the supplement on every row in the section, selected
            // rows included. For example, with inclusive 2, supplement 0.50 and price 1.20: after
            // one pick rows show "+ 0.50", and after two picks they show "+ 1.20", formatted in
            // the venue currency. A null or zero price leaves the supplement text in place.
            if (mSelectionProvider.currentSectionSelections(section) >= aztecChoiceGroup.getInclusive()) {
                if (aztecPortion.getPrice() != null && aztecPortion.getPrice().floatValue() > 0.0) {
                    supplementText = String.format("+ %s", _currencyFormat.format(aztecPortion.getPrice()));
                }
            }
        }

        // Empty for group rows and for products that have no positive price.
        itemViewHolder.txtChoicePrice.setText(supplementText);


        //*************************** Set listeners *********************************/
        itemViewHolder.rl_choiceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(section, relativePosition);
                }
            }
        });

        // Resets the selected state, the grey price colour and the default description style.
        // Without this, a recycled row would keep the selection colouring applied below.
        itemViewHolder.btn_checkBox.setSelected(false);
        itemViewHolder.btn_radioButton.setSelected(false);
        itemViewHolder.txtChoicePrice.setTextColor(Color.argb(255, 174, 174, 174));
        StyleHelper.getInstance().setStyledTableViewRowDetailTitle(itemViewHolder.txtChoiceDescription);

        // Sets the selected state of the buttons and adds the selection colour to the text view
        if (mSelectionProvider != null && mSelectionProvider.isItemSelected(section, relativePosition)) {
            itemViewHolder.btn_checkBox.setSelected(true);
            itemViewHolder.btn_radioButton.setSelected(true);
            itemViewHolder.txtChoicePrice.setTextColor(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()));

            // A selected group row has no portion, so the basket item's first child is shown as
            // the picked option in place of the description.
            if (aztecPortion == null) {
                // If this is an un-expanded choice group then we add the sub item that has been selected to the description
                BasketItem item = mSelectionProvider.getSelectedItem(section, relativePosition);

                if (item != null && item.getChildren().size() > 0) {
                    item = item.getChildren().get(0);
                    // Attaches the session to the child so that its related display record or
                    // choice group can be resolved through it.
                    item.__setDaoSession(Accessor.getCurrent().getDaoSession());

                    if (item.getDisplayRecord() != null) {
                        // A child with a product display record shows that record's name;
                        // otherwise the name comes from its portion choice group's record.
                        itemViewHolder.txtChoiceDescription.setText("(" + item.getDisplayRecord().getDisplayName() + ")");
                        itemViewHolder.txtChoiceDescription.setTextColor(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()));
                        itemViewHolder.txtChoiceDescription.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.txtChoiceDescription.setText("(" + item.getPortionChoiceGroup().getDisplayRecord().getDisplayName() + ")");
                        itemViewHolder.txtChoiceDescription.setTextColor(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()));
                        itemViewHolder.txtChoiceDescription.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    @Deprecated
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers and items are inflated from the two layout resources given to the constructor,
        // not attached to the parent, so RecyclerView can attach them itself.
        View view;

        // -2 is the header view type
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(mSectionResourceId, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(mItemResourceId, parent, false);
        }

        // Both selector drawables are loaded on the first holder creation and kept for the
        // adapter's lifetime.
        if (mRadioDrawable == null) {
            mRadioDrawable = ContextCompat.getDrawable(parent.getContext(), R.drawable.selector_radiobutton);
        }

        if (mCheckboxDrawable == null) {
            mCheckboxDrawable = ContextCompat.getDrawable(parent.getContext(), R.drawable.selector_checkbox);
        }

        // View types other than the header type all get an item holder.
        if (viewType == VIEW_TYPE_HEADER) {
            return new ChoiceSectionViewHolder(view);
        }

        return new ChoiceItemViewHolder(view);
    }

    /**
     * Looks up a row's views once and applies the base styling; binding later overrides the
     * description and price colours for each row.
     */
    @Deprecated
    public static class ChoiceItemViewHolder extends RecyclerView.ViewHolder {
        ProductContainerLayout rl_choiceContainer;
        TextView txtChoiceTitle;
        TextView txtChoiceDescription;
        TextView txtChoicePrice;

        ImageButton btn_checkBox;
        ImageButton btn_radioButton;

        public ChoiceItemViewHolder(View itemView) {
            super(itemView);
            rl_choiceContainer = (ProductContainerLayout)itemView.findViewById(R.id.rl_choiceContainer);
            txtChoiceTitle = (TextView)itemView.findViewById(R.id.txtChoiceTitle);
            txtChoiceDescription = (TextView)itemView.findViewById(R.id.txtChoiceDescription);
            txtChoicePrice = (TextView)itemView.findViewById(R.id.txtChoicePrice);
            btn_checkBox = (ImageButton)itemView.findViewById(R.id.btn_checkBox);
            btn_radioButton = (ImageButton)itemView.findViewById(R.id.btn_radioButton);


            // This is only the starting style: onBindViewHolder re-tints the buttons and price on
            // every bind according to stock and selection.
            StyleHelper.getInstance().setStyledListViewRow(rl_choiceContainer, false);
            StyleHelper.getInstance().setStyledTableViewPrimaryText(txtChoiceTitle);
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(txtChoiceDescription);
            StyleHelper.getInstance().setStyledTableViewPrimaryText(txtChoicePrice);
            StyleHelper.getInstance().setStyledImageButton(btn_checkBox);
            StyleHelper.getInstance().setStyledImageButton(btn_radioButton);
        }
    }

    /**
     * Looks up the header's views and styles them once. The container is found under the same id
     * as the item row's container but is cast to RelativeLayout here.
     */
    @Deprecated
    public static class ChoiceSectionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_choiceSectionContainer;
        TextView txtChoiceSectionHeader;
        TextView txtChoiceSectionSubHeader;

        public ChoiceSectionViewHolder(View itemView) {
            super(itemView);

            rl_choiceSectionContainer = (RelativeLayout)itemView.findViewById(R.id.rl_choiceContainer);
            txtChoiceSectionHeader = (TextView)itemView.findViewById(R.id.txtChoiceSectionHeader);
            txtChoiceSectionSubHeader = (TextView)itemView.findViewById(R.id.txtChoiceSectionSubHeader);

            StyleHelper.getInstance().setStyledListViewRow(rl_choiceSectionContainer, false);
            StyleHelper.getInstance().setStyledTableViewPrimary(txtChoiceSectionHeader);
            StyleHelper.getInstance().setStyledListViewSubHeader(txtChoiceSectionSubHeader);
        }
    }

    /**
     * Receives the section and the position within that section, not the adapter position.
     */
    public interface SectionedChoiceListAdapterListener {
        // Called when the item is clicked
        void onItemClick(int section, int relativePosition);
    }

    /**
     * The adapter queries this on every bind instead of storing selection state. Positions are
     * relative to their section, and currentSectionSelections drives both the header's "(n of
     * max)" count and the switch from supplement to full price.
     */
    public interface SectionedChoiceListAdapterSelectionProvider {
        // Returns the currently selected item at the given section and index
        BasketItem getSelectedItem(int section, int position);
        // Returns true if the given item in the given section is selected
        boolean isItemSelected(int section, int position);

        // Returns a number of the currently-selected choices
        int currentSectionSelections(int section);

        // Returns how many of a section choice we have selected
        int getQuantity(int section, int position);
    }
}
