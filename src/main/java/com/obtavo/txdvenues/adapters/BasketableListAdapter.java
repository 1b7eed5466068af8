/*
 * Shows the entries of a basket (basket items, vouchers and reward items) as rows in a
 * RecyclerView, grouped by basket group, with a header on the first row of each group that gives
 * the group name and a quantity count. setBasketables groups the input by group id, recomputes the
 * per-group counts, then rebinds every row. Each bind runs three steps in order: the header
 * decision, the edit-mode controls, then the row details. Each step branches on the entry's type
 * through an IBasketableVisitor. mCourseViewMap records which holder currently shows each group's
 * header, so a quantity stepper change can save the item, recount, refresh that header and the row
 * title in place, and then notify the stepper listener.
 */
package com.obtavo.txdvenues.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.DaoVoucher;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.data.IBasketableVisitor;
import com.ixvonor.data.RewardItem;
import com.ixvonor.data.Venue;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.UserOrderActivity;
import com.obtavo.txdvenues.layouts.ProductContainerLayout;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.StepperView;
import com.alnomex.choices.util.ChoiceUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BasketableListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Header text for voucher groups when the list is not editable; an editable list uses the
     * voucher's own group name instead.
     */
    private static final String VOUCHERS_APPLIED = "Vouchers applied";
    public static final String ENTITY_NAME = "Item";

    private LayoutInflater mLayoutInflater;
    /**
     * Maps a basket group id to the holder that currently shows that group's header. An entry is
     * added when a group's first row binds and removed when that holder is rebound to a non-first
     * row. This lets a stepper change refresh the header without a full rebind.
     */
    private final Map<Long, BasketableViewHolder> mCourseViewMap;
    /**
     * Group id to total counted quantity, rebuilt by updateCourseCounts and shown in the header as
     * "(n)".
     */
    private final HashMap<Long, Integer> mCourseCountsMap;
    /**
     * The grouped list that backs the adapter; every adapter position indexes into it.
     */
    private final ArrayList<IBasketableVisitor.Basketable> mBasketables;
    private final Activity mContext;
    private final OnBasketableClickListener mListener;

    private final OnBasketableCheckBoxToggleListener mCheckBoxListener;
    private final OnBasketItemStepperListener mBasketStepperListener;

    /**
     * Built from the venue's locale, so amounts get that locale's currency symbol and separators;
     * replaced by setVenue.
     */
    private NumberFormat mCurrencyFormat;

    /**
     * mIsEditable turns on swipe, edit and delete; mIsEditing shows checkboxes and steppers and
     * hides prices; isOrderScreen hides voucher amounts.
     */
    private boolean mIsEditable, mIsEditing, isOrderScreen;
    /**
     * When true, rows whose product is flagged out of stock are struck through and their edit
     * button is hidden.
     */
    private boolean mPrintOutOfStockProducts;
    private boolean mDisableProductIcon;
    /**
     * When true, a basket item's price comes from the basket API response rather than unit cost
     * times quantity.
     */
    private final boolean mSuppressQuantityCalculation;

    /**
     * Reads the current venue's locale from Accessor, so a current venue must be set before this
     * adapter is built. The list starts empty until setBasketables is called.
     */
    @SuppressLint("UseSparseArrays")
    public BasketableListAdapter(Activity pActivity,
            final OnBasketableClickListener pOnBasketableClickListener,
            final OnBasketableCheckBoxToggleListener pOnBasketableCheckBoxToggleListener,
            final OnBasketItemStepperListener pOnBasketStepperListener, final boolean pSuppressQuantityCalculation,
            boolean pPrintOutOfStockProducts) {
        isOrderScreen = false;
        mContext = pActivity;
        mLayoutInflater = LayoutInflater.from(pActivity);
        mListener = pOnBasketableClickListener;
        mCheckBoxListener = pOnBasketableCheckBoxToggleListener;
        mBasketStepperListener = pOnBasketStepperListener;
        mIsEditing = false;
        mPrintOutOfStockProducts = pPrintOutOfStockProducts;
        mCurrencyFormat = NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale());
        mSuppressQuantityCalculation = pSuppressQuantityCalculation;

        mCourseViewMap = new HashMap<>(0);
        mCourseCountsMap = new HashMap<>(0);
        mBasketables = new ArrayList<>(0);
    }

    /**
     * Called after a stepper change has already been written to the basket item DAO, with the new
     * amount.
     */
    public interface OnBasketItemStepperListener {
        void onStepperChanged(final BasketItem pBasketItem, final int pAmount);
    }


    /**
     * Fields are assigned in onCreateViewHolder rather than in the constructor, so the holder is
     * only usable after that method returns.
     */
    static class BasketableViewHolder extends RecyclerView.ViewHolder {

        ProductContainerLayout rl_basketItemContainer;
        TextView txtBasketItemCourseTitle;
        TextView txtBasketItemProductTitle;
        TextView txtBasketItemChoiceDetails;
        TextView txtBasketItemPrice;

        ImageButton btnDelete;
        ImageButton btn_checkBox;
        ImageButton btnEdit;

        StepperView svQuantity;

        BasketableViewHolder(View pView) {
            super(pView);
        }
    }

    /**
     * Every row uses one layout, so the second parameter (RecyclerView's view type) is not read.
     * Styling is applied here once per holder rather than on each bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup pParent, final int pIndex) {
        final View view = mLayoutInflater.inflate(R.layout.listitem_basketitem, pParent, false);
        final BasketableViewHolder basketableViewHolder = new BasketableViewHolder(view);
        basketableViewHolder.rl_basketItemContainer = (ProductContainerLayout) view.findViewById(R.id.rl_basket_item_container);
        basketableViewHolder.txtBasketItemCourseTitle = (TextView) view.findViewById(R.id.txt_basket_item_course_title);
        basketableViewHolder.txtBasketItemProductTitle = (TextView) view.findViewById(R.id.txt_basket_item_product_title);
        basketableViewHolder.txtBasketItemChoiceDetails = (TextView) view.findViewById(R.id.txt_basket_item_choice_details);
        basketableViewHolder.txtBasketItemPrice = (TextView) view.findViewById(R.id.txt_basket_item_price);
        basketableViewHolder.btn_checkBox = (ImageButton) view.findViewById(R.id.btn_check_box);
        basketableViewHolder.svQuantity = (StepperView) view.findViewById(R.id.sv_quantity);
        basketableViewHolder.btnEdit = (ImageButton) view.findViewById(R.id.btn_edit);
        basketableViewHolder.btnDelete = (ImageButton) view.findViewById(R.id.btn_delete);

        StyleHelper.getInstance().setStyledListViewRow(basketableViewHolder.rl_basketItemContainer, true);
        StyleHelper.getInstance().setStyledPlainListViewHeader(basketableViewHolder.txtBasketItemCourseTitle);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(basketableViewHolder.txtBasketItemProductTitle);
        StyleHelper.getInstance().setStyledTableViewRowDetailTitle(basketableViewHolder.txtBasketItemChoiceDetails);
        StyleHelper.getInstance().setStyledListViewRowSecondaryText(basketableViewHolder.txtBasketItemPrice);

        StyleHelper.getInstance().setStyledImageButton(basketableViewHolder.btn_checkBox);
        StyleHelper.getInstance().setStyledStepperView(basketableViewHolder.svQuantity);
        // mutate() gives this button its own drawable state, so styling the toolbar tint does not
        // change other drawables loaded from the same resource.
        Drawable unwrappedDrawable = basketableViewHolder.btnEdit.getDrawable();
        if (unwrappedDrawable != null) {
            unwrappedDrawable.mutate();
            StyleHelper.getInstance().setStyledToolbarItemDrawable(unwrappedDrawable);
        }
        return basketableViewHolder;
    }

    /**
     * Rebuilds the currency format for the new venue and rebinds every row so that prices are
     * re-rendered.
     */
    public void setVenue(Venue pVenue) {
        mCurrencyFormat = NumberFormat.getCurrencyInstance(pVenue.getVenueLocale());
        notifyDataSetChanged();
    }

    /**
     * Groups entries by basket group id in the order each group is first seen, keeping the
     * original relative order within a group, and drops null entries. Example: groups A, B, A, C,
     * B become A, A, B, B, C. If an exception is thrown, it is logged and the list built up to
     * that point is returned.
     */
    private List<IBasketableVisitor.Basketable> sortList(List<IBasketableVisitor.Basketable> pSortList) {
        Map<Long, ArrayList<IBasketableVisitor.Basketable>> _sortHashMap =
                new LinkedHashMap<Long, ArrayList<IBasketableVisitor.Basketable>>();
        List<IBasketableVisitor.Basketable> _sortedList = new ArrayList<IBasketableVisitor.Basketable>();

        try {
            for (int _i = 0; _i < pSortList.size(); _i++) {
                if (pSortList.get(_i) != null) {
                    // Looks up whether this group already has a bucket.
                    boolean _isExists = _sortHashMap.get(pSortList.get(_i).getBasketGroupId()) != null ? true : false;
                    ArrayList<IBasketableVisitor.Basketable> _tempList = null;

                    if (_isExists) {
                        _tempList = _sortHashMap.get(pSortList.get(_i).getBasketGroupId());
                    } else {
                        _tempList = new ArrayList<IBasketableVisitor.Basketable>();
                    }
                    _tempList.add(pSortList.get(_i));
                    // Putting an existing key again leaves its position in the LinkedHashMap
                    // unchanged, so group order stays first-seen order.
                    _sortHashMap.put(pSortList.get(_i).getBasketGroupId(), _tempList);
                }
            }

            // Concatenates the buckets in the map's insertion order.
            for (Map.Entry<Long, ArrayList<IBasketableVisitor.Basketable>> entry : _sortHashMap.entrySet()) {
                _sortedList.addAll(entry.getValue());
            }
        } catch (Exception pException) {
            Log.d("TXD/API", pException.getMessage());
        }
        return _sortedList;
    }

    /**
     * Sorting must come before updateCourseCounts, because the count pass relies on entries of one
     * group being adjacent. notifyDataSetChanged then rebinds with the new headers.
     */
    public void setBasketables(final List<IBasketableVisitor.Basketable> pBasketables) {
        mBasketables.clear();
        mBasketables.addAll(sortList(pBasketables));
        updateCourseCounts();
        notifyDataSetChanged();
    }

    /**
     * Sums quantities over each run of equal group ids in mBasketables, storing a run's total when
     * the group id changes and storing the final run after the loop. Example: group 1 item
     * quantity 2 and voucher quantity 1, then group 2 promotion line quantity 1 and item quantity
     * 3, gives {1: 3, 2: 3}. On an empty list a null key with 0 is stored.
     */
    private void updateCourseCounts() {

        mCourseCountsMap.clear();

        Long _previousGroupId = null;
        // A one-element array so the anonymous visitor can add to the counter, since captured
        // locals must be effectively final.
        final int[] _count = new int[1];

        // Iterate through basketables, updating the group id counts.

        for (IBasketableVisitor.Basketable _basketable : mBasketables) {

            if (_previousGroupId == null || _previousGroupId != _basketable.getBasketGroupId()) {

                // The very first row has no earlier run to store.
                if (_previousGroupId != null) {
                    mCourseCountsMap.put(_previousGroupId, _count[0]);
                    _count[0] = 0;
                }

                _previousGroupId = _basketable.getBasketGroupId();
            }

            // A fresh visitor is built for each entry because it captures the current _basketable.
            IBasketableVisitor _visitor = new IBasketableVisitor() {

                @Override
                public void onVisit(DaoVoucher pVoucher) {
                    // Vouchers add their own quantity.
                    _count[0] += pVoucher.getQuantity();
                }

                @Override
                public void onVisit(BasketItem pItem) {
                    // Only count the basket item if it is NOT a promotion.
                    if (pItem.promotionId > 0) {

                    } else {
                        // Non-promotion items add their quantity. Promotion lines (promotionId >
                        // 0) add nothing, so they never raise the header count.
                        _count[0] += _basketable.getQuantity();
                    }
                }

                @Override
                public void onVisit(RewardItem pItem) {
                    // Reward items add their quantity like ordinary items.
                    _count[0] += _basketable.getQuantity();
                }
            };
            _basketable.onVisited(_visitor);
        }
        // Stores the last run, which the loop never closes.
        mCourseCountsMap.put(_previousGroupId, _count[0]);
    }

    /**
     * Shows the group header only on the first row of each group, found by comparing this row's
     * group id with the previous row's in the sorted list. Row 0 is always first of its group.
     */
    private void handleCourseDeclaration(final IBasketableVisitor.Basketable pBasketable,
            final int pIndex,
            final BasketableViewHolder pViewHolder) {

        // Work out if we're the FIRST of this batch of courses ...

        IBasketableVisitor.Basketable _previousBasketable = pIndex == 0 ? null : getItem(pIndex - 1);
        boolean _isFirstOfCourse = _previousBasketable == null || _previousBasketable.getBasketGroupId() != pBasketable.getBasketGroupId();

        // If we are first of the batch then make sure we record this, so we know which view to update in future.

        if (_isFirstOfCourse) {

            // Overwrites any earlier holder recorded for this group. onUpdateBasketGroupTitle also
            // makes the header visible.
            mCourseViewMap.put(pBasketable.getBasketGroupId(), pViewHolder);

            // Request a header title update for this view holder as a one off.

            onUpdateBasketGroupTitle(pViewHolder, pBasketable);
        } else {

            // Work out if this HOLDER is the one related to the current group ...

            ArrayList<Long> _courseIds = new ArrayList<>(mCourseViewMap.keySet());

            // Iterates over a copy of the keys so that entries can be removed from mCourseViewMap
            // inside the loop without a ConcurrentModificationException. A recycled holder that
            // now shows a non-first row drops every group that still points at it.
            for (Long _id : _courseIds) {

                if (pViewHolder.equals(mCourseViewMap.get(_id))) {
                    mCourseViewMap.remove(_id);
                }
            }
            // It isn't first, so don't show header.

            pViewHolder.txtBasketItemCourseTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Edit-mode layout: zero left padding, visible checkbox, swipe enabled for now (handleEditable
     * runs afterwards and sets the final swipe state), hidden price, and a quantity stepper for
     * basket items.
     */
    private void handleEditing(final IBasketableVisitor.Basketable pBasketable,
            final int pIndex,
            final BasketableViewHolder pBasketableViewHolder) {

        // Keeps top, right and bottom padding and zeroes only the left, which handleNotEditing
        // restores to 16dp.
        pBasketableViewHolder.rl_basketItemContainer.setPadding(0,
                pBasketableViewHolder.rl_basketItemContainer.getPaddingTop(),
                pBasketableViewHolder.rl_basketItemContainer.getPaddingRight(),
                pBasketableViewHolder.rl_basketItemContainer.getPaddingBottom());
        pBasketableViewHolder.btn_checkBox.setVisibility(View.VISIBLE);
        SwipeLayout swipeLayout = ((SwipeLayout) pBasketableViewHolder.itemView.findViewById(R.id.swipe_layout));
        swipeLayout.setSwipeEnabled(true);

        IBasketableVisitor _visitor = new IBasketableVisitor() {

            @Override
            public void onVisit(DaoVoucher pVoucher) {
                // Vouchers never get a quantity stepper.
                pBasketableViewHolder.svQuantity.setVisibility(View.GONE);
            }

            @Override
            public void onVisit(BasketItem pBasketItem) {
                Log.d("TXD/API8", "onvisit basketitem " + (pBasketItem.getDisplayRecord() != null
                        ? pBasketItem.getDisplayRecord().getDisplayName() : null));

                // The stepper is hidden when the product record is missing or the product is out
                // of stock. Otherwise it is shown.
                if (pBasketItem.getDisplayRecord() == null || (pBasketItem.getDisplayRecord().getAztecProduct() != null
                        && pBasketItem.getDisplayRecord().getAztecProduct().getIsOutOfStock())) {
                    pBasketableViewHolder.svQuantity.setVisibility(View.GONE);

                }
                else {
                    pBasketableViewHolder.svQuantity.setVisibility(View.VISIBLE);

                }
                // The range is 1 to 99, so the stepper can never take an item to zero; removal
                // goes through the delete button.
                pBasketableViewHolder.svQuantity.setAmount(pBasketItem.getQuantity());
                pBasketableViewHolder.svQuantity.setMaxAmount(99);
                pBasketableViewHolder.svQuantity.setMinAmount(1);
                //Listener
                pBasketableViewHolder.svQuantity.setAmountChangedListener(new StepperView.IStepperValueListener() {
                    @Override
                    public void onChanged(int pAmount) {
                        // Order matters: save the new quantity, recount the groups, refresh the
                        // header holder if one is recorded for this item's course id, refresh this
                        // row's "n x " title, and only then notify the listener.
                        pBasketItem.setQuantity(pAmount);
                        Accessor.getCurrent().getDaoSession().getBasketItemDao().insertOrReplace(pBasketItem);
                        updateCourseCounts();

                        BasketableViewHolder _holder = mCourseViewMap.get(pBasketItem.getCourseId());

                        // Null when no holder is recorded for that id; the header then picks up
                        // the new count on its next bind.
                        if (_holder != null) {
                            onUpdateBasketGroupTitle(_holder, pBasketItem);
                        }

                        onUpdateTitle(pBasketableViewHolder, pBasketItem, pBasketItem.getDisplayRecord());

                        if (mBasketStepperListener != null) {
                            mBasketStepperListener.onStepperChanged(pBasketItem, pAmount);
                        }
                    }
                });
            }

            @Override
            public void onVisit(final RewardItem pItem) {
                Log.d("TXD/API8", "reward basketable list adapter");

            }
        };
        pBasketable.onVisited(_visitor);


        // Selection comes from the listener rather than the holder, because recycled holders would
        // otherwise carry another row's checkbox state.
        pBasketableViewHolder.btn_checkBox.setSelected(mCheckBoxListener.isItemSelected(pIndex, pBasketable));
        pBasketableViewHolder.txtBasketItemPrice.setVisibility(View.GONE);
        pBasketableViewHolder.btn_checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the checkbox first, then reports the new state. The position is read at
                // click time because the holder may have moved since it was bound.
                view.setSelected(!view.isSelected());
                IBasketableVisitor.Basketable pBasketable =
                        getItem(pBasketableViewHolder.getAdapterPosition());
                if (mCheckBoxListener != null) {
                    mCheckBoxListener.onCheckBoxToggle(
                            pBasketableViewHolder.getAdapterPosition(), pBasketable, view.isSelected());
                }
            }
        });
        // Clears any touch listener left on the row container.
        pBasketableViewHolder.rl_basketItemContainer.setOnTouchListener(null);
    }

    /**
     * Undoes edit mode: clears and hides the checkbox, hides the stepper, shows the price and
     * restores a 16dp left padding.
     */
    private void handleNotEditing(final IBasketableVisitor.Basketable pBasketable,
            final BasketableViewHolder pBasketableViewHolder) {
        pBasketableViewHolder.btn_checkBox.setSelected(false);
        pBasketableViewHolder.btn_checkBox.setVisibility(View.GONE);
        pBasketableViewHolder.svQuantity.setVisibility(View.GONE);
        pBasketableViewHolder.txtBasketItemPrice.setVisibility(View.VISIBLE);
        pBasketableViewHolder.rl_basketItemContainer.setPadding(UserOrderActivity.dp2px(mContext, 16),
                pBasketableViewHolder.rl_basketItemContainer.getPaddingTop(),
                pBasketableViewHolder.rl_basketItemContainer.getPaddingRight(),
                pBasketableViewHolder.rl_basketItemContainer.getPaddingBottom());
    }

    /**
     * When editable, enables the swipe menu and wires its edit and delete buttons per entry type.
     * Otherwise it disables swipe, which leaves edit and delete out of reach.
     */
    private void handleEditable(final IBasketableVisitor.Basketable pBasketable,
            final BasketableViewHolder pBasketableViewHolder) {

        if (mIsEditable) {

            final SwipeLayout _swipeLayout =
                    (SwipeLayout) pBasketableViewHolder.itemView.findViewById(R.id.swipe_layout);
            _swipeLayout.setSwipeEnabled(true);

            IBasketableVisitor _visitor = new IBasketableVisitor() {

                @Override
                public void onVisit(DaoVoucher pVoucher) {
                    // Vouchers have nothing to edit.
                    pBasketableViewHolder.btnEdit.setVisibility(View.GONE);
                }

                @Override
                public void onVisit(BasketItem pItem) {
                    ImageButton _ed = (ImageButton) pBasketableViewHolder.itemView.findViewById(R.id.btn_edit);
                    // The edit button appears only for items with child choices or a loyalty
                    // reward. Example: a plain item with no children and loyaltyRewardId 0 gets no
                    // edit button.
                    if ((pItem.getChildren() == null || pItem.getChildren().isEmpty()) && pItem.loyaltyRewardId <= 0) {
                        _ed.setVisibility(View.GONE);
                    } else {
                        _ed.setVisibility(View.VISIBLE);
                        _ed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                IBasketableVisitor.Basketable pBasketable =
                                        getItem(pBasketableViewHolder.getAdapterPosition());
                                // The index passed is the item's position in the current basket's
                                // item list, not the adapter position.
                                mListener.onEditButtonClick(view, getDirectPosition(pBasketableViewHolder.getAdapterPosition()),
                                        pBasketable);
                            }
                        });
                    }

                    // Promotion lines that are not loyalty rewards cannot be swiped, so their
                    // delete button cannot be reached.
                    if (pItem.promotionId > 0 && pItem.loyaltyRewardId <= 0) {
                        _swipeLayout.setSwipeEnabled(false);
                    } else {
                        _swipeLayout.setSwipeEnabled(true);
                    }
                }

                @Override
                public void onVisit(final RewardItem pItem) {
                    // Reward items always show the edit button and pass -1 as the index.
                    ImageButton _ed = (ImageButton) pBasketableViewHolder.itemView.findViewById(R.id.btn_edit);
                    _ed.setVisibility(View.VISIBLE);
                    _ed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onEditButtonClick(view, -1,
                                    pItem);
                        }
                    });

                }
            };
            pBasketable.onVisited(_visitor);

            // Vouchers and rewards are reported by adapter position; basket items are reported by
            // their position in the current basket (see getDirectPosition).
            pBasketableViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IBasketableVisitor.Basketable pBasketable =
                            getItem(pBasketableViewHolder.getAdapterPosition());
                    mListener.onDeleteButtonClick(view,
                            (pBasketable instanceof DaoVoucher || pBasketable instanceof RewardItem) ?
                                    pBasketableViewHolder.getAdapterPosition() :
                                    getDirectPosition(pBasketableViewHolder.getAdapterPosition()), pBasketable);
                }
            });

        } else {

            // Also clears the row's touch listener in the non-editable state.
            pBasketableViewHolder.rl_basketItemContainer.setOnTouchListener(null);
            ((SwipeLayout) pBasketableViewHolder.itemView.findViewById(R.id.swipe_layout)).setSwipeEnabled(false);
        }
    }

    /**
     * Maps an adapter position to an index in the current basket's items by matching display
     * record UIds. When several items match, the last one wins. It returns -1 when nothing matches
     * or the entry has no basket item, and returns the adapter position unchanged for loyalty
     * items. Example: adapter position 3 whose UId matches basket index 1 gives 1.
     */
    private int getDirectPosition(int pAdapterPosition) {
        BasketItem _basketItem = mBasketables.get(pAdapterPosition).getBasketItem();
        Log.d("TXD/API8", "get direct position " + pAdapterPosition + "  " + _basketItem);
        int _directPosition = -1;

        if (_basketItem != null) {

            List<BasketItem> _bb = Accessor.getCurrent().getCurrentBasket().getItems();

            for (int _b = 0; _b < _bb.size(); _b++) {
                Log.d("TXD/API8", "check: " + _b + "  " + _basketItem.getDisplayRecordUId() + "  " + _bb.get(_b).getDisplayRecordUId());
                // A null UId on the row's item never matches.
                if (_basketItem.getDisplayRecordUId() != null && _basketItem.getDisplayRecordUId().equals(_bb.get(_b).getDisplayRecordUId())) {
                    _directPosition = _b;
                }
            }

            //loyalty checked
            if (_basketItem.loyaltyRewardId > 0) {
                return pAdapterPosition;
            }
        }
        Log.d("TXD/API8", "directPosition " + _directPosition);

        return _directPosition;

    }

    /**
     * Runs the edit or non-edit layout first, then handleEditable, so the final swipe state
     * follows mIsEditable even though edit mode enables swipe.
     */
    private void handleEditing(final IBasketableVisitor.Basketable pBasketable,
            final int pIndex,
            final BasketableViewHolder pBasketableViewHolder,
            final boolean pIsEditing) {

        if (pIsEditing) {
            handleEditing(pBasketable, pIndex, pBasketableViewHolder);
        } else {
            handleNotEditing(pBasketable, pBasketableViewHolder);
        }
        handleEditable(pBasketable, pBasketableViewHolder);
    }

    /**
     * Clears the out-of-stock state and strike-through first, because recycled holders may still
     * carry them from another row. It then fills the title, price and details per entry type.
     */
    private void handleDetails(final IBasketableVisitor.Basketable pBasketable,
            final BasketableViewHolder pBasketableViewHolder) {
        pBasketableViewHolder.rl_basketItemContainer.setOutOfStock(false);
        // Masking with the inverted flag clears only the strike-through bit and leaves the other
        // paint flags intact.
        pBasketableViewHolder.txtBasketItemProductTitle.setPaintFlags(pBasketableViewHolder.txtBasketItemProductTitle.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        pBasketableViewHolder.txtBasketItemPrice.setPaintFlags(pBasketableViewHolder.txtBasketItemPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        pBasketableViewHolder.txtBasketItemChoiceDetails.setPaintFlags(pBasketableViewHolder.txtBasketItemChoiceDetails.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        IBasketableVisitor _visitor = new IBasketableVisitor() {

            @Override
            public void onVisit(final DaoVoucher pVoucher) {
                Log.d("TXD/API8", "on details visit");
                pBasketableViewHolder.rl_basketItemContainer.setOutOfStock(false);
                pBasketableViewHolder.txtBasketItemProductTitle.setPaintFlags(pBasketableViewHolder.txtBasketItemProductTitle.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                pBasketableViewHolder.txtBasketItemPrice.setPaintFlags(pBasketableViewHolder.txtBasketItemPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                pBasketableViewHolder.txtBasketItemChoiceDetails.setPaintFlags(pBasketableViewHolder.txtBasketItemChoiceDetails.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                pBasketableViewHolder.txtBasketItemProductTitle.setText(pVoucher.getName());
                pBasketableViewHolder.txtBasketItemPrice.setVisibility(View.GONE);
                // Amounts are shown only outside edit mode and only when live basket is on or the
                // list is not editable. Voucher types other than payment and discount keep the
                // price hidden.
                if (displayVoucherAmount()) {
                    String _txt = pVoucher.getType();
                    final String _retVal;

                    _retVal = mCurrencyFormat.format(pVoucher.getAmount());

                    if (_txt.equalsIgnoreCase("payment")) {
                        pBasketableViewHolder.txtBasketItemPrice.setVisibility(View.VISIBLE);
                        // Falls back to "Payment" when the voucher's name is not a valid entity
                        // per iOrderClient.
                        pBasketableViewHolder.txtBasketItemProductTitle.setText(iOrderClient.isValidEntity(pVoucher.getName()) ?
                                pVoucher.getName() :
                                "Payment");
                        // On the order screen the amount is hidden even for payment vouchers.
                        if (!isOrderScreen()) {
                            pBasketableViewHolder.txtBasketItemPrice.setText(_retVal);
                        } else {
                            pBasketableViewHolder.txtBasketItemPrice.setVisibility(View.GONE);
                        }
                    } else if (_txt.equalsIgnoreCase("discount")) {
                        pBasketableViewHolder.txtBasketItemPrice.setVisibility(View.VISIBLE);
                        pBasketableViewHolder.txtBasketItemProductTitle.setText("Discount Applied");
                        if (!isOrderScreen()) {
                            pBasketableViewHolder.txtBasketItemPrice.setText(_retVal);
                        } else {
                            pBasketableViewHolder.txtBasketItemPrice.setVisibility(View.GONE);
                        }

                    }
                }
                // A valid voucher code is shown upper-cased in the details line; otherwise the
                // details line is hidden.
                if (iOrderClient.isValidEntity(pVoucher.getVoucherCode())) {
                    pBasketableViewHolder.txtBasketItemChoiceDetails.setVisibility(View.VISIBLE);
                    pBasketableViewHolder.txtBasketItemChoiceDetails.setText(pVoucher.getVoucherCode().toUpperCase());

                } else {
                    pBasketableViewHolder.txtBasketItemChoiceDetails.setVisibility(View.GONE);
                }
                StyleHelper.getInstance().setStyledTableViewPrimaryText(pBasketableViewHolder.txtBasketItemProductTitle);
            }


            @Override
            public void onVisit(final BasketItem pBasketItem) {

                // A null DisplayRecord means the product is missing from the device db.

                if (pBasketItem.getDisplayRecord() == null && pBasketItem.promotionId == 0) {
                    // A non-promotion item whose product record is missing shows a zero price,
                    // formatted in the venue's currency.
                    pBasketableViewHolder.txtBasketItemPrice.setVisibility(View.VISIBLE);
                    pBasketableViewHolder.txtBasketItemPrice.setText
                            (mCurrencyFormat.format(0));
                } else {

                    // The price is hidden in edit mode. It is also hidden for a non-promotion item
                    // without a portion when live basket is off.
                    if ((pBasketItem.getAztecPortion() == null && !StyleHelper.getInstance().isLiveBasketEnabled()
                            && pBasketItem.promotionId == 0) || mIsEditing) {
                        pBasketableViewHolder.txtBasketItemPrice.setVisibility(View.GONE);
                    } else {
                        pBasketableViewHolder.txtBasketItemPrice.setVisibility(View.VISIBLE);
                        // Uses the API response cost when the quantity is implicit or calculation
                        // is suppressed, otherwise unit cost times quantity. Example: cost 2.50
                        // with quantity 3 shows 7.50 in the venue's currency format.
                        pBasketableViewHolder.txtBasketItemPrice.setText
                                (pBasketItem.isQuantityImplicit() || isSuppressQuantityCalculation() ?
                                        mCurrencyFormat.format(pBasketItem.getItemCostFromBasketApiResponse()) :
                                        mCurrencyFormat.format(pBasketItem.getItemCost() * pBasketItem.getQuantity()));
                        StyleHelper.getInstance().setStyledListViewRowSecondaryText(pBasketableViewHolder.txtBasketItemPrice);
                    }
                }
                // Promotion lines show their item name, or "Promotion Applied" when it is empty,
                // and no details line.
                if (pBasketItem.promotionId > 0) {
                    pBasketableViewHolder.txtBasketItemChoiceDetails.setVisibility(View.GONE);
                    final String _txt =
                            pBasketItem.itemName != null && pBasketItem.itemName.length() > 0 ?
                                    pBasketItem.itemName : "Promotion Applied";
                    pBasketableViewHolder.txtBasketItemProductTitle.setText(_txt);
                    StyleHelper.getInstance().setStyledTableViewPrimaryText(pBasketableViewHolder.txtBasketItemProductTitle);
                } else {

                    // The details line becomes the portion name followed by the names of the leaf
                    // choices.
                    String _description = "";

                    List<String> _tuples = new ArrayList<>();

                    // A null portion throws here; the exception is printed, and the description
                    // simply starts without a portion name.
                    try {
                        if (iOrderClient.isValidEntity(pBasketItem.getAztecPortion().getDisplayName())) {
                            _tuples.add(pBasketItem.getAztecPortion().getDisplayName());
                        } else if (iOrderClient.isValidEntity(pBasketItem.getAztecPortion().getName())) {
                            _tuples.add(pBasketItem.getAztecPortion().getName());
                        } else {
                            Log.e("TXD/API", "Found an invalid portion whilst parsing description text.");
                        }
                    } catch (Exception pEx) {
                        pEx.printStackTrace();
                    }

                    DisplayRecord displayRecord = pBasketItem.getDisplayRecord();

                    if (displayRecord != null) {
                        // Sets the product title with its "n x " prefix, either plain or with
                        // icons.
                        onUpdateTitle(pBasketableViewHolder, pBasketItem, displayRecord);

                        List<BasketItem> _choices = pBasketItem.getChildren();

                        final List<BasketItem> _traversed = new ArrayList<>();

                        // Flattens the nested choices into leaf choices only, in depth-first
                        // order.
                        for (BasketItem _choice : _choices) {
                            collect(_traversed, _choice);
                        }

                        _tuples.addAll(getDescriptions(_traversed, false));

                        // Joins the parts with ", " and adds "." when there is more than one.
                        // Example: Large, Ketchup, No Onion becomes "Large, Ketchup, No Onion."
                        _description = getDescription(_tuples);

                        AztecProduct aztecProduct = displayRecord.getAztecProduct();

                        // Strikes the row through only when printing out-of-stock products is
                        // enabled and the product is flagged out of stock.
                        if (mPrintOutOfStockProducts && aztecProduct != null && aztecProduct.getIsOutOfStock()) {
                            setOutOfStockRow(pBasketableViewHolder);
                        }
                    } else {

                        // No display record: mark the row as out of stock and clear the title.
                        setOutOfStockRow(pBasketableViewHolder);
                        // An empty title makes the String overload clear the text with no quantity
                        // prefix.
                        onUpdateTitle(pBasketableViewHolder, pBasketItem, "");
                    }
                    // The details line is hidden when no description was built.
                    pBasketableViewHolder.txtBasketItemChoiceDetails.setVisibility((_description.equalsIgnoreCase("")) ? View.GONE : View.VISIBLE);

                    pBasketableViewHolder.txtBasketItemChoiceDetails.setText(_description);
                    StyleHelper.getInstance().setStyledTableViewRowDetailTitle(pBasketableViewHolder.txtBasketItemChoiceDetails);
                }
                // Tapping the row opens the swipe menu only when the list is editable and not in
                // edit mode. Plain promotion lines are excluded and loyalty lines allowed,
                // matching the swipe rule in handleEditable.
                pBasketableViewHolder.rl_basketItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View pView) {
                        if (mIsEditable && !mIsEditing && (pBasketItem.promotionId == 0 || pBasketItem.loyaltyRewardId > 0)) {
                            SwipeLayout swipeLayout =
                                    ((SwipeLayout) pBasketableViewHolder.itemView.findViewById(R.id.swipe_layout));
                            swipeLayout.open();
                        }
                    }
                });
            }

            @Override
            public void onVisit(final RewardItem pItem) {
                // Reward rows show the reward name and its value text, with no details line.
                pBasketableViewHolder.txtBasketItemProductTitle.setText
                        (pItem.getRewardName());
                pBasketableViewHolder.txtBasketItemPrice.setText
                        (pItem.getValueText());
                pBasketableViewHolder.txtBasketItemChoiceDetails.setText("");
                pBasketableViewHolder.txtBasketItemChoiceDetails.setVisibility(View.GONE);

                // Overwrites the header text with the count of rewards in the current basket. The
                // header is visible only if handleCourseDeclaration made this row first of its
                // group, since the reward branch of onUpdateBasketGroupTitle sets no text.
                pBasketableViewHolder.txtBasketItemCourseTitle.setText("Rewards to apply " +
                        "(" + Accessor.getCurrent().getCurrentBasket().getRewards().size() + ")");
                StyleHelper.getInstance().setStyledListViewRowSecondaryText(pBasketableViewHolder.txtBasketItemPrice);
                StyleHelper.getInstance().setStyledTableViewPrimaryText(pBasketableViewHolder.txtBasketItemProductTitle);

                pBasketableViewHolder.rl_basketItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View pView) {
                        if (mIsEditable && !mIsEditing) {
                            SwipeLayout swipeLayout =
                                    ((SwipeLayout) pBasketableViewHolder.itemView.findViewById(R.id.swipe_layout));
                            swipeLayout.open();
                        }
                    }
                });
            }
        };
        pBasketable.onVisited(_visitor);
    }

    /**
     * True only outside edit mode, and then only when live basket is enabled or the list is not
     * editable.
     */
    private boolean displayVoucherAmount() {
        return (StyleHelper.getInstance().isLiveBasketEnabled() || !mIsEditable) && !mIsEditing;
    }

    /**
     * Hides the edit button, marks the container out of stock and strikes through all three texts.
     * handleDetails clears all of this except the edit button on the next bind.
     */
    private void setOutOfStockRow(BasketableViewHolder pBasketableViewHolder) {
        pBasketableViewHolder.btnEdit.setVisibility(View.GONE);
        pBasketableViewHolder.rl_basketItemContainer.setOutOfStock(true);
        pBasketableViewHolder.txtBasketItemProductTitle.setPaintFlags(pBasketableViewHolder.txtBasketItemProductTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        pBasketableViewHolder.txtBasketItemPrice.setPaintFlags(pBasketableViewHolder.txtBasketItemPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        pBasketableViewHolder.txtBasketItemChoiceDetails.setPaintFlags(pBasketableViewHolder.txtBasketItemChoiceDetails.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Same as the two-argument form with a trailing full stop.
     */
    public static final String getDescription(List<String> pDescriptions) {
        return getDescription(pDescriptions, true);
    }

    /**
     * Joins the parts with ", ". With pSuffix set, a "." follows the last part only when there are
     * at least two, so a single part never gets one. An empty list gives "".
     */
    public static final String getDescription(List<String> pDescriptions, boolean pSuffix) {

        String _description = "";

        for (int _c = 0; _c < pDescriptions.size(); ++_c) {
            _description += pDescriptions.get(_c);
            _description += _c < pDescriptions.size() - 1 ? ", " : pDescriptions.size() > 1 && pSuffix ? "." : "";
        }
        return _description;
    }

    /**
     * Uses each choice's own supplementary price, with no overrides.
     */
    public static final List<String> getDescriptions(List<BasketItem> pChoices, boolean pIncludePrice) {
        return getDescriptions(pChoices, pIncludePrice, null);
    }

    /**
     * Builds one string per choice: "No " when its quantity is -1, then the display name or
     * itemName, then the formatted price if requested. Example: quantity -1 and name Onion gives
     * "No Onion". Strings that fail isValidEntity are dropped, and a choice that throws is logged
     * and skipped.
     */
    public static final List<String> getDescriptions(List<BasketItem> pChoices, boolean pIncludePrice, Map<BasketItem, Float> pPriceOverrides) {

        List<String> _tuples = new ArrayList<>();

        for (int _c = 0; _c < pChoices.size(); ++_c) {

            BasketItem _choice = pChoices.get(_c);

            try {

                String _tuple = "";

                _tuple += _choice.getQuantity() == -1 ? "No " : "";
                _tuple += _choice.getDisplayRecord() != null ? _choice.getDisplayRecord().getDisplayName() : _choice.itemName;
                // An override is used only when the map contains the choice as a key, so
                // BasketItem equality decides the match.
                _tuple += pIncludePrice ? " " + ChoiceUtil.getFormatPrice((pPriceOverrides != null && pPriceOverrides.containsKey(_choice)) ? pPriceOverrides.get(_choice) : ChoiceUtil.getSupplementaryPrice(_choice), true) : "";

                if (iOrderClient.isValidEntity(_tuple)) {
                    _tuples.add(_tuple);
                }
            } catch (Exception pEx) {
                Log.e("TXD/API", pEx.getMessage());
            }
        }
        return _tuples;
    }

    /**
     * Depth-first walk that appends only leaves, in order; a parent with children is never added.
     * Example: A with children B (which has child C) and D gives [C, D].
     */
    public static final void collect(List<BasketItem> pTraversed, BasketItem pBasketItem) {

        // Attach to the DaoSession before reading the children.

        pBasketItem.__setDaoSession(Accessor.getCurrent().getDaoSession());

        List<BasketItem> _children = pBasketItem.getChildren();

        // A choice with no children is itself a leaf.
        if (_children.size() > 0) {
            for (BasketItem _c : _children) {
                collect(pTraversed, _c);
            }
        } else {
            pTraversed.add(pBasketItem);
        }
    }


    /**
     * Binds in a fixed order: header, then edit controls, then details last, so details can
     * override price visibility and the header text for reward rows. Holders of any other type are
     * left untouched.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder pHolder, final int pIndex) {
        Log.d("TXD/API8", "bind holder");

        if (pHolder instanceof BasketableViewHolder) {
            final BasketableViewHolder _basketableViewHolder = (BasketableViewHolder) pHolder;
            final IBasketableVisitor.Basketable _basketable = getItem(pIndex);

            handleCourseDeclaration(_basketable, pIndex, _basketableViewHolder);
            handleEditing(_basketable, pIndex, _basketableViewHolder, mIsEditing);
            handleDetails(_basketable, _basketableViewHolder);
        }
    }

    /**
     * Sets the header to "name (count)" using mCourseCountsMap. Vouchers use their group name when
     * editable, otherwise "Vouchers applied". Basket items with a negative group id get "Other",
     * and rewards get no text here. Example: group Mains with count 3 shows "Mains (3)".
     */
    private void onUpdateBasketGroupTitle(final BasketableViewHolder pViewHolder, final IBasketableVisitor.Basketable pBasketable) {

        IBasketableVisitor _visitor = new IBasketableVisitor() {

            @Override
            public void onVisit(DaoVoucher pVoucher) {
                final String _retVal =
                        mIsEditable ?
                                pVoucher.getBasketGroupName() : VOUCHERS_APPLIED;
                pViewHolder.txtBasketItemCourseTitle.setText(String.format("%s (%s)",
                        _retVal,
                        mCourseCountsMap.get(pBasketable.getBasketGroupId())));
            }

            @Override
            public void onVisit(BasketItem pItem) {
                if (pBasketable.getBasketGroupId() > -1) {
                    final String _retVal = String.format("%s (%s)",
                            pBasketable.getBasketGroupName(),
                            mCourseCountsMap.get(pBasketable.getBasketGroupId()));
                    pViewHolder.txtBasketItemCourseTitle.setText(_retVal);
                } else {
                    final String _retVal = "Other";
                    pViewHolder.txtBasketItemCourseTitle.setText(_retVal);
                }
            }

            @Override
            public void onVisit(RewardItem pItem) {

            }
        };

        pBasketable.onVisited(_visitor);

        pViewHolder.txtBasketItemCourseTitle.setVisibility(View.VISIBLE);
        StyleHelper.getInstance().setStyledPlainListViewHeader(pViewHolder.txtBasketItemCourseTitle);
    }

    /**
     * With product icons disabled, the title is the plain display name. Otherwise StyleHelper
     * builds a spannable with drawables and the title is set when its callback fires.
     */
    private final void onUpdateTitle(final BasketableViewHolder pBasketableViewHolder, final IBasketableVisitor.Basketable pBasketItem, DisplayRecord pRecord) {
        if (isDisableProductIcon()) {
            onUpdateTitle(pBasketableViewHolder, pBasketItem, pRecord.getDisplayName());
        } else {
            StyleHelper.getInstance().onRequestSpannableWithDrawables(mContext, pRecord, new StyleHelper.IStylizer<String>() {
                @Override
                public String stylize(String pAppendTitle) {
                    return StyleHelper.getInstance().applyStyledTableViewPrimaryTextTransformation(pAppendTitle);
                }
            }, new StyleHelper.ISpannableListener() {
                @Override
                public final void onSpannableCreated(final Spanned pSpannable) {
                    onUpdateTitle(pBasketableViewHolder, pBasketItem, pSpannable);
                }
            });
        }
    }

    /**
     * Prefixes the quantity when the title is non-empty. Example: quantity 2 and "Burger" give "2
     * x Burger". An empty title clears the text with no prefix.
     */
    private final void onUpdateTitle(final BasketableViewHolder pBasketableViewHolder, final IBasketableVisitor.Basketable pBasketItem, String pAppendTitle) {


        String _retVal = pAppendTitle.length() > 0 ? getBasketQuantityText(pBasketItem) + pAppendTitle : "";
        pBasketableViewHolder.txtBasketItemProductTitle.setText(_retVal);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(pBasketableViewHolder.txtBasketItemProductTitle);
    }


    /**
     * The prefix is wrapped as a SpannableString and concatenated, so the spans of the styled
     * title are kept in the TextView's spannable buffer.
     */
    private final void onUpdateTitle(final BasketableViewHolder pBasketableViewHolder, final IBasketableVisitor.Basketable pBasketItem,
            Spanned pAppendTitle) {

        String _retVal = getBasketQuantityText(pBasketItem);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(pBasketableViewHolder.txtBasketItemProductTitle);
        pBasketableViewHolder.txtBasketItemProductTitle.setText(
                TextUtils.concat(new SpannableString(_retVal), pAppendTitle), TextView.BufferType.SPANNABLE);

    }

    /**
     * No prefix for quantities of 0 or below. Example: quantity 2 gives "2 x ".
     */
    private String getBasketQuantityText(IBasketableVisitor.Basketable pBasketItem) {
        return pBasketItem.getQuantity() > 0 ? pBasketItem.getQuantity() + " x " : "";
    }

    public boolean isDisableProductIcon() {
        return mDisableProductIcon;
    }

    /**
     * Takes effect on the next bind; it does not rebind.
     */
    public void setDisableProductIcon(boolean disableProductIcon) {
        mDisableProductIcon = disableProductIcon;
    }

    public boolean isOrderScreen() {
        return isOrderScreen;
    }

    /**
     * Takes effect on the next bind; it does not rebind.
     */
    public void setisOrderScreen(boolean isOrderScreen) {
        this.isOrderScreen = isOrderScreen;
    }

    @Override
    public int getItemCount() {
        return mBasketables.size();
    }

    /**
     * pIndex must be between 0 and getItemCount() - 1, because it indexes mBasketables directly.
     */
    public IBasketableVisitor.Basketable getItem(int pIndex) {
        return mBasketables.get(pIndex);
    }

    /**
     * The index argument depends on the entry: a basket position, an adapter position, or -1 for
     * reward edits (see handleEditable).
     */
    public interface OnBasketableClickListener {
        void onEditButtonClick(View pView, int pIndex,
                IBasketableVisitor.Basketable pBasketable);

        void onDeleteButtonClick(View pView, int pIndex,
                IBasketableVisitor.Basketable pBasketable);
    }

    /**
     * isItemSelected is queried on every bind in edit mode so that the checkbox survives
     * recycling.
     */
    public interface OnBasketableCheckBoxToggleListener {
        void onCheckBoxToggle(int view, IBasketableVisitor.Basketable pBasketableVisitor,
                boolean pSelected);

        boolean isItemSelected(int pIndex, IBasketableVisitor.Basketable pBasketableVisitor);
    }

    /**
     * Takes effect on the next bind; it does not rebind.
     */
    public void setIsEditable(boolean isEditable) {
        mIsEditable = isEditable;
    }

    /**
     * Rebinds every row, because edit mode changes checkboxes, steppers, padding and price
     * visibility.
     */
    public void setIsEditing(boolean pIsEditing) {
        mIsEditing = pIsEditing;
        notifyDataSetChanged();
    }

    private final boolean isSuppressQuantityCalculation() {
        return mSuppressQuantityCalculation;
    }
}
