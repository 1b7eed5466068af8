/*
 * Shows search results as a sectioned RecyclerView list, with one section per menu and one row per
 * matching MenuDisplayGroupItem. The constructor and refresh store two lists that are read by
 * section index: the section titles and the per-section item lists. Section and row counts come
 * from the item lists only, and onCreateViewHolder picks a header or product layout by view type.
 * onBindViewHolder fills each product row with its title, description, stock state and price
 * label, and sends row clicks to the listener. The styled title arrives through a StyleHelper
 * callback and is applied after the next layout pass, and only if the row still shows the same
 * item.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.data.MenuDisplayGroupItem;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.layouts.ProductContainerLayout;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class MenuSearchListAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {
    private int mSectionResourceId;
    private int mItemResourceId;
    private Activity _context;
    private MenuSearchListAdapterListener mListener;
    /**
     * Indexed by section, in step with mFilteredMenus, but it may be shorter; a section with no
     * title gets an empty string in its header.
     */
    private List<String> mFilteredMenuTitles;
    private ArrayList<ArrayList<MenuDisplayGroupItem>> mFilteredMenus;
    private int separatorColor;
    /**
     * Built once from the current venue's locale, so every price in this adapter uses that locale
     * until a new adapter is created.
     */
    private NumberFormat _currencyFormat;
    /**
     * Set when the adapter is attached to a RecyclerView; null before that.
     */
    private RecyclerView mRecyclerView = null;

    public MenuSearchListAdapter(Activity context, int sectionResId, int itemResId, ArrayList<String> filteredMenuTitles, ArrayList<ArrayList<MenuDisplayGroupItem>> filteredMenus, MenuSearchListAdapterListener listener)
    {
        mSectionResourceId = sectionResId;
        mItemResourceId = itemResId;
        mFilteredMenus = filteredMenus;
        mFilteredMenuTitles = filteredMenuTitles;
        mListener = listener;
        _context = context;
        separatorColor = Util.findColor(StyleHelper.getInstance().getListViewRowSeparatorColor());
        // Needs a current venue at construction time, because the locale is read through chained
        // calls on Accessor.
        _currencyFormat = NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale());
    }

    /**
     * Called with the bound item when the row's product container is clicked.
     */
    public interface MenuSearchListAdapterListener {
        void onItemClick(MenuDisplayGroupItem menuItem);
    }

    /**
     * Styling is applied once per inflated header, so later binds only need to change the text.
     */
    public static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txtSectionTitle;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            txtSectionTitle = (TextView) itemView.findViewById(R.id.sectionTitle);
            StyleHelper.getInstance().setStyledPlainListViewHeader(txtSectionTitle);
        }
    }

    /**
     * Holders are recycled between items, so every bind must set each per-item property again:
     * text, visibility and strike-through.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        ProductContainerLayout rl_menuitem_product;
        TextView txtMenuItem_ProductTitle;
        TextView txtMenuItem_ProductDescription;
        TextView btnMenuItem_ProductBuyButton;

        public ProductViewHolder(View itemView) {
            super(itemView);

            rl_menuitem_product = (ProductContainerLayout) itemView.findViewById(R.id.rl_menu_item_product);
            StyleHelper.getInstance().setStyledMenuSearchProductRow(rl_menuitem_product, true);

            txtMenuItem_ProductTitle = (TextView) itemView.findViewById(R.id.txt_menu_item_product_title);
            StyleHelper.getInstance().setStyledTableViewPrimaryText(txtMenuItem_ProductTitle);

            txtMenuItem_ProductDescription = (TextView) itemView.findViewById(R.id.txt_menu_item_product_description);
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(txtMenuItem_ProductDescription);

            btnMenuItem_ProductBuyButton = (TextView) itemView.findViewById(R.id.btn_menu_item_product_buy_button);
            StyleHelper.getInstance().setStyledTableViewPrimaryText(btnMenuItem_ProductBuyButton);

        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        setRecyclerView(recyclerView);
    }

    /**
     * Stores the given lists themselves in place of the old ones, then redraws everything, since
     * no finer change notification is computed.
     */
    public void refresh(ArrayList<String> filteredMenuTitles, ArrayList<ArrayList<MenuDisplayGroupItem>> filteredMenus) {
        this.mFilteredMenus = filteredMenus;
        this.mFilteredMenuTitles = filteredMenuTitles;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // An empty outer list gives zero sections, so nothing is shown.
        return mFilteredMenus.size();
    }

    @Override
    public int getItemCount(int section) {
        return mFilteredMenus.get(section).size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder;
        String category = "";

        // Guards against a titles list shorter than the item lists.
        if(mFilteredMenuTitles.size() > section)
            category = mFilteredMenuTitles.get(section);

        // Chooses the plural: 3 items in "Drinks" give "Drinks (3 Matches)", 1 gives "Drinks (1
        // Match)", and 0 also falls to the singular form.
        if(mFilteredMenus.get(section).size() > 1)
            headerHolder.txtSectionTitle.setText(category+" ("+mFilteredMenus.get(section).size()+" Matches)");
        else
            headerHolder.txtSectionTitle.setText(category+" ("+mFilteredMenus.get(section).size()+" Match)");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        // relativePosition counts rows within this section only; absolutePosition is not needed
        // here.
        final MenuDisplayGroupItem oMenuDisplayItem = mFilteredMenus.get(section).get(relativePosition);

        final ProductViewHolder productViewHolder = ((ProductViewHolder)holder);
        // Tags the title view with the item it is bound to, so the delayed title callback can tell
        // whether this holder has since been rebound to another item.
        productViewHolder.txtMenuItem_ProductTitle.setTag(R.id.txt_menu_item_product_title, oMenuDisplayItem);
        RelativeLayout.LayoutParams layoutParams;

        // A new listener is set on each bind, so the click always reports the item currently
        // shown; a null listener ignores clicks.
        productViewHolder.rl_menuitem_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(oMenuDisplayItem);
                }            }
        });

        DisplayRecord displayRecord = oMenuDisplayItem.getDisplayRecord();

        if (displayRecord != null) {
            AztecProduct oProduct = displayRecord.getAztecProduct();
            displayRecord.resetKeywordList();

            // The plain title is passed through the primary-text transformation, and the resulting
            // Spanned is delivered to the listener below rather than returned.
            StyleHelper.getInstance().onRequestSpannableWithDrawables(_context, displayRecord,
                    new StyleHelper.IStylizer<String>() {
                        @Override
                        public String stylize(final String string) {
                            return
                                    StyleHelper.getInstance()
                                            .applyStyledTableViewPrimaryTextTransformation(string);
                        }
                    },
                    new StyleHelper.ISpannableListener() {
                        @Override
                        public final void onSpannableCreated(final Spanned spannable) {
                            // The spannable callback is always posted to the UI thread before any
                            // view is touched, whichever thread it fires on.
                            _context.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    final Runnable setTextOnPreDraw =
                                            new Runnable() {

                                                @Override
                                                public final void run() {
                                                    try {
                                                        productViewHolder.txtMenuItem_ProductTitle.setText(spannable, TextView.BufferType.SPANNABLE);
                                                    } catch (Exception exception) {
                                                        // A failing setText is only printed, so one bad
                                                        // title does not stop the list.
                                                        exception.printStackTrace();
                                                    }
                                                }
                                            };

                                    // Waits for the row's next layout pass before setting the
                                    // title.
                                    holder.itemView.getViewTreeObserver()
                                            .addOnGlobalLayoutListener(
                                                    new ViewTreeObserver.OnGlobalLayoutListener() {

                                                        @Override
                                                        public void onGlobalLayout() {
                                                            // Removes itself first, so it runs once per callback
                                                            // rather than on every later layout.
                                                            holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                            // If the holder was recycled for another item before
                                                            // this fired, the tag no longer matches and the
                                                            // stale title is dropped.
                                                            if (productViewHolder.txtMenuItem_ProductTitle.getTag(R.id.txt_menu_item_product_title) == oMenuDisplayItem) {
                                                                setTextOnPreDraw.run();
                                                            }
                                                        }
                                                    });
                                }
                            });
                        }
                    });

            // The same params objects are set back onto both views below; calling setLayoutParams
            // asks for a new layout pass, which can trigger the global layout listener above.
            layoutParams = (RelativeLayout.LayoutParams)productViewHolder.txtMenuItem_ProductTitle.getLayoutParams();
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) productViewHolder.btnMenuItem_ProductBuyButton.getLayoutParams();

            String decription = StyleHelper.getInstance().getDescriptionText(displayRecord);

            // getDescriptionText must not return null here; an empty description hides the view
            // with GONE so it takes no space.
            if (!decription.isEmpty()) {
                productViewHolder.txtMenuItem_ProductDescription.setVisibility(View.VISIBLE);
                productViewHolder.txtMenuItem_ProductDescription.setText(decription);
            } else {
                productViewHolder.txtMenuItem_ProductDescription.setVisibility(View.GONE);
            }

            productViewHolder.txtMenuItem_ProductTitle.setLayoutParams(layoutParams);
            productViewHolder.btnMenuItem_ProductBuyButton.setLayoutParams(rightParams);

            if (oProduct != null) {

                // The strike-through bit is set with OR and cleared with AND NOT, so other paint
                // flags are kept, and both branches are needed because a recycled row may still
                // carry the old flag.
                if (oProduct.getIsOutOfStock()) {
                    productViewHolder.rl_menuitem_product.setOutOfStock(true);
                    productViewHolder.txtMenuItem_ProductTitle.setPaintFlags(productViewHolder.txtMenuItem_ProductTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    productViewHolder.txtMenuItem_ProductDescription.setPaintFlags(productViewHolder.txtMenuItem_ProductDescription.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    productViewHolder.btnMenuItem_ProductBuyButton.setPaintFlags(productViewHolder.btnMenuItem_ProductBuyButton.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    productViewHolder.rl_menuitem_product.setOutOfStock(false);
                    productViewHolder.txtMenuItem_ProductTitle.setPaintFlags(productViewHolder.txtMenuItem_ProductTitle.getPaintFlags() & ( ~ Paint.STRIKE_THRU_TEXT_FLAG));
                    productViewHolder.txtMenuItem_ProductDescription.setPaintFlags(productViewHolder.txtMenuItem_ProductDescription.getPaintFlags() & ( ~ Paint.STRIKE_THRU_TEXT_FLAG));
                    productViewHolder.btnMenuItem_ProductBuyButton.setPaintFlags(productViewHolder.btnMenuItem_ProductBuyButton.getPaintFlags() & ( ~ Paint.STRIKE_THRU_TEXT_FLAG));
                }

                // Shown for any row with a product; its text depends on availability and portions
                // below.
                productViewHolder.btnMenuItem_ProductBuyButton.setVisibility(View.VISIBLE);
                List<AztecPortion> oAztecPortionList = oProduct.getAztecPortionList();
                // Display buy button for single portion products
                if (AztecProduct.isUnavailable(oProduct))
                    productViewHolder.btnMenuItem_ProductBuyButton.setText("Unavailable");
                else if (oAztecPortionList.size() == 1) {
                    // With one portion, a price of 3.5 in an en-US venue locale shows "$3.50" and
                    // 0 shows "Free". A negative price leaves the text as it was, and a null price
                    // ends the bind early.
                    AztecPortion oAztecPortion = oAztecPortionList.get(0);
                    if (oAztecPortion.getPrice() == null)
                        return;
                    if (oAztecPortion.getPrice().floatValue() > 0.0)
                        productViewHolder.btnMenuItem_ProductBuyButton.setText(_currencyFormat.format(oAztecPortionList.get(0).getPrice()));
                    else if (oAztecPortion.getPrice().floatValue() == 0.0)
                        productViewHolder.btnMenuItem_ProductBuyButton.setText("Free");
                } else {
                    // default portion..show price if there is one
                    if (oMenuDisplayItem.getDefaultPortionId() != 0) {
                        // With several portions and a non-zero default id, the default is found by
                        // a linear scan. For example, portions 11 and 12 with default 12 priced 4
                        // show "$4.00". If the default id is not in the list, the label falls back
                        // to "From" plus the first portion's price. These fallbacks read index 0,
                        // so they assume the list has at least one portion.
                        AztecPortion oDefaultAztecPortion = null;
                        for(AztecPortion oAztecPortion : oAztecPortionList){
                            if(oAztecPortion.getPortionId() == oMenuDisplayItem.getDefaultPortionId()){
                                oDefaultAztecPortion = oAztecPortion;
                                break;
                            }
                        }

                        if(oDefaultAztecPortion != null) {
                            if (oDefaultAztecPortion.getPrice() == null)
                                return;
                            if (oDefaultAztecPortion.getPrice().floatValue() > 0.0)
                                productViewHolder.btnMenuItem_ProductBuyButton.setText(_currencyFormat.format(oDefaultAztecPortion.getPrice()));
                            else if (oDefaultAztecPortion.getPrice().floatValue() == 0.0)
                                productViewHolder.btnMenuItem_ProductBuyButton.setText("Free");
                        } else if (oAztecPortionList.get(0).getPrice() != null) {
                            productViewHolder.btnMenuItem_ProductBuyButton.setText("From " + _currencyFormat.format(oAztecPortionList.get(0).getPrice()));
                        }
                    } else if (oAztecPortionList.get(0).getPrice() != null) {
                        // A default id of 0 means no default portion, so the first portion's price
                        // is shown as a starting price.
                        productViewHolder.btnMenuItem_ProductBuyButton.setText("From " + _currencyFormat.format(oAztecPortionList.get(0).getPrice()));
                    }
                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // view type -2 is the section header
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType == VIEW_TYPE_HEADER ? mSectionResourceId : mItemResourceId, parent, false );

        // VIEW_TYPE_HEADER comes from the sectioned base adapter; every other view type is
        // inflated as a product row.
        if (viewType == VIEW_TYPE_HEADER) {
            holder = new SectionHeaderViewHolder(v);
        } else {
            holder = new ProductViewHolder(v);
        }

        return holder;
    }

    /**
     * Converts dp to pixels with the display density and rounds half up. For example, 3 dp at
     * density 1.5 gives 4.5, plus 0.5 is 5.0, so the result is 5 px.
     */
    public int dp2px(Context context, int dp){
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        return (int) (dp * outMetrics.density + 0.5f);
    }

    /**
     * Holds the RecyclerView passed to onAttachedToRecyclerView.
     */
    private final void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    private final RecyclerView getRecyclerView() {
        return mRecyclerView;
    }


}
