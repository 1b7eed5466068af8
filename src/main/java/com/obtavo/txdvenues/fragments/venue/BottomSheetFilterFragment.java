/*
 * Shows a bottom-sheet dialog of product filters, a calorie slider and dietary toggles, stored
 * with greenDAO and scoped to the products filter mode. On resume it reads the calorie range from
 * the arguments. A background task then rewrites the built-in groups and items into the database,
 * prunes rows no longer among them, and fills the RecyclerView with header, item and footer rows.
 * Item rows write the user's choices into their DaoFilterSetting objects and track active filter
 * ids in a shared list. Apply replaces every stored products-mode setting with the active ones,
 * plus any unset sliders, and posts the result on EventBus; Clear only resets the in-memory
 * settings and the rows.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixvonor.adapter.HeterogeneousAdapter;
import com.ixvonor.data.DaoFilterGroup;
import com.ixvonor.data.DaoFilterGroupDao;
import com.ixvonor.data.DaoFilterGroupItem;
import com.ixvonor.data.DaoFilterGroupItemDao;
import com.ixvonor.data.DaoFilterSetting;
import com.ixvonor.data.DaoFilterSettingDao;
import com.ixvonor.data.ExternalLink;
import com.ixvonor.data.ExternalLinkDao;
import com.ixvonor.events.EventFiltersModified;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.SlidingMenuActivity;
import com.obtavo.txdvenues.fragments.CoreBottomSheetDialogFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.FontCacheHelper;
import com.obtavo.util.Util;
import com.alnomex.logs.AllergensLogsType;
import com.alnomex.logs.FirebaseAnalyticsLogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implements the update-button callback so this fragment can pass itself to the base class in
 * onUpdateButton and receive setPosition calls.
 */
public class BottomSheetFilterFragment extends CoreBottomSheetDialogFragment implements CoreBottomSheetDialogFragment.IOnUpdateButton {

    /**
     * Fallback calorie bounds used when the arguments lack the INTENTKEY_CALORIES_* entries; they
     * feed the calorie slider's defaults in updateFilterItems.
     */
    public static final int MAX_CALORIE_VALUE = 1;
    public static final int MIN_CALORIE_VALUE = 0;

    /**
     * Calorie items are recognised by a case-insensitive substring match on this title, so
     * changing it changes which item gets the argument-driven slider defaults.
     */
    public static final String CALORIE_COUNT_TITLE = "Calorie Count";
    public static final String VEGETARIAN_TITLE = "Vegetarian";
    public static final String VEGAN_TITLE = "Vegan";
    public static final String GLUTEN_FREE_TITLE = "Gluten Free";

    public static final String UNIT_KILO_CALORIES = "kcal";

    /**
     * Filter mode tag stamped on groups, items and settings; every delete here is restricted to
     * it, so rows of other modes are left alone.
     */
    public static final Long PRODUCTS_FILTERING = 1L;

    /**
     * Argument keys read in onResume; a missing key falls back to the matching constant above.
     */
    public static final String INTENTKEY_CALORIES_MIN = "CaloriesMin";
    public static final String INTENTKEY_CALORIES_MAX = "CaloriesMax";

    /**
     * Groups last loaded from the database; the list is synchronized, and onPostExecute also locks
     * it while swapping contents. getElementsForFilterGroups sorts it in place.
     */
    private List<DaoFilterGroup> mFilterGroups = (Collections.synchronizedList((new ArrayList<DaoFilterGroup>())));
    /**
     * Filter ids (a setting's FilterId, equal to its item's id) whose settings Apply will save;
     * updateActiveFilterSetting keeps entries unique and Clear empties the list.
     */
    private List<Long> activeFilterSettingsList = new ArrayList<>(0);

    /**
     * Set to true by every call to updateActiveFilterSetting, including the one each slider makes
     * when bound; once true, Apply also saves sliders with no value at their maximum.
     */
    private boolean mShouldApplyUnsetSliders;

    // Setting values recorded when each filter item is bound, keyed by filter id
    public final Map<Long, byte[]> mPreviouslySavedSettingValues = new HashMap<>();
    private CoordinatorLayout mFrameLayout;
    /**
     * Holds the row elements; its item list is replaced in loadFilterGroupsLocal and walked by
     * Apply, Clear and updateActiveFilterSetting.
     */
    private HeterogeneousAdapter<FilterElement> mHeterogeneousAdapter;
    /**
     * Calorie range taken from the arguments and written into the calorie item's defaults as {max,
     * min, max}, e.g. min 100 and max 900 give {900, 100, 900}.
     */
    private int mMinCalorieValue = MIN_CALORIE_VALUE;
    private int mMaxCalorieValue = MAX_CALORIE_VALUE;
    /**
     * False while the system UI hides the navigation bar or goes fullscreen; onUpdateButton then
     * passes the navigation bar height.
     */
    private boolean mNavBarVisible = true;

    // Built-in filter groups stored locally on every load
    private final List<DaoFilterGroup> mDefaultFilterGroups = Collections.unmodifiableList(new ArrayList<DaoFilterGroup>(Arrays.asList(
            new DaoFilterGroup(1L, "", 0, PRODUCTS_FILTERING),
            new DaoFilterGroup(2L, "Dietary Requirements", 1, PRODUCTS_FILTERING))));

