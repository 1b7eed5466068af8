/*
 * Binds a venue's menu, a flat list of display-group items, to a RecyclerView with one row layout
 * per item kind: products, subheaders, images, text fields and hyperlinks. updateMenus filters the
 * list on a worker thread with applyFilters, which deletes items in place, then installs it as the
 * adapter data, posts an update event and starts updateCaches. updateCaches builds each product's
 * styled title off the main thread and merges the results into a map keyed by display record uid,
 * which onBindViewHolder reads. Product and image rows load pictures through Fresco; when a
 * picture's size is not known ahead, a controller listener resizes the view to the container width
 * once the final image arrives, growing its height with an animation the first time a URL is
 * shown. Clicks on product and hyperlink rows go to the optional listener with the row's current
 * adapter position.
 */
package com.obtavo.txdvenues.adapters;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.DaoFilterGroupItem;
import com.ixvonor.data.DaoFilterSetting;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.data.Keyword;
import com.ixvonor.data.MenuDisplayGroupItem;
import com.ixvonor.events.EventMenuItemListUpdated;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.layouts.ProductContainerLayout;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.AnimatedRecyclerItem;
import com.obtavo.util.Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * The row kind for each position comes from getItemViewType, and both onCreateViewHolder and
 * onBindViewHolder branch on it, so adding a kind needs a constant, a predicate check, a layout
 * branch and a bind branch.
 */