    // Built-in filter items; slider defaults are {default, min, max}
    private final List<DaoFilterGroupItem> mDefaultFilterGroupItems = Collections.unmodifiableList(new ArrayList<DaoFilterGroupItem>(Arrays.asList(
            new DaoFilterGroupItem(1L, 0, PRODUCTS_FILTERING, CALORIE_COUNT_TITLE, "", UNIT_KILO_CALORIES,
                    1L, 1, 1, 0, Util.serialize(new int[]{5000, 50, 5000}), null),
            new DaoFilterGroupItem(2L, 1, PRODUCTS_FILTERING, VEGETARIAN_TITLE, "Only show dishes suitable for vegetarians", "N/A",
                    2L, 0, 0, 1, Util.serialize(Boolean.FALSE), null),
            new DaoFilterGroupItem(3L, 2, PRODUCTS_FILTERING, VEGAN_TITLE, "Only show dishes suitable for vegans", "N/A",
                    2L, 0, 0, 1, Util.serialize(Boolean.FALSE), null))));


    /**
     * Does the database work on the thread pool and touches the adapter only in onPostExecute on
     * the main thread; it relies on the adapter created in setupDialog and on the calorie range
     * read in onResume.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadFilterGroupsLocal(){
        new AsyncTask<Void,Void,List<DaoFilterGroup>>() {
            @Override
            protected List<DaoFilterGroup> doInBackground(Void... v) {
                // Clears the session's entity caches so the queries below load rows from the
                // database instead of returning cached entities.
                Accessor.getCurrent().getDaoSession().clear();
                // Groups are written before items because updateFilterItems reads the stored
                // groups to drop items whose group no longer exists.
                updateFilterGroups(mDefaultFilterGroups);
                updateFilterItems(mDefaultFilterGroupItems);
                // After the pruning above, the products-mode groups left are exactly those whose
                // ids are among the defaults.
                return Accessor.getCurrent().getDaoSession().getDaoFilterGroupDao().queryBuilder().where(DaoFilterGroupDao.Properties.FilterMode.eq(PRODUCTS_FILTERING)).list();
            }

            @Override
            protected void onPostExecute(List<DaoFilterGroup> groups) {
                super.onPostExecute(groups);
                // Holding the list's lock makes the clear-and-refill one step for any code
                // synchronizing on it; the adapter rows are rebuilt from scratch and redrawn with
                // a full data-set change.
                synchronized (getFilterGroups()) {
                    getFilterGroups().clear();
                    getFilterGroups().addAll(groups);
                    mHeterogeneousAdapter.getItems().clear();
                    mHeterogeneousAdapter.getItems().addAll(getElementsForFilterGroups(getFilterGroups()));
                    mHeterogeneousAdapter.notifyDataSetChanged();
                }
            }

            // Deletes products-mode groups whose id is not in the given list, then inserts or
            // replaces the given ones, in one transaction; e.g. a stored group 7 is removed while
            // groups 1 and 2 are rewritten.
            private void updateFilterGroups(final List<DaoFilterGroup> filterGroups){
                Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        final List<Long> allGroupIds = new ArrayList<Long>(filterGroups.size());
                        for(DaoFilterGroup group : filterGroups){
                            allGroupIds.add(group.getId());
                        }
                        QueryBuilder<DaoFilterGroup> filterGroupDelete = Accessor.getCurrent().getDaoSession().queryBuilder(DaoFilterGroup.class);
                        filterGroupDelete.where(DaoFilterGroupDao.Properties.FilterMode.eq(PRODUCTS_FILTERING));
                        filterGroupDelete.where(DaoFilterGroupDao.Properties.Id.notIn(allGroupIds));
                        filterGroupDelete.buildDelete().executeDeleteWithoutDetachingEntities();
                        Accessor.getCurrent().getDaoSession().getDaoFilterGroupDao().insertOrReplaceInTx(filterGroups);
                    }
                });
            }

            // Rewrites the given items in one transaction, first pruning stored items and settings
            // that no longer match them.
            private void updateFilterItems(final List<DaoFilterGroupItem> filterItems){
                Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        //Create mutable list
                        List<DaoFilterGroupItem> itemsToStore = new ArrayList<DaoFilterGroupItem>(filterItems);
                        List<Long> filterItemIdsNotRemove = new ArrayList<Long>();
                        List<Long> allItemIds = new ArrayList<Long>(itemsToStore.size());
                        for(DaoFilterGroupItem item : itemsToStore){
                            allItemIds.add(item.getId());

                            // Set the calorie slider defaults from the passed-in calorie range
                            if(item.getTitle().toLowerCase().contains(CALORIE_COUNT_TITLE.toLowerCase())){
                                // The item objects are the ones held in mDefaultFilterGroupItems,
                                // since only the list was copied, so these new defaults stay on
                                // those objects for later loads too.
                                item.setDefaults(Util.serialize(new int[]{mMaxCalorieValue, mMinCalorieValue, mMaxCalorieValue}));
                            }
                        }
                        List<Long> allGroupIds = new ArrayList<Long>();
                        List<DaoFilterGroup> allExistingGroups = Accessor.getCurrent().getDaoSession().getDaoFilterGroupDao().queryBuilder().where(DaoFilterGroupDao.Properties.FilterMode.eq(PRODUCTS_FILTERING)).list();
                        for(DaoFilterGroup group : allExistingGroups){
                            allGroupIds.add(group.getId());
                        }
                        QueryBuilder<DaoFilterGroupItem> filterGroupItemDelete = Accessor.getCurrent().getDaoSession().queryBuilder(DaoFilterGroupItem.class);
                        filterGroupItemDelete.where(DaoFilterGroupItemDao.Properties.FilterMode.eq(PRODUCTS_FILTERING));
                        // Deletes products-mode items whose id is not among the given items or
                        // whose group id is not among the stored groups; the OR group is ANDed
                        // with the mode condition.
                        filterGroupItemDelete.whereOr(DaoFilterGroupItemDao.Properties.Id.notIn(allItemIds),
                                DaoFilterGroupItemDao.Properties.FilterGroupId.notIn(allGroupIds));
                        filterGroupItemDelete.buildDelete().executeDeleteWithoutDetachingEntities();

                        QueryBuilder<DaoFilterSetting> filterSettingDelete = Accessor.getCurrent().getDaoSession().queryBuilder(DaoFilterSetting.class);
                        filterSettingDelete.where(DaoFilterSettingDao.Properties.FilterMode.eq(PRODUCTS_FILTERING));
                        // Settings whose filter id no longer names a given item are removed; the
                        // second condition uses filterItemIdsNotRemove, which stays empty here.
                        WhereCondition notDeletable = DaoFilterSettingDao.Properties.FilterId.notIn(allItemIds);
                        WhereCondition isDeletable = DaoFilterSettingDao.Properties.FilterId.in(filterItemIdsNotRemove);
                        filterSettingDelete.whereOr(notDeletable, isDeletable);
                        filterSettingDelete.buildDelete().executeDeleteWithoutDetachingEntities();
                        // insertOrReplace is keyed by id, so a stored item with id 1 is
                        // overwritten with the new title, description and defaults.
                        Accessor.getCurrent().getDaoSession().getDaoFilterGroupItemDao().insertOrReplaceInTx(itemsToStore);
                    }
                });
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /*
     ********** SETUP **********
     */
    private void onConfigureAllergensLink(final View rootView)
    {
        // Shows the allergens area and hides the secondary apply button; INVISIBLE keeps its
        // layout space. The link stays visible only when the style enables it and the current
        // venue has an allergen external link.
        StyleHelper styleHelper = StyleHelper.getInstance();

        final LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.allergens_frame);
        linearLayout.setVisibility(View.VISIBLE);