public class MenuItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Duration in milliseconds shared by the Fresco fade-in of product images and the first-time
     * height growth of a loaded image in onFinalImageSet.
     */
    private static final int TIME_ANIMATE_MILLIS = 1000;
    /**
     * View tag put on a drawee by registerForAnimation; isAnimated compares against it to choose
     * between growing the height with an animator and setting the size at once. onBindViewHolder
     * clears it on product drawees because holders are reused.
     */
    private static final String TAG_ANIMATE_VIEW = "animate";

    // define view types
    public static final int TYPE_UNKNOWN = -1;
    /**
     * These values double as RecyclerView view types, so each must be distinct; TYPE_UNKNOWN falls
     * through to a blank placeholder row in onCreateViewHolder.
     */
    public static final int TYPE_PRODUCT = 0;
    public static final int TYPE_SUBHEADER = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_TEXTFIELD = 3;
    public static final int TYPE_HYPERLINK = 4;

    /**
     * An Activity rather than a plain Context because onBindViewHolder reads its window's display
     * metrics; it is also handed to StyleHelper when title spans with drawables are built.
     */
    private Activity _context;
    /**
     * Current rows; replaced as a whole reference in updateMenus' onPostExecute. It starts empty,
     * so getItemCount is 0 before the first update.
     */
    private List<MenuDisplayGroupItem> _items = new ArrayList<>();
    private LayoutInflater _layoutInflater;
    /**
     * May be null; each click handler checks it before calling.
     */
    protected MenuItemListAdapterListener _listener;

    /**
     * Formats portion prices on the buy button in the current venue's locale, fixed when the
     * adapter is constructed.
     */
    private NumberFormat _currencyFormat;

    /**
     * Styled product titles keyed by display record uid. Filled only by merging updateCaches'
     * buffer on the main thread; entries are added or overwritten and none are removed here, so
     * titles from earlier menus stay cached.
     */
    private final Map<String, Spanned> mSpannedMap = new HashMap<>();

    /**
     * Set when the adapter is attached to a RecyclerView; only read when the scroll listener is
     * registered.
     */
    private RecyclerView mRecyclerView = null;

    // Animation
    private List<String> mAnimatedUris;

    /**
     * Needs a current venue from Accessor at construction time, because the currency format is
     * built from its locale here.
     */
    public MenuItemListAdapter(Activity context) {
        _layoutInflater = LayoutInflater.from(context);
        _context = context;
        // Image URLs whose height animation has already played. onFinalImageSet adds to it and
        // nothing in this class removes entries, so each URL animates at most once per adapter
        // instance.
        mAnimatedUris = new ArrayList<>();

        //setup currency format
        _currencyFormat = NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale());
    }

    /**
     * Replaces any previous listener; passing null stops click callbacks.
     */
    public void setListener(MenuItemListAdapterListener listener) {
        _listener = listener;
    }

    /**
     * Filters pData off the main thread and then installs it. The list handed to the adapter is
     * pData itself after applyFilters has deleted from it in place, so the caller's list is
     * changed. Runs on the thread pool executor, so two quick calls may finish in either order,
     * and the last onPostExecute decides the rows shown.
     */
    @SuppressLint("StaticFieldLeak")
    public void updateMenus(List<MenuDisplayGroupItem> pData, List<DaoFilterSetting> pFilterSettings)
    {
        // Taken before filtering, so the event carries the group uid of the first unfiltered item
        // even if a filter removes that item; null for a null or empty list.
        final String displayGroupId = pData != null && pData.size() > 0 ? pData.get(0).getMenuDisplayGroupUid() : null;
        new AsyncTask<Void, Void, List<MenuDisplayGroupItem>>() {

            @Override
            protected List<MenuDisplayGroupItem> doInBackground(Void... params)
            {
                // Mutates pData in place; the returned reference is the same list.
                applyFilters(pData, pFilterSettings);
                return pData;
            }

            @Override
            protected void onPostExecute(List<MenuDisplayGroupItem> result)
            {
                super.onPostExecute(result);

                // After this, _items and pData are the same list object, and updateCaches below
                // reads it as well.
                _items = result;
                // This first refresh shows rows with whatever titles are already cached;
                // updateCaches refreshes again once the styled titles are ready.
                notifyDataSetChanged();
                updateCaches(pData);

                // Posted on the main thread after the data swap, so subscribers that query the
                // adapter see the filtered list.
                EventBus.getDefault().post(new EventMenuItemListUpdated(displayGroupId, result, pFilterSettings));
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Method hit because a {@link RecyclerView} is notified of a {@link RecyclerView.Adapter}
     * attachment. Here we keep a reference to the {@link RecyclerView} and register its listeners.
     */
    @Override
    public final void onAttachedToRecyclerView(@NonNull final RecyclerView pRecyclerView)
    {
        // Stores the RecyclerView and registers listeners on each attach; attaching to another
        // RecyclerView replaces the stored reference.
        super.onAttachedToRecyclerView(pRecyclerView);

        // set the recyclerview reference.
        setRecyclerView(pRecyclerView);

        // one-shot global layout listener, removes itself on the first layout pass.
        pRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public final void onGlobalLayout()
            {
                // Removing itself inside the callback makes the listener fire for a single layout
                // pass.
                pRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
            }
        });
    }
    /**
     * Removes items from pMenuDisplayGroupItemList in place according to each filter setting,
     * applying the settings one after another, so an item must survive every filter to stay. A
     * null or empty filter list leaves the items untouched. Layout type 0 is a keyword label
     * filter driven by a Boolean value and layout type 1 a calorie limit driven by an Integer; set
     * type 1 drops matching items and set type 0 keeps only matching items.
     */
    public static void applyFilters(@NonNull List<MenuDisplayGroupItem> pMenuDisplayGroupItemList, @NonNull List<DaoFilterSetting> pFilterList) {
        if(pFilterList == null || pFilterList.isEmpty()) {
            return;
        }

        for (DaoFilterSetting lFilterSetting : pFilterList) {
            DaoFilterGroupItem lFilter = lFilterSetting.getFilter();
            if (lFilter == null) {
                continue;
            }

            // Settings with no filter, or whose stored value deserializes to null, are skipped
            // entirely.
            Object lValue = Util.deserialize(lFilterSetting.getValue());
            if(lValue == null) {
                continue;
            }

            // The type of operator we shall be using to filter all menu items.
            final int lType       = lFilter.getLayoutType();
            // Set type gives a match its meaning: 1 removes matched items, 0 removes unmatched
            // ones. Any other value removes nothing beyond the keyword-less or calorie-less
            // products removed directly below.
            final int lFilterType = lFilter.getSetType();
            boolean lIsFoundInKeywordFilter;
            // Walks backwards so removing index i never shifts the items still to be visited.
            for (int i=pMenuDisplayGroupItemList.size()-1; i>=0; i--) {
                MenuDisplayGroupItem lMenuDisplayItem = pMenuDisplayGroupItemList.get(i);
                lIsFoundInKeywordFilter = false;

                DisplayRecord lDisplayRecord = lMenuDisplayItem.getDisplayRecord();
                // Non-product items without a display record, such as subheaders, are skipped by
                // every filter; products are always checked.
                if (!lMenuDisplayItem.getItemType().equalsIgnoreCase("product") && lDisplayRecord == null) {
                    continue;
                }

                // Determine what type of filter we are processing
                switch (lType) {
                    // Keyword label filter. The setting value must be a Boolean; any other type
                    // throws ClassCastException, which is caught below and leaves the item
                    // unmatched.
                    case 0: {
                        try {
                            Boolean lIsFilterOn = (Boolean)lValue;
                            // a switched-off label filter leaves the products as they are
                            if(!lIsFilterOn.equals(Boolean.TRUE)) {
                                // continue moves on to the next item and skips the removal rule at
                                // the bottom, so a switched-off label filter removes nothing.
                                continue;
                            }
                            if(lIsFilterOn.equals(Boolean.TRUE)) {
                                // filter the product by the these labels/criteria
                                List<Keyword> lKeywordList = lMenuDisplayItem.getDisplayRecord().getKeywordList();

                                // remove the product that does not include any keywords (labels)
                                if(lKeywordList == null || lKeywordList.size() == 0) {
                                    // A product with no keywords cannot match any label, so it is
                                    // removed at once regardless of set type.
                                    pMenuDisplayGroupItemList.remove(i);
                                    continue;
                                }

                                for (Keyword lKeyword : lKeywordList) {
                                    String lFilterTitle = lFilter.getTitle();
                                    // any gluten filter title matches on "gluten" alone
                                    if(lFilterTitle.toLowerCase().contains("gluten")) {
                                        // Example: a filter titled Gluten Free is matched as just
                                        // gluten, so a keyword named Gluten-free option matches
                                        // although it does not contain the full title.
                                        lFilterTitle = "gluten";
                                    }
                                    // Case-insensitive substring test: filter title Vegan matches
                                    // keyword Vegan Friendly, but filter title Vegetarian does not
                                    // match keyword Veg. The first matching keyword ends the
                                    // search.
                                    if(lKeyword.getName().toLowerCase().contains(lFilterTitle.toLowerCase())) {
                                        lIsFoundInKeywordFilter = true;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // On any exception the item stays unmatched, so a set type 0 filter
                            // then removes it and a set type 1 filter keeps it.
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 1: {
                        try {
                            // Calorie filter. The value must be an Integer limit; any other type
                            // is caught below and leaves the item unmatched.
                            Integer lCalorieToFilterBy = (Integer)lValue;

                            // filter the product with the calorie value
                            // it returns all products which are below or equal to this filter
                            Integer lCalorieValue = lDisplayRecord.getCalories();

                            // remove the product that does not include any calorie value
                            if(lCalorieValue == null) {
                                // Products with no calorie count are removed whatever the set
                                // type.
                                pMenuDisplayGroupItemList.remove(i);
                                continue;
                            }

                            // if the calorie value is over the filter
                            if(lCalorieValue > lCalorieToFilterBy) {
                                // Here a match means over the limit. Example: limit 500 and
                                // calories 650 give a match, so with set type 1 the product is
                                // removed; calories of exactly 500 are no match because the test
                                // is strictly greater.
                                lIsFoundInKeywordFilter = true;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // Any other layout type leaves every item unmatched, so a set type 0 filter
                    // with such a layout removes every item it reaches.
                    default:
                        break;
                }

                // Condition for removing this item.
                //    + is the product in this list?
                final boolean lCanRemove = (lIsFoundInKeywordFilter && lFilterType == 1)
                        || (!lIsFoundInKeywordFilter && lFilterType == 0);

                // Remove the item from the list if we have deemed we must.
                if (lCanRemove) {
                    // Removal rule from lCanRemove: matched with set type 1, or unmatched with set
                    // type 0.
                    pMenuDisplayGroupItemList.remove(i);
                }
            }
        }
    }

    /**
     * Builds styled product titles on a serial AsyncTask, merges them into mSpannedMap on the main
     * thread, then rebinds all rows. Each product with a display record first gets a plain title.
     * Records with a minimum age or keywords then request a span with drawables from StyleHelper,
     * and its callback replaces the plain entry.
     */
    @SuppressLint("StaticFieldLeak")
    private void updateCaches(@NonNull final List<MenuDisplayGroupItem> items)
    {
        new AsyncTask<Void, Void, Void>()
        {
            // Per-task buffer, so background writes never touch mSpannedMap while rows are being
            // bound; it is copied across only in onPostExecute.
            private final Map<String, Spanned> mSpannedMapBuffer = new HashMap<>();

            @Override
            protected Void doInBackground(Void... params)
            {
                // A list of the items which we must style.
                final List<MenuDisplayGroupItem> lMenuDisplayGroupItemList = new ArrayList<>();

                // Initialise the spanned map for the spanned list.
                for (int i = 0; i < items.size(); i++) {
                    final MenuDisplayGroupItem oMenuDisplayItem = items.get(i);
                    // Only products with a display record get titles; no other row reads a span.
                    if (oMenuDisplayItem.isProduct() && oMenuDisplayItem.getDisplayRecord() != null) {
                        lMenuDisplayGroupItemList.add(oMenuDisplayItem);
                        // The plain title goes in first, so every product has an entry even if its
                        // drawable span is slow or never arrives.
                        getSpannedMapBuffer().put(oMenuDisplayItem.getDisplayRecord().getUid(), new SpannableString(StyleHelper.getInstance().getTitleText(oMenuDisplayItem.getDisplayRecord(), false)));
                    }
                }

                if (!lMenuDisplayGroupItemList.isEmpty()) {
                    // Atomic-based integer, decrements on async result of SpannableString creation.
                    final AtomicInteger lAtomicInteger = new AtomicInteger(lMenuDisplayGroupItemList.size());

                    for (final MenuDisplayGroupItem oMenuDisplayItem : lMenuDisplayGroupItemList) {
                        final DisplayRecord lDisplayRecord = oMenuDisplayItem.getDisplayRecord();
                        // Only records with a minimum age or at least one keyword request the
                        // drawable span; the rest need no extra decoration and are counted down
                        // straight away.
                        if ((lDisplayRecord.getAztecProduct() != null && lDisplayRecord.getAztecProduct().getMinAge() != null) || (lDisplayRecord.getKeywordList() != null && lDisplayRecord.getKeywordList().size() > 0)) {
                            StyleHelper.getInstance().onRequestSpannableWithDrawables(_context, lDisplayRecord, new StyleHelper.IStylizer<String>() {
                                @Override
                                public final String stylize(String text) {
                                    return StyleHelper.getInstance().applyStyledTableViewPrimaryTextTransformation(text);
                                }
                            }, new StyleHelper.ISpannableListener() {
                                @Override
                                public final void onSpannableCreated(Spanned spanned) {
                                    // Overwrites the plain title stored earlier for the same uid.
                                    getSpannedMapBuffer().put(lDisplayRecord.getUid(), spanned);

                                    // If at 0, call notifyAll to free monitor above.
                                    if (lAtomicInteger.decrementAndGet() == 0) {
                                        // notifyAll must hold the lock. The waiter checks the
                                        // count and waits while holding this same lock, so a
                                        // decrement landing after its check blocks here until wait
                                        // releases the lock, and the wake-up is not lost.
                                        synchronized (lAtomicInteger) {
                                            lAtomicInteger.notifyAll();
                                        }
                                    }
                                }
                            });
                        }
                        else {
                            // These records have no callback, so they are counted down here; if
                            // every record takes this path the count reaches 0 and the wait below
                            // is skipped.
                            lAtomicInteger.decrementAndGet();
                        }
                    }

                    // Wait 15 seconds for image loading to complete.
                    synchronized (lAtomicInteger) {
                        // The count may already be 0 if every callback ran synchronously or
                        // finished early.
                        if (lAtomicInteger.get() > 0) {
                            try {
                                // Waits at most 15000 ms, and an interrupt also ends the wait
                                // early. Spans that arrive after the wait land in the buffer after
                                // it has been merged, so they are not shown until the next
                                // updateCaches call.
                                lAtomicInteger.wait(15000);
                            }
                            catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
                super.onPostExecute(result);

                // Pool in the spannable map of caches.
                // This has been initialised off-thread, with images and all that.
                for (final Map.Entry<String, Spanned> lEntry : getSpannedMapBuffer().entrySet()) {
                    // Adds or overwrites by uid; cached titles for other uids stay.
                    getSpannedMap().put(lEntry.getKey(), lEntry.getValue());
                }

                // Rebinds every row so product titles pick up the new spans.
                notifyDataSetChanged();
            }

            @NonNull
            private final Map<String, Spanned> getSpannedMapBuffer()
            {
                return mSpannedMapBuffer;
            }

        }.execute();
    }

    /**
     * Collapses the product image to zero height so a row without a usable picture takes no space
     * for it. The cast assumes the drawee's parent is a RelativeLayout.
     */
    private static final void squash(@NonNull ProductViewHolder pProductViewHolder)
    {
        final RelativeLayout.LayoutParams lLayoutParams = ((RelativeLayout.LayoutParams) pProductViewHolder.mSimpleDraweeView.getLayoutParams());
        lLayoutParams.height = 0;
        pProductViewHolder.mSimpleDraweeView.setLayoutParams(lLayoutParams);
    }

    /**
     * The same collapse for an image row's drawee.
     */
    private static final void squash(@NonNull ImageViewHolder pImageViewHolder)
    {
        final RelativeLayout.LayoutParams lLayoutParams = ((RelativeLayout.LayoutParams) pImageViewHolder.mSimpleDraweeView.getLayoutParams());
        lLayoutParams.height = 0;
        pImageViewHolder.mSimpleDraweeView.setLayoutParams(lLayoutParams);
    }

    /**
     * The same collapse for any drawee; used from the Fresco failure callback, where only the view
     * is at hand.
     */
    private static final void squash(@NonNull SimpleDraweeView pSimpleDraweeView)
    {
        final RelativeLayout.LayoutParams lLayoutParams = ((RelativeLayout.LayoutParams) pSimpleDraweeView.getLayoutParams());
        lLayoutParams.height = 0;
        pSimpleDraweeView.setLayoutParams(lLayoutParams);
    }

    /**
     * Fixes the drawee to exactly width by height by writing both the layout params and the min
     * and max sizes, and resets any horizontal scale left from an earlier bind. pLayoutParams must
     * be the drawee's own RelativeLayout params for the size to take effect.
     */
    private static final void onConfigureProductImage
        (
            @NonNull RelativeLayout.LayoutParams pLayoutParams,
            @NonNull SimpleDraweeView            pSimpleDraweeView,
            int width,
            int height
        )
    {
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        pSimpleDraweeView.setScaleX(1.0f);
        pSimpleDraweeView.setLayoutParams(pLayoutParams);
        pSimpleDraweeView.setMinimumWidth(width);
        pSimpleDraweeView.setMaxWidth(width);
        pSimpleDraweeView.setMinimumHeight(height);
        pSimpleDraweeView.setMaxHeight(height);
    }

    /**
     * Fills a recycled holder for the item at position. It branches on getItemViewType and also
     * checks the holder class, so a holder of the wrong class for its view type is left unbound.
     * Any view property set in one branch of a row must be reset in the other branch, because
     * holders keep state from their previous item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final DisplayMetrics lDisplayMetrics = new DisplayMetrics();
        // Screen metrics are read on every bind, and the available width below is the full screen
        // width less twice dp2px(17.0f), not the RecyclerView's width. Example: if dp2px(17.0f)
        // gives 51 on a 1080 px wide screen, images get 1080 - 102 = 978 px.
        _context.getWindowManager().getDefaultDisplay().getMetrics(lDisplayMetrics);

        // The available width for drawing.
        final int lWidthAvailable = lDisplayMetrics.widthPixels - StyleHelper.getInstance().dp2px(17.0f) * 2;

        final MenuDisplayGroupItem oMenuDisplayItem = getItem(position);
        if (getItemViewType(position) == TYPE_PRODUCT) {
            if (holder instanceof ProductViewHolder) {

                final ProductViewHolder lProductViewHolder = (ProductViewHolder) holder;
                // Clears the animate tag left by a previous item so isAnimated reflects only this
                // bind.
                lProductViewHolder.mSimpleDraweeView.setTag(null);

                // Min and max width are pinned to the available width and min and max height
                // cleared to 0, until the controller listener sizes the view for this image.
                lProductViewHolder.mSimpleDraweeView.setMinimumWidth(lWidthAvailable);
                lProductViewHolder.mSimpleDraweeView.setMaxWidth(lWidthAvailable);

                lProductViewHolder.mSimpleDraweeView.setMinimumHeight(0);
                lProductViewHolder.mSimpleDraweeView.setMaxHeight(0);

                lProductViewHolder.mSimpleDraweeView.setScaleX(1.0f);

                // A new listener per bind captures this item. getAdapterPosition is read at click
                // time, so it follows moves since binding and is RecyclerView.NO_POSITION while
                // the row is being removed.
                lProductViewHolder.rl_menuitem_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_listener != null) {
                            _listener.onItemClick(lProductViewHolder.getAdapterPosition(), oMenuDisplayItem);
                        }
                    }
                });
                final DisplayRecord lDisplayRecord = oMenuDisplayItem.getDisplayRecord();
                if (lDisplayRecord != null)
                {
                    final String                lImageURL        = lDisplayRecord.getImageURL();
                    final AztecProduct lAztecProduct = lDisplayRecord.getAztecProduct();

                    // The title comes only from the cache built by updateCaches; until that cache
                    // has an entry for this uid the text is null, which TextView shows as empty.
                    lProductViewHolder.txtMenuItem_ProductTitle.setText(getSpannedMap().get(lDisplayRecord.getUid()), TextView.BufferType.SPANNABLE);

                    RelativeLayout.LayoutParams lTitleLayoutParams      = ((RelativeLayout.LayoutParams) lProductViewHolder.txtMenuItem_ProductTitle.getLayoutParams());
                    RelativeLayout.LayoutParams lButtonLayoutParams     = ((RelativeLayout.LayoutParams) lProductViewHolder.btnMenuItem_ProductBuyButton.getLayoutParams());
                    RelativeLayout.LayoutParams lSimpleDraweeViewParams = (RelativeLayout.LayoutParams) lProductViewHolder.mSimpleDraweeView.getLayoutParams();

                    // A product without a valid image URL has its picture collapsed, so no space
                    // is reserved for it.
                    if (iOrderClient.isValidEntity(lImageURL)) {
                        // May be null when the image size is already known; Fresco then runs
                        // without a listener.
                        final ControllerListener<ImageInfo> lControllerListener = getImageControllerListener(lProductViewHolder, lWidthAvailable, lImageURL, lSimpleDraweeViewParams);
                        // The fade lasts TIME_ANIMATE_MILLIS only when the row container is marked
                        // animated; otherwise the image appears at once.
                        lProductViewHolder.mSimpleDraweeView.setHierarchy
                                (
                                        GenericDraweeHierarchyBuilder.newInstance(lProductViewHolder.itemView.getResources())
                                                .setFadeDuration(AnimatedRecyclerItem.isAnimated(lProductViewHolder.rl_menuitem_product) ? TIME_ANIMATE_MILLIS : 0)
                                                .build()
                                );

                        lProductViewHolder.mSimpleDraweeView.setController
                            (
                                Fresco.newDraweeControllerBuilder()
                                      .setUri(Uri.parse(lImageURL))
                                      .setAutoPlayAnimations(true)
                                      .setControllerListener(lControllerListener)
                                      .build()
                            );
                    }
                    else {
                        squash(lProductViewHolder);
                    }

                    // The description is hidden rather than blanked when invalid, so the row
                    // shrinks.
                    final String lDescription = StyleHelper.getInstance().getDescriptionText(lDisplayRecord);
                    if (iOrderClient.isValidEntity(lDescription)) {
                        lProductViewHolder.txtMenuItem_ProductDescription.setVisibility(View.VISIBLE);
                        lProductViewHolder.txtMenuItem_ProductDescription.setText(lDescription);
                        StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lProductViewHolder.txtMenuItem_ProductDescription);
                    }
                    else {
                        lProductViewHolder.txtMenuItem_ProductDescription.setVisibility(View.GONE);
                    }

                    // Apply these layout params.
                    lProductViewHolder.txtMenuItem_ProductTitle.setLayoutParams(lTitleLayoutParams);
                    // Reapplies the title and button params fetched above, unchanged, which
                    // requests a new layout for both views.
                    lProductViewHolder.btnMenuItem_ProductBuyButton.setLayoutParams(lButtonLayoutParams);

                    // set out of stock color options.
                    if (lAztecProduct != null) {
                        // start setting features on the the product
                        if (lAztecProduct.getIsOutOfStock()) {
                            // set out of stock
                            lProductViewHolder.rl_menuitem_product.setOutOfStock(true);

                            // also put text strikethrough
                            lProductViewHolder.txtMenuItem_ProductTitle.setPaintFlags(lProductViewHolder.txtMenuItem_ProductTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            lProductViewHolder.txtMenuItem_ProductDescription.setPaintFlags(lProductViewHolder.txtMenuItem_ProductDescription.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            // Strike-through is ORed into each view's paint flags, and the else
                            // branch masks it out; both are needed because paint flags persist on
                            // recycled views.
                            lProductViewHolder.btnMenuItem_ProductBuyButton.setPaintFlags(lProductViewHolder.btnMenuItem_ProductBuyButton.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        }
                        else {
                            // clear out of stock
                            lProductViewHolder.rl_menuitem_product.setOutOfStock(false);

                            // also remove text strikethrough
                            lProductViewHolder.txtMenuItem_ProductTitle.setPaintFlags(lProductViewHolder.txtMenuItem_ProductTitle.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                            lProductViewHolder.txtMenuItem_ProductDescription.setPaintFlags(lProductViewHolder.txtMenuItem_ProductDescription.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                            lProductViewHolder.btnMenuItem_ProductBuyButton.setPaintFlags(lProductViewHolder.btnMenuItem_ProductBuyButton.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        }

                        // we always need to show the button regardless if there is no portions
                        // show the buy button
                        lProductViewHolder.btnMenuItem_ProductBuyButton.setVisibility(View.VISIBLE);

                        // get all the portions to show to the user
                        List<AztecPortion> lPortionList = lAztecProduct.getAztecPortionList();
                        // Button text order: an unavailable product first, then a single portion
                        // shows its price, and several portions show the default portion's price
                        // or a From price taken from the first portion. A negative single or
                        // default portion price sets no text.
                        if (AztecProduct.isUnavailable(lAztecProduct)) {
                            lProductViewHolder.btnMenuItem_ProductBuyButton.setText("Unavailable");
                        }
                        else if (lPortionList.size() == 1) {
                            AztecPortion lAztecPortion = lPortionList.get(0);
                            // A null price returns from the whole bind, leaving the button text as
                            // it was.
                            if (lAztecPortion.getPrice() == null) {
                                return;
                            }

                            // Example: a price of 4.5 formats in the venue locale, such as $4.50
                            // for a US locale; exactly 0 shows Free.
                            if (lAztecPortion.getPrice().floatValue() > 0) {
                                lProductViewHolder.btnMenuItem_ProductBuyButton.setText(
                                        _currencyFormat.format(lPortionList.get(0).getPrice()));
                            } else if (lAztecPortion.getPrice().floatValue() == 0) {
                                lProductViewHolder.btnMenuItem_ProductBuyButton.setText("Free");
                            }
                        }
                        else // size > 1
                        {
                            // get the default portion id specified by the menu item
                            final int lDefaultPortionId = oMenuDisplayItem.getDefaultPortionId();

                            // if default portion id is set, show the default portion to the user
                            if (lDefaultPortionId != 0) {
                                // Looks for the first portion whose id equals the default id; if
                                // none is found, the From price below is used.
                                AztecPortion lDefaultAztecPortion = null;
                                for (AztecPortion lPortion : lPortionList) {
                                    if (lPortion.getPortionId() == lDefaultPortionId) {
                                        // because there is a default portion, let's show it to the user
                                        lDefaultAztecPortion = lPortion;
                                        break;
                                    }
                                }

                                if (lDefaultAztecPortion != null) {
                                    if (lDefaultAztecPortion.getPrice() == null) {
                                        return;
                                    }

                                    if (lDefaultAztecPortion.getPrice().floatValue() > 0) {
                                        lProductViewHolder.btnMenuItem_ProductBuyButton.setText(_currencyFormat.format(lDefaultAztecPortion.getPrice()));
                                    } else if (lDefaultAztecPortion.getPrice().floatValue() == 0) {
                                        lProductViewHolder.btnMenuItem_ProductBuyButton.setText("Free");
                                    }
                                }
                                else if (lPortionList.get(0).getPrice() != null) // default portion not found
                                {
                                    // Uses the first portion in list order as the starting price,
                                    // not the lowest; a null first price leaves the text
                                    // unchanged.
                                    lProductViewHolder
                                        .btnMenuItem_ProductBuyButton.setText("From " + _currencyFormat.format(lPortionList.get(0).getPrice()));
                                }
                            }
                            else if (lPortionList.get(0).getPrice() != null) { // if no default portion is set, show the starting price
                                // Example: portions priced 3 and 5 with no default id show From
                                // $3.00 in a US locale.
                                lProductViewHolder.btnMenuItem_ProductBuyButton.setText("From " + _currencyFormat.format(lPortionList.get(0).getPrice()));
                            }
                        }
                    }
                }
            }
        } else if (getItemViewType(position) == TYPE_SUBHEADER) {
            if (holder instanceof SubheaderViewHolder) {
                ((SubheaderViewHolder) holder).txtMenuItem_SubHeader.setText(oMenuDisplayItem.getText());
            }
        } else if (getItemViewType(position) == TYPE_TEXTFIELD) {
            if (holder instanceof TextFieldViewHolder) {
                ((TextFieldViewHolder) holder).txtMenuItem_TextField.setText(oMenuDisplayItem.getText());
            }
        } else if (getItemViewType(position) == TYPE_HYPERLINK) {
            if (holder instanceof HyperlinkViewHolder) {

                final HyperlinkViewHolder lHyperlinkViewHolder = (HyperlinkViewHolder) holder;
                // A non-empty image URL makes the hyperlink an image; either the image or the text
                // layout is visible, never both.
                if (oMenuDisplayItem.getImageURL() != null && !oMenuDisplayItem.getImageURL().equalsIgnoreCase("")) {
                    // if there is an image available to us from the hyperlink, show the image
                    lHyperlinkViewHolder.llMenuItem_Hyperlink.setVisibility(View.GONE);
                    lHyperlinkViewHolder.mSimpleDraweeView.setVisibility(View.VISIBLE);
                    lHyperlinkViewHolder.mSimpleDraweeView.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getListViewRowBackgroundColor()));
                    DraweeController lDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(oMenuDisplayItem.getImageURL()))
                            .setAutoPlayAnimations(true).build();
                    lHyperlinkViewHolder.mSimpleDraweeView.setController(lDraweeControllerBuilder);
                }
                else {
                    // if there is no image, show the text button
                    lHyperlinkViewHolder.llMenuItem_Hyperlink.setVisibility(View.VISIBLE);
                    lHyperlinkViewHolder.mSimpleDraweeView.setVisibility(View.GONE);

                    lHyperlinkViewHolder.btnMenuItem_Hyperlink.setText(oMenuDisplayItem.getText());
                    StyleHelper.getInstance().applyStyledButtonTextTransformation(lHyperlinkViewHolder.btnMenuItem_Hyperlink);
                }

                // let the user go to the hyperlink
                lHyperlinkViewHolder.llMenuItem_Hyperlink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_listener != null) {
                            _listener.onItemClick(lHyperlinkViewHolder.getAdapterPosition(), oMenuDisplayItem);
                        }
                    }
                });

                // Both the text layout and the image get a click handler because either may be the
                // visible one for this item.
                lHyperlinkViewHolder.mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_listener != null) {
                            _listener.onItemClick
                                    (
                                            lHyperlinkViewHolder.getAdapterPosition(),
                                            oMenuDisplayItem
                                    );
                        }
                    }
                });
            }
        } else if (getItemViewType(position) == TYPE_IMAGE) {
            if (holder instanceof ImageViewHolder) {
                final ImageViewHolder lImageViewHolder = (ImageViewHolder) holder;
                // The row colour fills the drawee's space while the image loads.
                lImageViewHolder.mSimpleDraweeView.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getListViewRowBackgroundColor()));

                final RelativeLayout.LayoutParams lLayoutSimpleDraweeParams = (RelativeLayout.LayoutParams) lImageViewHolder.mSimpleDraweeView.getLayoutParams();

                final String lImageURL = oMenuDisplayItem.getImageURL();
                // Image rows share the product resize logic through getImageControllerListener,
                // using the image holder's own params.
                if (iOrderClient.isValidEntity(lImageURL)) {
                    final ControllerListener<ImageInfo> lControllerListener = getImageControllerListener(lImageViewHolder, lWidthAvailable, lImageURL, lLayoutSimpleDraweeParams);
                    lImageViewHolder.mSimpleDraweeView.setController
                        (
                                Fresco.newDraweeControllerBuilder()
                                        .setUri(Uri.parse(lImageURL))
                                        .setAutoPlayAnimations(true)
                                        .setControllerListener(lControllerListener)
                                        .build()
                        );
                }
            }
        }
    }

    /**
     * Inflates the layout for viewType and looks up its child views once. Styles are applied here
     * rather than in onBindViewHolder, so they hold for every item the holder later shows.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PRODUCT) {
            final View lView = _layoutInflater.inflate(R.layout.listitem_menuitem_product, parent, false);
            final ProductViewHolder lProductViewHolder = new ProductViewHolder(lView);

            // extract whole layout (used to set out-of-stock state)
            lProductViewHolder.rl_menuitem_product = (ProductContainerLayout) lView.findViewById(R.id.rl_menu_item_product);

            // set style
            StyleHelper.getInstance().setStyledMenuProductRow(lProductViewHolder.rl_menuitem_product, true);

            // extract mSimpleDraweeView
            lProductViewHolder.mSimpleDraweeView = (SimpleDraweeView) lView.findViewById(R.id.sdv_product);
            // extract product title
            lProductViewHolder.txtMenuItem_ProductTitle = (TextView) lView.findViewById(R.id.txt_menu_item_product_title);
            // set style
            StyleHelper.getInstance().setStyledTableViewPrimaryText(lProductViewHolder.txtMenuItem_ProductTitle);

            /// extract product description
            lProductViewHolder.txtMenuItem_ProductDescription = (TextView) lView.findViewById(R.id.txt_menu_item_product_description);
            // extract product buy button
            lProductViewHolder.btnMenuItem_ProductBuyButton = (TextView) lView.findViewById(R.id.btn_menu_item_product_buy_button);
            // set style
            StyleHelper.getInstance().setStyledListViewRowSecondaryText(lProductViewHolder.btnMenuItem_ProductBuyButton);

            return lProductViewHolder;
        }
        else if (viewType == TYPE_SUBHEADER) {
            final View lView = _layoutInflater.inflate(R.layout.listitem_menuitem_subheader, parent, false);
            final SubheaderViewHolder lSubheaderViewHolder = new SubheaderViewHolder(lView);

            // extract subheader layout
            lSubheaderViewHolder.llMenuItem_SubHeader = (LinearLayout) lView.findViewById(R.id.ll_menu_item_subheader);

            // extract subheader title
            lSubheaderViewHolder.txtMenuItem_SubHeader = (TextView) lView.findViewById(R.id.txt_menu_item_subheader);
            // set style
            StyleHelper.getInstance().setStyledTableViewPrimary(lSubheaderViewHolder.txtMenuItem_SubHeader);

            return lSubheaderViewHolder;
        }
        else if (viewType == TYPE_IMAGE) {
            final View lView                       = _layoutInflater.inflate(R.layout.listitem_menuitem_image, parent, false);
            final ImageViewHolder lImageViewHolder = new ImageViewHolder(lView);

            // extract image view
            lImageViewHolder.mSimpleDraweeView = (SimpleDraweeView) lView.findViewById(R.id.sdv_imageMenuItem);
            lImageViewHolder.mParentView       = (RelativeLayout) lView.findViewById(R.id.parent_sdv);
            return lImageViewHolder;
        }
        else if (viewType == TYPE_TEXTFIELD) {
            final View lTextFieldView = _layoutInflater.inflate(R.layout.listitem_menuitem_text, parent, false);
            final TextFieldViewHolder lTextFieldViewHolder = new TextFieldViewHolder(lTextFieldView);

            // extract text field layout
            lTextFieldViewHolder.llMenuItem_TextField = (LinearLayout) lTextFieldView.findViewById(R.id.ll_menu_item_text_field);

            // extract text field
            lTextFieldViewHolder.txtMenuItem_TextField = (TextView) lTextFieldView.findViewById(R.id.txt_menu_item_text_field);
            // set style
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lTextFieldViewHolder.txtMenuItem_TextField);

            return lTextFieldViewHolder;
        }
        else if (viewType == TYPE_HYPERLINK) {
            final View lHyperlinkView = _layoutInflater.inflate(R.layout.listitem_menuitem_hyperlink, parent, false);
            final HyperlinkViewHolder lHyperlinkViewHolder = new HyperlinkViewHolder(lHyperlinkView);

            // extract hyperlink layout
            lHyperlinkViewHolder.llMenuItem_Hyperlink = (LinearLayout) lHyperlinkView.findViewById(R.id.ll_menu_item_hyperlink);

            // button
            lHyperlinkViewHolder.btnMenuItem_Hyperlink = (Button) lHyperlinkView.findViewById(R.id.btn_menu_item_hyperlink);

            // extract mSimpleDraweeView for image
            lHyperlinkViewHolder.mSimpleDraweeView = (SimpleDraweeView) lHyperlinkView.findViewById(R.id.sdv_menuItemHyperlink);
            StyleHelper.getInstance().setStyledMenuHyperlinkButton(lHyperlinkViewHolder.btnMenuItem_Hyperlink, true);
            return lHyperlinkViewHolder;
        }
        else {
            // currently there is no view created for this view type, so we leave it blank
            final View lView = _layoutInflater.inflate(R.layout.listitem_menuitem_unknown, parent, false);
            // Types without a layout, TYPE_UNKNOWN included, get a placeholder row that
            // onBindViewHolder never fills.
            return new UnknownViewHolder(lView);
        }
    }

    /**
     * Returns the drawee of product and image holders and null for any other holder, which makes
     * getImageControllerListener return no listener.
     */
    private SimpleDraweeView getHolderDraweeView(RecyclerView.ViewHolder pHolder)
    {
        if (pHolder instanceof ProductViewHolder) {
            return ((ProductViewHolder) pHolder).mSimpleDraweeView;
        }
        else if (pHolder instanceof ImageViewHolder) {
            return ((ImageViewHolder) pHolder).mSimpleDraweeView;
        }
        else {
            return null;
        }
    }

    /**
     * Returns a Fresco listener that sizes the holder's drawee to pContainerWidth once the final
     * image arrives, or null when the holder has no drawee or AnimatedRecyclerItem.getDimension
     * yields valid dimensions for the URL.
     */
    private ControllerListener<ImageInfo> getImageControllerListener
        (
            @NonNull  final RecyclerView.ViewHolder            pHolder,
            final                                 int          pContainerWidth,
                                                  final String pImageURL,
                                                  @NonNull     RelativeLayout.LayoutParams pLayoutParams
        )
    {
        // Built before the size check because getDimension receives it.
        final AnimatedRecyclerItem.IAnimatedRecyclerListener lAnimatedRecyclerListener = getAnimatedListener(pHolder, pLayoutParams);
        final SimpleDraweeView lHolderView = getHolderDraweeView(pHolder);

        // Only listen for the final image when the image dimensions are not yet known.
        return (lHolderView != null && AnimatedRecyclerItem.isInvalidDimensions(AnimatedRecyclerItem.getDimension(pImageURL, pContainerWidth, lAnimatedRecyclerListener))) ? new ControllerListener<ImageInfo>()
        {
            @Override
            public final void onSubmit(String id, Object callerContext)
            {

            }

            @Override
            public final void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable)
            {
                // Scales the image to the container width, keeping its aspect ratio, and adds
                // dp2px(2.0f) to the width. Example: container 978 and an image of 800 by 600 give
                // 978 / 800 * 600 = 733.5, rounded to 734.
                final int     lWidth                         = imageInfo.getWidth();
                final int     lHeight                        = imageInfo.getHeight();
                final int     lWidthWithBorder               = pContainerWidth + StyleHelper.getInstance().dp2px(2.0f);
                final int     lHeightAdjusted                = Math.round((float)pContainerWidth / (float)lWidth * (float)lHeight);
                final RelativeLayout.LayoutParams lLayoutParams = (RelativeLayout.LayoutParams) lHolderView.getLayoutParams();

                // The first load of a URL animates over TIME_ANIMATE_MILLIS; later loads of the
                // same URL, for instance after scrolling back, jump straight to the final height
                // because the duration becomes 0.
                final boolean lDoAnimate               = mAnimatedUris.contains(pImageURL);
                if (!lDoAnimate) {
                    mAnimatedUris.add(pImageURL);
                }

                // config animated image
                if (isAnimated(lHolderView)) {
                    // Animated path: the view starts 1 px tall at full width, and the animator
                    // grows its height to the scaled value.
                    lLayoutParams.width = lWidthWithBorder;
                    lLayoutParams.height = 1;
                    lHolderView.setScaleX(1.0f);
                    lHolderView.setMinimumWidth(lWidthWithBorder);
                    lHolderView.setMaxWidth(lWidthWithBorder);
                    lHolderView.setMinimumHeight(lHeightAdjusted);
                    lHolderView.setMaxHeight(lHeightAdjusted);

                    // Example: with a scaled height of 734 the animator runs from 1 to 734 and
                    // writes each value into the layout height.
                    final ValueAnimator lValueAnimator = ValueAnimator.ofInt(1, lHeightAdjusted);
                    lValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                    lValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation)
                        {
                            final Integer lValue = (Integer) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams lLayoutParams = lHolderView.getLayoutParams();
                            lLayoutParams.height = lValue;
                            lHolderView.setLayoutParams(lLayoutParams);
                        }

                    });

                    lValueAnimator.setDuration(lDoAnimate ? 0 : TIME_ANIMATE_MILLIS);
                    lValueAnimator.start();
                }
                // not animated: configure the image directly
                else {
                    // The non-animated path hands the size to the holder-specific listener, which
                    // writes it into the params captured at bind time.
                    lAnimatedRecyclerListener.onConfiguredProductImageEvent(lWidthWithBorder, lHeightAdjusted);
                }

                // Applied in both paths; in the animated path it carries the width and starting
                // height set above.
                lHolderView.setLayoutParams(lLayoutParams);
            }

            @Override
            public final void onIntermediateImageSet(String id, ImageInfo imageInfo)
            {

            }

            @Override
            public final void onIntermediateImageFailed(String id, Throwable throwable)
            {

            }

            @Override
            public final void onFailure(String id, Throwable throwable)
            {
                // A failed load collapses the drawee so the row keeps no empty space, then logs
                // the URL and the error message.
                squash(lHolderView);
                Log.e("TXD/API", "Failed to render Image. ("+pImageURL+") "+throwable.getMessage());
            }

            @Override
            public final void onRelease(String id)
            {

            }

        } : null;
    }

    /**
     * Picks the listener variant by holder class. Any holder that is not an ImageViewHolder is
     * cast to ProductViewHolder inside the callbacks, so callers must pass one of those two kinds.
     */
    @NonNull
    private AnimatedRecyclerItem.IAnimatedRecyclerListener getAnimatedListener(@NonNull final RecyclerView.ViewHolder pHolder, @NonNull final RelativeLayout.LayoutParams pLayoutParams)
    {
        return pHolder instanceof ImageViewHolder ?

                new AnimatedRecyclerItem.IAnimatedRecyclerListener()
                {
                    @Override
                    public void registerForAnimationEvent()
                    {
                        // Tags the image drawee for animation and collapses it to zero height so
                        // the later growth starts from nothing.
                        registerForAnimation((ImageViewHolder) pHolder);
                    }

                    @Override
                    public void onConfiguredProductImageEvent(int width, int height)
                    {
                        onConfigureProductImage(pLayoutParams, ((ImageViewHolder) pHolder).mSimpleDraweeView, width, height);
                    }
                }

                :


                new AnimatedRecyclerItem.IAnimatedRecyclerListener()
                {
                    @Override
                    public void registerForAnimationEvent()
                    {
                        registerForAnimation((ProductViewHolder) pHolder);
                    }

                    @Override
                    public void onConfiguredProductImageEvent(int width, int height)
                    {
                        onConfigureProductImage(pLayoutParams, ((ProductViewHolder) pHolder).mSimpleDraweeView, width, height);
                    }
                };
    }

    /**
     * Marks a product drawee for the animated path in onFinalImageSet and collapses it until the
     * image arrives.
     */
    private final void registerForAnimation(@NonNull ProductViewHolder pProductViewHolder)
    {
        pProductViewHolder.mSimpleDraweeView.setTag(TAG_ANIMATE_VIEW);
        squash(pProductViewHolder);
    }

    private final void registerForAnimation(@NonNull ImageViewHolder pImageViewHolder)
    {
        pImageViewHolder.mSimpleDraweeView.setTag(TAG_ANIMATE_VIEW);
        squash(pImageViewHolder);
    }

    private final static boolean isAnimated(@NonNull ImageViewHolder pImageViewHolder)
    {
        return pImageViewHolder.mSimpleDraweeView.getTag() != null && pImageViewHolder.mSimpleDraweeView.getTag().equals(TAG_ANIMATE_VIEW);
    }

    /**
     * Tag check shared by both holder kinds; a null tag or any other tag means not animated.
     */
    private final static boolean isAnimated(@NonNull SimpleDraweeView pImageView)
    {
        return pImageView.getTag() != null && pImageView.getTag().equals(TAG_ANIMATE_VIEW);
    }

    /**
     * The predicates are checked in a fixed order, so an item reporting more than one kind takes
     * the first: product, subheader, image, text field, then hyperlink.
     */
    @Override
    public int getItemViewType(int position) {
        final MenuDisplayGroupItem lMenuDisplayGroupItem = getItem(position);
        if (lMenuDisplayGroupItem.isProduct()) {
            return TYPE_PRODUCT;
        }
        else if (lMenuDisplayGroupItem.isSubHeader()) {
            return TYPE_SUBHEADER;
        }
        else if (lMenuDisplayGroupItem.isImage()) {
            return TYPE_IMAGE;
        }
        else if (lMenuDisplayGroupItem.isTextField()) {
            return TYPE_TEXTFIELD;
        }
        else if (lMenuDisplayGroupItem.isHyperlink()) {
            return TYPE_HYPERLINK;
        }
        else {
            return TYPE_UNKNOWN;
        }
    }

    /**
     * No bounds check; a position outside the current list throws from List.get.
     */
    public MenuDisplayGroupItem getItem(int position) {
        return _items.get(position);
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Receives the row's adapter position read at click time and the item captured when the row
     * was bound.
     */
    public interface MenuItemListAdapterListener {
        void onItemClick(int index, MenuDisplayGroupItem ioMenuDisplayGroupItem);
    }

    private final void setRecyclerView(RecyclerView pRecyclerView)
    {
        this.mRecyclerView = pRecyclerView;
    }

    private final RecyclerView getRecyclerView()
    {
        return mRecyclerView;
    }

    @NonNull
    private final Map<String, Spanned> getSpannedMap()
    {
        return mSpannedMap;
    }

    @NonNull
    private final List<String> getAnimatedUris()
    {
        return mAnimatedUris;
    }

    /**
     * Holder for product rows; its views are looked up in onCreateViewHolder and rebound on every
     * onBindViewHolder call.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_menuitem_product_wrapper;
        ProductContainerLayout rl_menuitem_product;
        SimpleDraweeView mSimpleDraweeView;
        TextView txtMenuItem_ProductTitle;
        TextView txtMenuItem_ProductDescription;
        TextView btnMenuItem_ProductBuyButton;


        public ProductViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class SubheaderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMenuItem_SubHeader;
        TextView txtMenuItem_SubHeader;
        public SubheaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class TextFieldViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMenuItem_TextField;
        TextView txtMenuItem_TextField;
        public TextFieldViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for image rows; mSimpleDraweeView is resized by the shared image controller listener.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mParentView;
        SimpleDraweeView mSimpleDraweeView;
        public ImageViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for hyperlink rows, which show either the text button layout or the image drawee.
     */
    static class HyperlinkViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMenuItem_Hyperlink;
        Button btnMenuItem_Hyperlink;
        SimpleDraweeView mSimpleDraweeView;
        public HyperlinkViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the placeholder row; it has no fields to bind.
     */
    static class UnknownViewHolder extends RecyclerView.ViewHolder {
        public UnknownViewHolder(View itemView) {
            super(itemView);
        }
    }
}