        Button btnApply = (Button) rootView.findViewById(R.id.btn_filter_apply2);
        btnApply.setVisibility(View.INVISIBLE);

        final TextView allergensLink = (TextView) rootView.findViewById(R.id.allergensLink);

        if(styleHelper.getShowAllergensButton())
        {
            allergensLink.setText(styleHelper.getAllergensLinkTitle());
            styleHelper.setStyledAllergenMenuLink(allergensLink);

            // Runs synchronously on the calling thread; limit(1) with unique() yields at most one
            // link or null.
            final ExternalLink lAllergenExternalLink = Accessor.getCurrent().getDaoSession().getExternalLinkDao().queryBuilder()
                    .where(ExternalLinkDao.Properties.VenueId.eq(Accessor.getCurrent().getCurrentVenueId()),
                            ExternalLinkDao.Properties.Type.like(ExternalLink.ExternalLinkType.ALLERGEN.type))
                    .limit(1)
                    .unique();

            if(lAllergenExternalLink != null) {
                allergensLink.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Dismisses first, then logs the tap and opens the link page through the
                        // host, which must be a SlidingMenuActivity or the cast throws
                        // ClassCastException.
                        dismiss();
                        FirebaseAnalyticsLogs.logEventRegister(getActivity(), AllergensLogsType.ALLERGENS_FILTER_DIALOG, 1L);
                        ((SlidingMenuActivity) getActivity()).onNavigateToSpecial(lAllergenExternalLink.getUrl(), "Allergens", false, new ArrayList<>(0), new ArrayList<>(0), null, false, null, false);
                    }
                });
            }
            else
            {
                allergensLink.setVisibility(View.GONE);
            }
        }
        else
        {
            allergensLink.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the sheet's view and wires its controls; the list starts empty and is filled later by
     * loadFilterGroupsLocal.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style)
    {
        super.setupDialog(dialog, style);

        final View dialogView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_filter, null);
        // The content view must be set before the behavior is read below, because the behavior
        // lives on the layout params of dialogView's parent, which only exists after this call.
        dialog.setContentView(dialogView);

        onConfigureAllergensLink(dialogView);

        /*
         * TOP BAR
         */
        final ImageButton closeButton = (ImageButton) dialogView.findViewById(R.id.btn_filter_close);
        // The close button only dismisses; choices not yet applied stay unsaved.
        StyleHelper.getInstance().setStyledImageButton(closeButton);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        /*
         * APPLY FILTERS BUTTON
         */
        final Button btnApplyFilters = (Button) dialogView.findViewById(R.id.btn_filter_apply);
        StyleHelper.getInstance().setStyledButton(btnApplyFilters);
        btnApplyFilters.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View view)
            {
                /*
                 * Create settings to be saved
                 */
                final List<DaoFilterSetting> filterSettingsToSave = new ArrayList<>(0);
                // Walks every row in the adapter, bound or not; headers and footers ignore the
                // visitor, so only item rows are considered.
                for (Iterator<FilterElement> iterator = mHeterogeneousAdapter.getItems().iterator(); iterator.hasNext(); )
                {
                    FilterElement filterElement = iterator.next();
                    filterElement.onVisited(new ISheetElementVisitor()
                    {
                        @Override
                        public void onVisit(FilterItemElement itemElement)
                        {
                            /*
                             * If a setting is active, add it to the list to be saved
                             */
                            if (activeFilterSettingsList.contains(itemElement.getFilterItem().getId()))
                            {
                                // The row's own setting object is saved, so it carries whatever
                                // value the toggle or slider last wrote into it.
                                DaoFilterSetting setting = itemElement.getFilterSetting();
                                setting.setFilterMode(BottomSheetFilterFragment.PRODUCTS_FILTERING);
                                filterSettingsToSave.add(setting);

                            }
                            /*
                             * If a slider has no value set, save it with its default maximum value
                             */
                            else if (mShouldApplyUnsetSliders && itemElement.getFilterSetting().getValue() == null && itemElement.getFilterItem().getLayoutType() != null
                                    && itemElement.getFilterItem().getLayoutType().equals(1))
                            {
                                // Example: slider defaults {900, 100, 900} give a saved value of
                                // 900. A null deserialization skips the slider, and the cast needs
                                // the defaults to be an int array.
                                Object defaultValue = Util.deserialize(itemElement.getFilterItem().getDefaults());
                                if (defaultValue != null)
                                {
                                    int[] sliderDefaults = (int[]) defaultValue;
                                    itemElement.getFilterSetting().setValue(Util.serialize(sliderDefaults[2])); //2 is the index of the slider maximum
                                    DaoFilterSetting setting = itemElement.getFilterSetting();
                                    setting.setFilterMode(BottomSheetFilterFragment.PRODUCTS_FILTERING);
                                    filterSettingsToSave.add(setting);
                                }
                            }
                        }
                    });
                }

                // Runs in one transaction on the main thread, where onClick runs. Every
                // products-mode setting is deleted first, so filters left out of the list end up
                // with no stored setting, then the collected ones are inserted.
                Accessor.getCurrent().getDaoSession().runInTx(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Store all filter settings
                        QueryBuilder<DaoFilterSetting> deleteSettingsQuery = Accessor.getCurrent().getDaoSession().queryBuilder(DaoFilterSetting.class);
                        deleteSettingsQuery.where(DaoFilterSettingDao.Properties.FilterMode.eq(BottomSheetFilterFragment.PRODUCTS_FILTERING));
                        deleteSettingsQuery.buildDelete().executeDeleteWithoutDetachingEntities();
                        Accessor.getCurrent().getDaoSession().getDaoFilterSettingDao().insertOrReplaceInTx(filterSettingsToSave);

                        // The posted list is re-read from the database rather than taken from
                        // filterSettingsToSave, so subscribers get exactly what was stored.
                        List<DaoFilterSetting> filterSettings = Accessor.getCurrent().getDaoSession().queryBuilder(DaoFilterSetting.class)
                                .where(DaoFilterSettingDao.Properties.FilterMode.eq(PRODUCTS_FILTERING)).list();

                        EventBus.getDefault().post(new EventFiltersModified(filterSettings));
                    }
                });

                // Dismisses only after the transaction and the post have returned.
                dismiss();
            }
        });

        /*
         * TITLE
         */
        final TextView titleView = (TextView) dialogView.findViewById(R.id.tv_filter_title);
        // Applies the shared navigation-bar title styling, then forces black text over whatever
        // colour that styling set.
        BaseActivity.setStylediZoneNavigationBarTitle(titleView, titleView.getText().toString());
        titleView.setTextColor(Color.BLACK);

        /*
         * CLEAR BUTTON
         */
        final Button clearButton = (Button) dialogView.findViewById(R.id.btn_filter_clear);
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View view)
            {
                // Reset all UI components to default values on the UI thread
                new AsyncTask<Void, Void, Void>()
                {

                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        // No background work; the task only defers the reset to onPostExecute,
                        // which runs on the main thread after a pass through the thread pool.
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid)
                    {
                        for (Iterator<FilterElement> iterator = mHeterogeneousAdapter.getItems().iterator(); iterator.hasNext(); )
                        {
                            FilterElement filterElement = iterator.next();
                            filterElement.onVisited(new ISheetElementVisitor()
                            {
                                @Override
                                public void onVisit(FilterItemElement itemElement)
                                {
                                    // Each row puts its setting back to its defaults and redraws
                                    // if it has been bound; nothing is written to the database
                                    // until Apply.
                                    itemElement.resetFilter();
                                }
                            });
                        }
                        // Cleared after the resets, so any entry that a switch listener adds while
                        // they run is discarded.
                        activeFilterSettingsList.clear();
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        String font = StyleHelper.getInstance().getToolbarNavigationFont();
        // Text size is 14sp plus the style's toolbar title offset, e.g. an offset of 2 gives 16sp.
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + StyleHelper.getInstance().getToolbarTitleFontOffset());
        // if we have a custom font set...

        if (font != null && font.length() > 0)
        {
            // load the font...
            try
            {
                // A font that fails to load is logged and the button keeps its current typeface.
                Typeface typeFace = FontCacheHelper.getFont(getContext().getAssets(), font);

                clearButton.setTypeface(typeFace);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        // States are matched in order and the first match wins, so the empty spec placed last is
        // the fallback for enabled, unpressed text.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]
                        {
                                new int[]{-android.R.attr.state_enabled}, //disabled
                                new int[]{android.R.attr.state_pressed},
                                new int[]{} //enabled
                        },
                new int[]
                        {
                                Color.argb(255, 174, 174, 174), //disabled
                                Util.findColor(StyleHelper.getInstance().getButtonSelectedBackgroundColor()),//pressed
                                Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor())
                        }
        );
        clearButton.setTextColor(colorStateList);
        // Removing the background leaves a text-only button whose text colour alone shows its
        // state.
        clearButton.setBackground(null);


        // Looked up on the dialog rather than on dialogView; onUpdateButton reads it, so it must
        // be set before the sheet can slide.
        mFrameLayout = (CoordinatorLayout) dialog.findViewById(R.id.filter_framelayout);

        // Bottom sheet behaviour
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) dialogView.getParent()).getLayoutParams();
        // The cast requires the parent's layout params to carry a BottomSheetBehavior; it is
        // handed to the base class and given the callback below.
        final BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
        setBottomSheetBehavior(behavior);
        getBottomSheetBehavior().setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState)
            {
                // Swiping the sheet fully away dismisses the dialog.
                if (newState == BottomSheetBehavior.STATE_HIDDEN)
                {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset)
            {
                // Recomputes the apply button's position through onUpdateButton on every slide
                // step.
                onUpdateButton(btnApplyFilters);
            }
        });

        mFrameLayout.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                // Example: a visibility with SYSTEM_UI_FLAG_FULLSCREEN set gives false; with
                // neither flag set it gives true.
                mNavBarVisible = (visibility & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN)) == 0;
            }
        });

        /*
         * LIST
         */
        final RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_filter_choices);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no rows; loadFilterGroupsLocal fills the list after onResume.
        mHeterogeneousAdapter = new HeterogeneousAdapter<>(new ArrayList<FilterElement>(0));
        recyclerView.setAdapter(mHeterogeneousAdapter);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

    /**
     * Builds the flat row list: for each group in ascending sort order, a header when its name is
     * non-empty, its items in ascending sort order, then a footer. Both the group list and each
     * group's item list are sorted in place.
     */
    private List<FilterElement> getElementsForFilterGroups(final List<DaoFilterGroup> filterGroups){
        return new ArrayList<FilterElement>()
        {
            {
                Collections.sort(filterGroups, filterGroupComparator());
                for(DaoFilterGroup group : filterGroups){
                    if(group.getName() != null && !group.getName().isEmpty()){
                        add(new FilterSectionHeader(group));
                    }
                    List<DaoFilterGroupItem> filterItems = group.getFilterGroupItemList();
                    if(filterItems != null) {
                        Collections.sort(filterItems, filterItemComparator());
                        for (int itemPosition = 0; itemPosition < filterItems.size(); itemPosition++) {
                            DaoFilterGroupItem filterItem = filterItems.get(itemPosition);
                            // Reads the stored setting for this item; when there is none, a fresh
                            // one holding only the filter id is used, so choices not yet saved
                            // still have an object to write into.
                            DaoFilterSetting filterSetting = Accessor.getCurrent().getDaoSession().getDaoFilterSettingDao().queryBuilder().where(DaoFilterSettingDao.Properties.FilterId.eq(filterItem.getId())).build().unique();
                            if(filterSetting == null) {
                                filterSetting = new DaoFilterSetting();
                                filterSetting.setFilterId(filterItem.getId());
                            }

                            // Layout type 0 becomes a toggle and 1 a slider; any other layout type
                            // adds no row for that item.
                            switch (filterItem.getLayoutType()) {
                                case 0: // toggle
                                    add(new FilterItemToggle(filterItem, filterSetting));
                                    break;
                                case 1: // slider
                                    add(new FilterItemSlider(filterItem, filterSetting));
                                    break;
                            }
                        }
                    }
                    // Every group ends with a footer, even a nameless one without a header; e.g. a
                    // nameless group with one slider followed by a named group with two toggles
                    // gives slider, footer, header, toggle, toggle, footer.
                    add(new FilterSectionFooter());
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Arguments are read on every resume before loading, so updateFilterItems uses the current
        // range; with no bundle the previous values stay.
        final Bundle extras = getArguments();
        if(extras != null)
        {
            mMinCalorieValue = extras.containsKey(INTENTKEY_CALORIES_MIN) ? getArguments().getInt(INTENTKEY_CALORIES_MIN) : MIN_CALORIE_VALUE;
            mMaxCalorieValue = extras.containsKey(INTENTKEY_CALORIES_MAX) ? getArguments().getInt(INTENTKEY_CALORIES_MAX) : MAX_CALORIE_VALUE;
        }

        loadFilters();
    }

    /**
     * Each call reloads from the database and replaces the adapter rows instead of merging them.
     */
    private void loadFilters(){
        loadFilterGroupsLocal();

    }

    /*
     ********** HELPER METHODS **********
     */

    private void onUpdateButton(final Button button)
    {
        // Collects the screen height, the button's height and, only while the navigation bar is
        // hidden, its height, and passes them with the frame to the base class along with this
        // fragment as the IOnUpdateButton callback.
        int[] frameheightarray = new int[2];

        mFrameLayout.getLocationOnScreen(frameheightarray);
        int height = getScreenHeight();

        // getHeight returns 0 until the button has been laid out.
        int buttonheightparam = button.getHeight();

        int navigationbarheight = 0;

        if (mNavBarVisible == false)
        {
            navigationbarheight = getNavigationBarHeight();
        }

        super.onUpdateButton(button, getFrameLayout(), height, buttonheightparam, navigationbarheight, this);
    }

    /**
     * Replaces the view's layout params with CoordinatorLayout params whose left and top margins
     * are the given offsets and whose right and bottom margins are 0; width and height carry over,
     * but no behavior is set on the new params.
     */
    @Override
    public void setPosition(View _view, int _left, int _top)
    {
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(_view.getLayoutParams());
        marginParams.setMargins(_left, _top, 0, 0);
        CoordinatorLayout.LayoutParams bottomsheetparams = new CoordinatorLayout.LayoutParams(marginParams);
        _view.setLayoutParams(bottomsheetparams);
    }

    private List<DaoFilterGroup> getFilterGroups()
    {return mFilterGroups;}

    private CoordinatorLayout getFrameLayout()
    {return mFrameLayout;}

    private int getScreenHeight() {
        // Full display height in pixels, taken from the application resources.
        DisplayMetrics displayMetrics = getActivity().getApplicationContext().getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    // Height of the system navigation bar, or 0 if the resource is not available
    public int getNavigationBarHeight() {
        // Looks the platform dimension up by name at run time; the value is returned whether or
        // not the bar is currently shown.
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (id > 0)
        {
            return getResources().getDimensionPixelSize(id);
        }
        return 0;
    }


    /**
     * Ascending by sort order; Integer.compare avoids the overflow a subtraction could hit, and
     * Collections.sort is stable, so equal orders keep their list order.
     */
    public static Comparator<DaoFilterGroup> filterGroupComparator(){
        return new Comparator<DaoFilterGroup>() {
            @Override
            public int compare(DaoFilterGroup groupA, DaoFilterGroup groupB) {
                int sortA = groupA.getSortOrder();
                int sortB = groupB.getSortOrder();
                return Integer.compare(sortA, sortB);
            }
        };
    }

    /**
     * Same ordering for the items within a group: ascending sort order, with ties left in list
     * order.
     */
    public static Comparator<DaoFilterGroupItem> filterItemComparator(){
        return new Comparator<DaoFilterGroupItem>() {
            @Override
            public int compare(DaoFilterGroupItem groupA, DaoFilterGroupItem groupB) {
                int sortA = groupA.getSortOrder();
                int sortB = groupB.getSortOrder();
                return Integer.compare(sortA, sortB);
            }
        };
    }

    /**
     * Marks or unmarks a filter id for saving. Adding skips ids already present; because the
     * argument is a Long, remove resolves to the object overload and removes by value, not by
     * index.
     */
    private void updateActiveFilterSetting(final Long settingToChange, boolean settingIsActive, boolean shouldNotifyChangeToUI)
    {
        if(settingIsActive)
        {
            if(activeFilterSettingsList.contains(settingToChange) == false)
            {
                activeFilterSettingsList.add(settingToChange);
            }
        }
        else
        {
            activeFilterSettingsList.remove(settingToChange);
        }
        // Set on every call, so the first slider bind already enables saving unset sliders on
        // Apply.
        mShouldApplyUnsetSliders = true;

        if(shouldNotifyChangeToUI)
        {
            // Read the previous and current value of every filter setting
            for (Iterator<FilterElement> iterator = mHeterogeneousAdapter.getItems().iterator(); iterator.hasNext(); )
            {
                FilterElement filterElement = iterator.next();
                filterElement.onVisited(new ISheetElementVisitor()
                {
                    @Override
                    public void onVisit(FilterItemElement itemElement)
                    {
                        DaoFilterSetting daoFilterSetting = itemElement.getFilterSetting();
                        // The previous value is the one recorded in mPreviouslySavedSettingValues
                        // at the row's last bind; each value is deserialized only when present.
                        Object previousSettingValue = mPreviouslySavedSettingValues.get(daoFilterSetting.getFilterId()) != null ? Util.deserialize(mPreviouslySavedSettingValues.get(daoFilterSetting.getFilterId())) : null;
                        Object value = itemElement.getFilterSetting().getValue() != null ? Util.deserialize(itemElement.getFilterSetting().getValue()) : null;
                        if (previousSettingValue != null)
                        {
                            previousSettingValue.toString();
                        }
                        if (value != null)
                        {
                            value.toString();
                        }
                    }
                });
            }
        }
    }

    /**
     * Base for every adapter row; it implements the visitor's Adapter side so loops can reach item
     * rows without type checks.
     */
    private abstract class FilterElement extends HeterogeneousAdapter.Element implements ISheetElementVisitor.Adapter
    {
        TextView getHeaderInViewHolder(RecyclerView.ViewHolder viewHolder){
            return (TextView) viewHolder.itemView.findViewById(R.id.txt_filter_header);
        }

        /**
         * An empty name hides the header view with GONE and clears its text.
         */
        void setSectionName(String sectionName, TextView txtSectionHeader) {
            txtSectionHeader.setVisibility(sectionName.isEmpty() ? View.GONE : View.VISIBLE);
            txtSectionHeader.setText(sectionName.isEmpty() ? "" : sectionName);
        }
    }

    /**
     * Header row for a named group; it is created only when the group name is non-empty.
     */
    private class FilterSectionHeader extends FilterElement{

        private final DaoFilterGroup mGroup;

        public FilterSectionHeader(DaoFilterGroup group){
            mGroup = group;
        }

        @Override
        public int getResourceId()
        {return R.layout.listitem_filtergroup_header;}

        @Override // ViewHolder
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {
            final TextView txtFilterHeader = getHeaderInViewHolder(viewHolder);
            setSectionName(mGroup.getName(), txtFilterHeader);
        }

        @Override // Visitor
        public void onVisited(ISheetElementVisitor visitor) {
            // No op... we don't respond to visits
        }

    }

    /**
     * Separator row closing each group; it has nothing to bind and ignores visitors.
     */
    private class FilterSectionFooter extends FilterElement{

        private FilterSectionFooter(){
        }

        @Override
        public int getResourceId()
        {return R.layout.listitem_separator;}

        @Override // ViewHolder
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {

        }

        @Override // Visitor
        public void onVisited(ISheetElementVisitor visitor) {
            // No op... we don't respond to visits
        }
    }

    /**
     * Row backed by one filter item and the setting object that collects the user's choice; that
     * same setting object is what Apply saves.
     */
    private abstract class FilterItemElement extends FilterElement
    {
        // Used to determine the first instance of onBindViewHolder being triggered is the moment of opening the dialog.
        // It will be set to true in onBindViewHolder after performing the logic on the first instance only.
        boolean mShowingApplyButton = false;
        private final DaoFilterGroupItem mFilterItem;
        private final DaoFilterSetting mFilterSetting;



        FilterItemElement(DaoFilterGroupItem item, DaoFilterSetting setting){
            mFilterItem = item;
            mFilterSetting = setting;
        }

        @Override // ViewHolder
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {
            //Record old value in the map in order to compare differences between old and new values when calling updateActiveFilterSetting
            mPreviouslySavedSettingValues.put(getFilterSetting().getFilterId(), getFilterSetting().getValue());
            final TextView txtFilterHeader = getHeaderInViewHolder(viewHolder);
            txtFilterHeader.setText(mFilterItem.getTitle());

            final TextView txtFilterSubHeader = getSubHeaderInViewHolder(viewHolder);
            txtFilterSubHeader.setTextColor(getResources().getColor(R.color.material_gray_500));
            // The subheader is shown only for a non-empty description; otherwise GONE removes it
            // from the layout.
            if(mFilterItem.getDescription() != null && !mFilterItem.getDescription().isEmpty()) {
                txtFilterSubHeader.setVisibility(View.VISIBLE);
                txtFilterSubHeader.setText(mFilterItem.getDescription());
            }
            else
            {
                txtFilterSubHeader.setVisibility(View.GONE);
            }
        }


        private TextView getSubHeaderInViewHolder(RecyclerView.ViewHolder viewHolder){
            return (TextView) viewHolder.itemView.findViewById(R.id.txt_filter_subheader);
        }

        /**
         * Item rows are the only ones that call the visitor back.
         */
        @Override // Visitor
        public void onVisited(ISheetElementVisitor visitor) {
            visitor.onVisit(this);
        }

        /**
         * Does nothing here; toggles and sliders override it to restore their defaults.
         */
        public void resetFilter(){

        }

        protected DaoFilterGroupItem getFilterItem()
        {return mFilterItem;}

        protected DaoFilterSetting getFilterSetting()
        {return mFilterSetting;}
    }

    /**
     * Stores its choice as a Boolean that is true when the switch differs from the item's default,
     * so with default false the stored value equals the switch state.
     */
    private class FilterItemToggle extends FilterItemElement {

        private RecyclerView.ViewHolder mViewHolder;

        FilterItemToggle(DaoFilterGroupItem item, DaoFilterSetting setting){
            super(item, setting);
        }

        @Override // ViewElement
        public int getResourceId()
        {return R.layout.listitem_filteritem_toggle;}

        @Override // ViewHolder
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {
            super.onBindViewHolder(viewHolder);
            // Kept so that resetFilter can redraw the switch later; it stays null until the first
            // bind.
            mViewHolder = viewHolder;

            final SwitchCompat sc = getSwitchInViewHolder(mViewHolder);
            StyleHelper.getInstance().setStyledSwitchCompat(sc);
            // The listener is attached before refreshSwitch, so setChecked on a recycled switch
            // fires this row's listener rather than one left by an earlier row.
            sc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Example: default false and the switch turned on give true; with default
                    // true, turning it off gives true. During the first bind the third argument is
                    // false, which skips the value loop.
                    Boolean value = isChecked != (Boolean) Util.deserialize(getFilterItem().getDefaults());
                    getFilterSetting().setValue(Util.serialize(value));
                    updateActiveFilterSetting(getFilterSetting().getFilterId(), value, mShowingApplyButton);
                }
            });

            // Sets the switch from the stored value; mShowingApplyButton turns true only
            // afterwards, so a change fired by this first refresh passes false.
            refreshSwitch(sc);
            mShowingApplyButton = true;
        }

        private SwitchCompat getSwitchInViewHolder(RecyclerView.ViewHolder viewHolder){
            if(viewHolder != null) {
                return (SwitchCompat) viewHolder.itemView.findViewById(R.id.sc_filter_switch);
            }
            return null;
        }

        @Override
        public void resetFilter() {
            super.resetFilter();
            // Stores the serialized default itself; with default false that is false, which
            // refreshSwitch shows as unchecked. Before the first bind only the value changes.
            getFilterSetting().setValue(getFilterItem().getDefaults());
            refreshSwitch(getSwitchInViewHolder(mViewHolder));
        }

        private void refreshSwitch(SwitchCompat sc){
            if(sc != null) {
                // Checked is stored value != default, the inverse of the listener's mapping; with
                // no stored value the default itself is shown, and a null default leaves the
                // switch untouched.
                Boolean initiallyOn = (Boolean) Util.deserialize(getFilterItem().getDefaults());
                Boolean currentValue = (Boolean) Util.deserialize(getFilterSetting().getValue());
                if(initiallyOn != null) {
                    sc.setChecked(currentValue != null ? !currentValue.equals(initiallyOn) : initiallyOn);
                }
            }
        }
    }

    /**
     * Stores an Integer between the item's min and max defaults and maps it linearly onto the
     * SeekBar's progress range.
     */
    private class FilterItemSlider extends FilterItemElement {

        private static final int SLIDER_DEFAULT_MIN_VALUE = 0;

        private RecyclerView.ViewHolder mViewHolder;

        FilterItemSlider(DaoFilterGroupItem item, DaoFilterSetting setting){
            super(item, setting);
        }

        @Override // ViewElement
        public int getResourceId()
        {return R.layout.listitem_filteritem_slider;}

        @Override // ViewHolder
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {
            super.onBindViewHolder(viewHolder);
            mViewHolder = viewHolder;

            final TextView txtFilterValue = getFilterValueInViewHolder(mViewHolder);

            final SeekBar sbFilterSlider = getSeekBarInViewHolder(mViewHolder);
            sbFilterSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags write a value; refreshSlider's own setProgress reports
                    // fromUser false and leaves the setting unchanged.
                    if(fromUser){
                        double sliderProgressApproxPercentage = ((double) seekBar.getProgress()) / ((double) sbFilterSlider.getMax());
                        // Example: min 100, max 900, a bar max of 100 and progress 50 give 0.5 and
                        // 100 + 0.5 * 800 = 500; the int cast truncates any fraction.
                        double newSliderValue = getSliderDefaultMinValue() + (sliderProgressApproxPercentage * (getSliderDefaultMaxValue()-getSliderDefaultMinValue()));
                        getFilterSetting().setValue(Util.serialize((int) newSliderValue));
                        final String sliderText = Util.deserialize(getFilterSetting().getValue()) + " " + getFilterItem().getMeasurement();
                        txtFilterValue.setText(sliderText);

                        // Marks the filter active whenever the serialized value is non-null.
                        updateActiveFilterSetting(getFilterSetting().getFilterId(), getFilterSetting().getValue() != null, mShowingApplyButton);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Slider styling is applied only from Lollipop up; older versions keep the default
            // look.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                StyleHelper.getInstance().setStyledSeekBar(sbFilterSlider);
            }

            // Refreshing itself calls updateActiveFilterSetting; the call below runs after it, so
            // on bind the row ends up active exactly when a value is stored.
            refreshSlider(getSeekBarInViewHolder(mViewHolder), getFilterValueInViewHolder(mViewHolder));

            updateActiveFilterSetting(getFilterSetting().getFilterId(), getFilterSetting().getValue() != null, mShowingApplyButton);

            mShowingApplyButton = true;
        }

        private SeekBar getSeekBarInViewHolder(RecyclerView.ViewHolder viewHolder){
            if(viewHolder != null) {
                return (SeekBar) viewHolder.itemView.findViewById(R.id.sb_filter_slider);
            }
            return null;
        }

        private TextView getFilterValueInViewHolder(RecyclerView.ViewHolder viewHolder){
            if(viewHolder != null) {
                return (TextView) viewHolder.itemView.findViewById(R.id.txt_filter_value);
            }
            return null;
        }

        @Override
        public void resetFilter() {
            super.resetFilter();
            getFilterSetting().setValue(Util.serialize(getSliderDefaultValue()));
            refreshSlider(getSeekBarInViewHolder(mViewHolder), getFilterValueInViewHolder(mViewHolder));
        }

        /**
         * Falls back to the default value when none is stored or the stored object is not an
         * Integer, then marks the filter active only when the value differs from the default;
         * Integer != int unboxes, so values are compared, not references.
         */
        private void refreshSlider(SeekBar sb, TextView txt){
            if(sb != null) {
                Integer sliderValue = getSliderDefaultValue();
                if(getFilterSetting().getValue() != null) {
                    Object serializeSliderVal = Util.deserialize(getFilterSetting().getValue());
                    if (serializeSliderVal != null) {
                        try {
                            sliderValue = (Integer) serializeSliderVal;
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                    }
                }

                updateActiveFilterSetting(getFilterSetting().getFilterId(), sliderValue != getSliderDefault(0), mShowingApplyButton);

                // Example: min 100, max 900 and value 500 give (500 - 100) / 800 = 0.5, progress
                // 50 on a bar with max 100, and the text "500 kcal".
                double sliderProgressApproxPercentage = (sliderValue.longValue() - getSliderDefaultMinValue()) / ((double) (getSliderDefaultMaxValue()-getSliderDefaultMinValue()));
                sb.setProgress((int) Math.round(sliderProgressApproxPercentage * sb.getMax()));
                txt.setText("" + sliderValue + " " + getFilterItem().getMeasurement());
            }
        }

        private int getSliderDefaultValue(){
            return getSliderDefault(0);
        }

        private int getSliderDefaultMinValue(){
            return getSliderDefault(1);
        }

        private int getSliderDefaultMaxValue(){
            return getSliderDefault(2);
        }

        /**
         * Returns element arrayIndex of the deserialized int array, where 0 is the default, 1 the
         * minimum and 2 the maximum; it returns 0 when no defaults are stored, deserialization
         * yields null, or the object is not an int array.
         */
        private int getSliderDefault(int arrayIndex){
            try {
                int defValue = 0;
                byte[] sliderDefaultSerialized = getFilterItem().getDefaults();
                if(sliderDefaultSerialized != null){
                    int[] sliderDefaults = null;
                    sliderDefaults = (int[]) Util.deserialize(getFilterItem().getDefaults());
                    if (sliderDefaults != null) {
                        defValue = sliderDefaults[arrayIndex];
                    }
                }
                return defValue;
            } catch (ClassCastException e){
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Visitor over adapter rows with one callback for item rows; headers and footers implement
     * onVisited as no-ops, so loops over all rows reach only filters.
     */
    private interface ISheetElementVisitor
    {
        void onVisit(FilterItemElement itemElement);

        interface Adapter
        {
            void onVisited(final ISheetElementVisitor visitor);
        }
    }
}
