/*
 * Shows a bottom-sheet dialog of venue filters, lets the user change them with switches and
 * sliders, and stores the chosen settings in the local greenDAO session. On each resume a
 * background task rewrites the stored venue filter rows: one fixed group, plus one item per
 * distinct service mode found in the venue/service-mode join table. It then reads the groups back
 * and, on the main thread, rebuilds the adapter's element list from them and from any saved
 * settings. Elements are reached through a small visitor interface to which only item elements
 * respond. Apply replaces all stored venue settings with those for ids in
 * activeFilterSettingsList, posts EventFiltersModified and reports the count to the listener. The
 * adapter that the load result fills is created in setupDialog.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.ixvonor.data.JoinVenueServiceMode;
import com.ixvonor.data.ServiceMode;
import com.ixvonor.events.EventFiltersModified;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.fragments.CoreBottomSheetDialogFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.FontCacheHelper;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Passes itself as the callback argument of the base onUpdateButton, and supplies setPosition for
 * moving a view by margins inside the CoordinatorLayout.
 */
public class BottomSheetVenueFilterFragment extends CoreBottomSheetDialogFragment implements CoreBottomSheetDialogFragment.IOnUpdateButton {
    /**
     * Filter mode stamped on every group, item and setting written here and used as a condition in
     * every query and delete, so rows stored under other filter modes in the same tables are left
     * alone.
     */
    public static final Long VENUES_FILTERING = 2L;
    /**
     * Id of the single default group, and also the offset added to each service mode id to form
     * item ids; for example, mode 4 gives item id 7.
     */
    private static final long FILTERS_MENU_BUTTON_ID = 3;
    /**
     * May stay null; both calls on it are guarded.
     */
    private IBottomVenueFragmentListener iBottomVenueFragmentListener;
    public void setiBottomVenueFragmentListener(IBottomVenueFragmentListener iBottomVenueFragmentListener) {
        this.iBottomVenueFragmentListener = iBottomVenueFragmentListener;
    }
    /**
     * Synchronized list; onPostExecute also locks on it while replacing its contents and sorting
     * it.
     */
    private List<DaoFilterGroup> mFilterGroups = Collections.synchronizedList(new ArrayList<>());
    private CoordinatorLayout mFrameLayout;
    private HeterogeneousAdapter<FilterElement> mHeterogeneousAdapter;

    /**
     * Ids of filter items whose settings are saved on Apply. updateActiveFilterSetting adds an id
     * only if absent, so it holds no duplicates.
     */
    private List<Long> activeFilterSettingsList = new ArrayList<>(0);
    /**
     * Becomes true on the first call to updateActiveFilterSetting and is never reset. From then
     * on, Apply also saves sliders that have no value, using their maximum.
     */
    private boolean mShouldApplyUnsetSliders;
    /**
     * Serialized setting value per filter id, captured each time an item is bound. A later bind of
     * the same id overwrites the earlier entry.
     */
    public final Map<Long, byte[]> mPreviouslySavedSettingValues = new HashMap<>();

    /**
     * False while the system UI hides the navigation bar or runs fullscreen. In that state
     * onUpdateButton passes the navigation bar height as the footer size.
     */
    private boolean mNavBarVisible = true;

    /**
     * Called from onResume, so the list is rebuilt every time the fragment resumes.
     */
    private void loadFilters() {
        loadFilterGroupsLocal();
    }

    /**
     * Linear search by id. It returns null when nothing matches, and the caller skips that mode.
     */
    private ServiceMode getServiceModeById(int pId, List<ServiceMode>serviceModes){

        for (ServiceMode serviceMode:serviceModes){
            if (serviceMode.getId() == pId){
                return serviceMode;
            }
        }

        return null;
    }

    /**
     * Built once per fragment instance and cached, on the background thread of the first load. It
     * collects the service mode of every non-null join row, removes duplicates, then creates one
     * item per mode that exists in the service mode table. Each item gets the mode's label, the
     * default group id, the venue filter mode and a serialized false value.
     */
    private List<DaoFilterGroupItem> getmDefaultFilterGroupItems() {

        if(mDefaultFilterGroupItems != null)
            return mDefaultFilterGroupItems;

        mDefaultFilterGroupItems = new ArrayList<>();

        String iconPath = "N/A";

        List<JoinVenueServiceMode> joinVenueModeList = Accessor.getCurrent().getDaoSession().getJoinVenueServiceModeDao().loadAll();

        ArrayList<Integer> sIntModeList = new ArrayList<>();

        for (JoinVenueServiceMode mode : joinVenueModeList) {
            // Null join rows contribute no mode.
            if(mode != null)
            sIntModeList.add((int)mode.getServiceMode());
        }

        // Removes duplicates through a HashSet, so the order afterwards follows set iteration. For
        // example, modes [2, 2, 5] become the two values 2 and 5.
        Set<Integer> mySet = new HashSet<>();
        mySet.addAll(sIntModeList);
        sIntModeList.clear();
        sIntModeList.addAll(mySet);

        for (Integer modeId : sIntModeList){

            // Reloads the full service mode table for every distinct mode id.
            ServiceMode currentMode =  getServiceModeById(modeId,Accessor.getCurrent().getDaoSession().getServiceModeDao().loadAll());

            // A mode referenced by a join row but absent from the service mode table produces no
            // item.
            if(currentMode == null)
                continue;

            String label = currentMode.getLabel();
            String orderingOption = StyleHelper.getInstance().getServiceOrderModesVenuesFilterDescription(currentMode.getLabel());

            // The item id is the group id plus the mode id; for example, mode 9 gives id 12.
            mDefaultFilterGroupItems.add(new DaoFilterGroupItem(FILTERS_MENU_BUTTON_ID +  modeId , 0, VENUES_FILTERING, label, null, iconPath, FILTERS_MENU_BUTTON_ID, 0, 0, 1, Util.serialize(false), null));
        }

        return mDefaultFilterGroupItems;
    }

    /**
     * Null until getmDefaultFilterGroupItems first runs.
     */
    private List<DaoFilterGroupItem> mDefaultFilterGroupItems = null;

//    Create dummy filter group
    private final List<DaoFilterGroup> mDefaultFilterGroups = Collections.unmodifiableList(new ArrayList<DaoFilterGroup>(Arrays.asList(
            new DaoFilterGroup(FILTERS_MENU_BUTTON_ID, "", 0, VENUES_FILTERING)
    )));


    /**
     * Background work syncs the stored groups and items with the defaults and then queries the
     * venue groups. onPostExecute, on the main thread, swaps both the group list and the adapter
     * items for the fresh data.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadFilterGroupsLocal() {
        final AsyncTask<Void, Void, List<DaoFilterGroup>> filterGroupLoadTask = new AsyncTask<Void, Void, List<DaoFilterGroup>>() {
            @Override
            protected List<DaoFilterGroup> doInBackground(Void... arg0) {

                // Clears the session's cached entities so the queries that follow read the rows as
                // they are after this task's own deletes and inserts.
                Accessor.getCurrent().getDaoSession().clear();
                // Groups are synced first because updateFilterItems deletes items whose group id
                // is not among the stored venue groups.
                updateFilterGroups(BottomSheetVenueFilterFragment.this.mDefaultFilterGroups);//remove DaoFilterGroup which are not part updated default group
                updateFilterItems(getmDefaultFilterGroupItems()); //update filter group items

                List<DaoFilterGroup> filterGroups = Accessor.getCurrent().getDaoSession().getDaoFilterGroupDao()
                        .queryBuilder().where(DaoFilterGroupDao.Properties.FilterMode.eq(VENUES_FILTERING)).list();

                return filterGroups;
            }

            @Override
            protected void onPostExecute(List<DaoFilterGroup> filterGroups) {
                super.onPostExecute(filterGroups);
                // The adapter list is replaced wholesale, so each element's state comes from the
                // stored settings, not from earlier unsaved edits in the sheet.
                synchronized (getFilterGroups()) {
                    getFilterGroups().clear();
                    getFilterGroups().addAll(filterGroups);
                    mHeterogeneousAdapter.getItems().clear();
                    // Builds the elements on this thread, which also runs a saved-setting query
                    // for each item.
                    mHeterogeneousAdapter.getItems().addAll(getElementsForFilterGroups(getFilterGroups()));
                    mHeterogeneousAdapter.notifyDataSetChanged();
                }
            }

            // In one transaction it deletes venue groups whose id is not in the given list, then
            // inserts or replaces the given groups. Afterwards the venue mode holds just the
            // listed groups, here the single default group.
            private void updateFilterGroups(final List<DaoFilterGroup> filterGroups) {
                Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
                    public void run() {
                        List<Long> filterGroupIdList = new ArrayList<>(filterGroups.size());
                        for (DaoFilterGroup filterGroup : filterGroups) {
                            filterGroupIdList.add(filterGroup.getId());
                        }

                        QueryBuilder queryBuilder = Accessor.getCurrent().getDaoSession().queryBuilder(DaoFilterGroup.class);
                        queryBuilder.where(DaoFilterGroupDao.Properties.FilterMode.eq(VENUES_FILTERING));
                        queryBuilder.where(DaoFilterGroupDao.Properties.Id.notIn(filterGroupIdList));
                        // Deletes by query without detaching entities; the session cache was
                        // already cleared at the start of the task.
                        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();

                        Accessor.getCurrent().getDaoSession().getDaoFilterGroupDao().insertOrReplaceInTx(filterGroups);
                    }
                });
            }

            // In one transaction it deletes venue items that are either not in the new list or
            // point to a group that is no longer stored. It then drops venue settings whose filter
            // id is not among the new items, and finally inserts or replaces the new items.
            private void updateFilterItems(final List<DaoFilterGroupItem> pFilterItems) {
                Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
                    public void run() {
                        // Works on a copy of the cached default list.
                        List<DaoFilterGroupItem> filterGroupItems = new ArrayList<>(pFilterItems);

                        ArrayList<Long> excludedFilterIds = new ArrayList<>();

                        List<Long> filterGroupItemsIdList = new ArrayList<>(filterGroupItems.size());
                        for (DaoFilterGroupItem filterGroupItem : filterGroupItems) {
                            filterGroupItemsIdList.add(filterGroupItem.getId());
                        }

                        // Group ids are read after updateFilterGroups has committed, so they
                        // reflect the groups just written.
                        List<Long> filterGroupIdList = new ArrayList<>();
                        List<DaoFilterGroup> filterGroups = Accessor.getCurrent().getDaoSession().getDaoFilterGroupDao()
                                .queryBuilder().where(DaoFilterGroupDao.Properties.FilterMode.eq(VENUES_FILTERING)).list();
                        for (DaoFilterGroup filterGroup : filterGroups) {
                            filterGroupIdList.add(filterGroup.getId());
                        }

                        QueryBuilder queryBuilder = Accessor.getCurrent().getDaoSession().queryBuilder(DaoFilterGroupItem.class);
                        queryBuilder.where(DaoFilterGroupItemDao.Properties.FilterMode.eq(VENUES_FILTERING));
                        // A row is deleted when either condition holds: an unknown item id or an
                        // unknown group id.
                        queryBuilder.whereOr(DaoFilterGroupItemDao.Properties.Id.notIn(filterGroupItemsIdList),
                                DaoFilterGroupItemDao.Properties.FilterGroupId.notIn(filterGroupIdList));
                        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();

                        // Need to remove any now nonexistent filter settings
                        queryBuilder = Accessor.getCurrent().getDaoSession().queryBuilder(DaoFilterSetting.class);
                        queryBuilder.where(DaoFilterSettingDao.Properties.FilterMode.eq(VENUES_FILTERING));
                        queryBuilder.whereOr(DaoFilterSettingDao.Properties.FilterId.notIn(filterGroupItemsIdList),
                                DaoFilterSettingDao.Properties.FilterId.in(excludedFilterIds));
                        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();


                        // Inserted after the deletes so that the new rows are not removed by them.
                        Accessor.getCurrent().getDaoSession().getDaoFilterGroupItemDao().insertOrReplaceInTx(filterGroupItems);
                    }
                });
            }
        };

        // Runs on the thread pool executor. The load started on each resume is a separate task.
        filterGroupLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }



    /**
     * Resets each item element; headers and footers ignore the visitor. The active list is cleared
     * after the resets, so any id that a reset's refresh callbacks add back does not survive.
     * Nothing is written to the database until Apply.
     */
    public void clearFilters() {
        for(FilterElement e:mHeterogeneousAdapter.getItems()) {
            e.onVisited(new ISheetElementVisitor() {
                @Override
                public void onVisit(FilterItemElement filterItemElement) {
                    filterItemElement.resetFilter();
                }
            });
        }
        activeFilterSettingsList.clear();
    }


    /**
     * Inflates the sheet and wires the close, apply and clear buttons, the title, the bottom sheet
     * behavior and the recycler. The adapter starts empty here and is filled when
     * loadFilterGroupsLocal finishes.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View rootView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_filter, null);
        dialog.setContentView(rootView);

        ImageButton btnClose = (ImageButton) rootView.findViewById(R.id.btn_filter_close);
        StyleHelper.getInstance().setStyledImageButton(btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Final because the onSlide callback below repositions it.
        final Button btnApply = (Button) rootView.findViewById(R.id.btn_filter_apply);
        StyleHelper.getInstance().setStyledButton(btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {

                // Collects the settings to store. Each setting object is the one held by its
                // element and is edited in place.
                final List<DaoFilterSetting> filterSettingsToSave = new ArrayList<>(0);
                for (FilterElement e : mHeterogeneousAdapter.getItems()) {
                    e.onVisited(new ISheetElementVisitor() {
                        @Override
                        public void onVisit(FilterItemElement filterItemElement) {
                            // An active item is saved with its current value, whatever that value
                            // is.
                            if (activeFilterSettingsList.contains(filterItemElement.getFilterItem().getId())) {
                                DaoFilterSetting filterSetting = filterItemElement.getFilterSetting();
                                filterSetting.setFilterMode(VENUES_FILTERING);
                                filterSettingsToSave.add(filterSetting);
                            } else if (mShouldApplyUnsetSliders
                                    && filterItemElement.getFilterSetting().getValue() == null
                                    && filterItemElement.getFilterItem().getLayoutType() != null
                                    && filterItemElement.getFilterItem().getLayoutType().equals(1)) {
                                // Pre-load the slider with its maximum value if the user did not touch the slider
                                int[] defaultValueArray = Util.<int[]>deserialize(filterItemElement.getFilterItem().getDefaults());
                                // The defaults array holds [default, min, max], so index 2 is the
                                // maximum. For example, defaults [10, 0, 50] save 50. Without a
                                // defaults array the slider is not saved.
                                if (defaultValueArray != null) {
                                    filterItemElement.getFilterSetting().setValue(Util.serialize(defaultValueArray[2]));
                                    DaoFilterSetting filterSetting = filterItemElement.getFilterSetting();
                                    filterSetting.setFilterMode(VENUES_FILTERING);
                                    filterSettingsToSave.add(filterSetting);
                                }
                            }
                        }
                    });
                }

                // Runs synchronously on the UI thread. Every stored venue setting is deleted
                // first, so inactive items lose their rows. The collected settings are then
                // inserted, and the rows read back are posted on the default EventBus, all inside
                // the same transaction body.
                Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        // Clear out the current settings
                        QueryBuilder queryBuilder = Accessor.getCurrent().getDaoSession().queryBuilder(DaoFilterSetting.class);
                        queryBuilder.where(DaoFilterSettingDao.Properties.FilterMode.eq(VENUES_FILTERING));
                        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();

                        Accessor.getCurrent().getDaoSession().getDaoFilterSettingDao().insertOrReplaceInTx(filterSettingsToSave);
                        final List<DaoFilterSetting> savedDefaultFilterSettings = Accessor.getCurrent().getDaoSession().queryBuilder(DaoFilterSetting.class)
                                .where(DaoFilterSettingDao.Properties.FilterMode.eq(VENUES_FILTERING)).list();
                        EventBus.getDefault().post(new EventFiltersModified(savedDefaultFilterSettings));
                    }
                });
                int countApplied = 0;


                // The count includes sliders saved at their maximum and is only computed when a
                // listener is set.
                if (iBottomVenueFragmentListener != null){
                    countApplied = filterSettingsToSave.size();
                    iBottomVenueFragmentListener.onFilterApply(countApplied);
                }

                // Dismissing also triggers onDismiss, so the listener receives
                // dismissFilteringDialog after onFilterApply.
                dismiss();
            }
        });

        TextView headerLabel = (TextView) rootView.findViewById(R.id.tv_filter_title);

        // Re-applies the title styling to the label's own text, then forces the text color to
        // black.
        BaseActivity.setStylediZoneNavigationBarTitle(headerLabel, headerLabel.getText().toString());
        headerLabel.setTextColor(Color.BLACK);


        Button btnClearFilter = (Button) rootView.findViewById(R.id.btn_filter_clear);
        btnClearFilter.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {

                // The background step does no work. The resets run in onPostExecute on the main
                // thread after a pass through the thread pool, with the same effect as
                // clearFilters.
                AsyncTask<Void, Void, Void> clearFilterTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        for (FilterElement e : mHeterogeneousAdapter.getItems()) {
                            e.onVisited(new ISheetElementVisitor() {
                                @Override
                                public void onVisit(FilterItemElement filterItemElement) {
                                    filterItemElement.resetFilter();
                                }
                            });
                        }
                        activeFilterSettingsList.clear();
                    }
                };
                clearFilterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        String fontName = StyleHelper.getInstance().getToolbarNavigationFont();
        // The base size is 14sp plus the toolbar title offset from StyleHelper.
        btnClearFilter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + StyleHelper.getInstance().getToolbarTitleFontOffset());
        // The custom font is applied only for a non-empty name. A failure to load it is logged and
        // the default typeface kept.
        if (fontName != null && fontName.length() > 0) {
            try {
                btnClearFilter.setTypeface(FontCacheHelper.getFont(getContext().getAssets(), fontName));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The state lists are matched in order, and the first match wins. Disabled shows grey
        // (174, 174, 174), pressed shows the selected button color, and the empty set at the end
        // catches every other state with the normal button color.
        btnClearFilter.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}}, new int[]{Color.argb(255, 174, 174, 174), Util.findColor(StyleHelper.getInstance().getButtonSelectedBackgroundColor()), Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor())}));
        btnClearFilter.setBackground(null);


        // Looked up in the dialog rather than in rootView; onUpdateButton reads its screen
        // position through getFrameLayout.
        mFrameLayout = (CoordinatorLayout) dialog.findViewById(R.id.filter_framelayout);

        // The parent of the inflated view is the bottom sheet container, and its CoordinatorLayout
        // params carry the BottomSheetBehavior that the casts below expect.
        View viewParent = (View) rootView.getParent();

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) viewParent.getLayoutParams();

        BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
        setBottomSheetBehavior(behavior);
        // Hiding the sheet dismisses the dialog, and each slide step repositions the Apply button.
        getBottomSheetBehavior().setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                onUpdateButton(btnApply);
            }
        });

        mFrameLayout.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The bar counts as visible only when neither flag is set; for example, a
                // visibility value that includes SYSTEM_UI_FLAG_FULLSCREEN gives false.
                mNavBarVisible = ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 && (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
            }
        });



        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_filter_choices);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mHeterogeneousAdapter = new HeterogeneousAdapter<>(new ArrayList<FilterElement>(0));
        recyclerView.setAdapter(mHeterogeneousAdapter);
    }

    /**
     * Reports filterWasChanged on every dismiss, including dismissal by Apply, close, or hiding
     * the sheet.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(iBottomVenueFragmentListener != null)
            iBottomVenueFragmentListener.dismissFilteringDialog(filterWasChanged);
    }

    /**
     * Passes the screen height as the absolute Y coordinate, the button height as the top border,
     * and the navigation bar height as the footer only while the bar is hidden. It supplies itself
     * as the callback.
     */
    private void onUpdateButton(Button button) {
        int[] location = new int[2];

        getFrameLayout().getLocationOnScreen(location);
        int absoluteCoordinateY = getScreenHeight();

        int nHeaderTopBorder = button.getHeight();
        int nFooter = (!mNavBarVisible ? getNavigationBarHeight() : 0);

        super.onUpdateButton(button, getFrameLayout(), absoluteCoordinateY, nHeaderTopBorder, nFooter, this);
    }

    /**
     * Set true only by a toggle's checked-change listener and never reset, so once set it stays
     * true for this fragment instance. Slider moves do not set it.
     */
    private boolean filterWasChanged = false;

    /**
     * Returns an anonymous ArrayList filled in its initializer block. The given groups are sorted
     * in place by sort order, and each group yields an optional header, its sorted items, then a
     * footer. Each item is paired with its saved setting, or with a new setting carrying its
     * filter id when none is stored. Layout type 0 becomes a toggle, 1 a slider, and any other
     * value adds nothing. For example, a group named "" with two items of layout 0 yields [toggle,
     * toggle, footer].
     */
    private List<FilterElement> getElementsForFilterGroups(final List<DaoFilterGroup> pFilterGroups) {
        return new ArrayList<FilterElement>() {
            {
                Collections.sort(pFilterGroups, filterGroupComparator());
                for (DaoFilterGroup filterGroup : pFilterGroups) {
                    // The default group has an empty name, so it gets no header.
                    if (filterGroup.getName() != null && !filterGroup.getName().isEmpty()) {
                        add(new BottomSheetVenueFilterFragment.FilterSectionHeader(filterGroup));
                    }

                    List<DaoFilterGroupItem> filterGroupItems = filterGroup.getFilterGroupItemList();
                    if (filterGroupItems != null) {
                        Collections.sort(filterGroupItems, filterItemComparator());
                        for (int i = 0; i < filterGroupItems.size(); i++) {
                            DaoFilterGroupItem item = filterGroupItems.get(i);

                            DaoFilterSetting savedFilterSetting = Accessor.getCurrent().getDaoSession().getDaoFilterSettingDao().queryBuilder()
                                    .where(DaoFilterSettingDao.Properties.FilterId.eq(item.getId()))
                                    .build().unique();
                            if (savedFilterSetting == null) {
                                savedFilterSetting = new DaoFilterSetting();
                                savedFilterSetting.setFilterId(item.getId());
                            }
                            switch (item.getLayoutType()) {
                                case 0:
                                    BottomSheetVenueFilterFragment.FilterItemToggle filterItemToggle = new BottomSheetVenueFilterFragment.FilterItemToggle(item, savedFilterSetting);
                                    add(filterItemToggle);
                                    break;
                                case 1:
                                    BottomSheetVenueFilterFragment.FilterItemSlider filterItemSlider = new BottomSheetVenueFilterFragment.FilterItemSlider(item, savedFilterSetting);
                                    add(filterItemSlider);
                                    break;
                            }
                        }
                    }
                    add(new FilterSectionFooter());
                }
            }
        };
    }


    /**
     * Reloads the stored filters each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFilters();
    }

    /**
     * Builds new CoordinatorLayout params that keep the view's width and height and set only the
     * left and top margins to x and y.
     */
    @Override
    public void setPosition(View v, int x, int y) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
        margin.setMargins(x, y, 0, 0);
        ViewGroup.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(margin);
        v.setLayoutParams(layoutParams);
    }

    private List<DaoFilterGroup> getFilterGroups() {
        return mFilterGroups;
    }

    private CoordinatorLayout getFrameLayout() {
        return mFrameLayout;
    }

    /**
     * Needs an attached activity; it returns the display height in pixels.
     */
    private int getScreenHeight() {
        Activity activity = getActivity();
        Context context = activity.getApplicationContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Looks up the platform navigation bar height dimension and returns 0 when the resource does
     * not exist.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int h = 0;
        if (resId > 0) {
            h = resources.getDimensionPixelSize(resId);
        }
        return h;
    }


    /**
     * Orders groups ascending by sort order. Collections.sort is stable, so ties keep their
     * existing order.
     */
    public static Comparator<DaoFilterGroup> filterGroupComparator() {
        return new Comparator<DaoFilterGroup>() {
            @Override
            public int compare(DaoFilterGroup rhs, DaoFilterGroup lhs) {
                return Integer.compare(rhs.getSortOrder(), lhs.getSortOrder());
            }
        };
    }

    /**
     * Orders items ascending by sort order, with ties kept in their existing order.
     */
    public static Comparator<DaoFilterGroupItem> filterItemComparator() {
        return new Comparator<DaoFilterGroupItem>() {
            @Override
            public int compare(DaoFilterGroupItem rhs, DaoFilterGroupItem lhs) {
                return Integer.compare(rhs.getSortOrder(), lhs.getSortOrder());
            }
        };
    }

    /**
     * Adds the id when active, unless it is already present, and removes it otherwise. applyNow is
     * false on an element's first bind, since mShowingApplyButton is set only after that bind.
     */
    private void updateActiveFilterSetting(Long filterId, boolean isActive, final boolean applyNow) {
        if (isActive) {
            if (!activeFilterSettingsList.contains(filterId)) {
                activeFilterSettingsList.add(filterId);
            }
        } else {
            // A Long argument selects List.remove(Object), so the id is removed by value and never
            // taken as an index.
            activeFilterSettingsList.remove(filterId);
        }

        // Set on every call, active or not, so after any slider bind or switch change Apply also
        // fills in untouched sliders.
        mShouldApplyUnsetSliders = true;
        if (applyNow) {
            for (FilterElement e : mHeterogeneousAdapter.getItems()) {
                e.onVisited(new ISheetElementVisitor() {
                    @Override
                    public void onVisit(FilterItemElement filterItemElement) {
                        Object previousValue = null;
                        DaoFilterSetting filterSetting = filterItemElement.getFilterSetting();

                        if (mPreviouslySavedSettingValues.get(filterSetting.getFilterId()) != null)
                            previousValue = Util.deserialize(mPreviouslySavedSettingValues.get(filterSetting.getFilterId()));
                        Object currentValue = null;

                        if (filterSetting.getValue() != null)
                            currentValue = Util.deserialize(filterItemElement.getFilterSetting().getValue());
                        String previousString = null;

                        if (previousValue != null)
                            previousString = previousValue.toString();

                        String currentString = null;

                        if (currentValue != null)
                            currentString = currentValue.toString();
                    }
                });
            }
        }
    }


    /**
     * Double dispatch: only FilterItemElement calls onVisit, and headers and footers implement
     * onVisited as no-ops, so a visitor sees only toggles and sliders.
     */
    private interface ISheetElementVisitor {
        void onVisit(FilterItemElement filterItemElement);

        interface Adapter {
            void onVisited(ISheetElementVisitor v);
        }
    }

    /**
     * The stored value is a Boolean meaning "checked differs from default", not the raw checked
     * state. With default false, checking stores true and marks the id active, and unchecking
     * stores false and removes it.
     */
    private class FilterItemToggle extends FilterItemElement {
        private RecyclerView.ViewHolder mViewHolder;

        FilterItemToggle(DaoFilterGroupItem item, DaoFilterSetting setting) {
            super(item, setting);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder) {
            super.onBindViewHolder(holder);
            mViewHolder = holder;
            SwitchCompat scFilterSwitch = getSwitchInViewHolder(mViewHolder);
            StyleHelper.getInstance().setStyledSwitchCompat(scFilterSwitch);

            // Attached before refreshSwitch, so if the refresh changes the checked state this
            // listener fires too. That marks filterWasChanged and updates the active list during
            // binding.
            scFilterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    filterWasChanged = true;
                    Boolean filterSetting = isChecked != Util.<Boolean>deserialize(getFilterItem().getDefaults());
                    getFilterSetting().setValue(Util.serialize(filterSetting));
                    updateActiveFilterSetting(getFilterSetting().getFilterId(), filterSetting, mShowingApplyButton);
                }
            });
            // mShowingApplyButton becomes true only after the first bind, so later binds pass
            // applyNow as true.
            refreshSwitch(scFilterSwitch);
            mShowingApplyButton = true;
        }

        @Nullable
        private SwitchCompat getSwitchInViewHolder(@Nullable RecyclerView.ViewHolder holder) {
            // Returns null for an element never bound, and refreshSwitch then does nothing.
            return holder != null ? (SwitchCompat) holder.itemView.findViewById(R.id.sc_filter_switch) : null;
        }

        @Override
        public void resetFilter() {
            super.resetFilter();
            // Reset the setting to the item's default
            getFilterSetting().setValue(getFilterItem().getDefaults());
            refreshSwitch(getSwitchInViewHolder(mViewHolder));
        }

        /**
         * Only runs when a switch is bound and a default exists. With no saved value the switch
         * shows the default itself. Otherwise it is checked when saved and default differ; for
         * example, default true with saved false gives checked.
         */
        private void refreshSwitch(SwitchCompat scFilterSwitch) {
            if (scFilterSwitch != null) {
                // Get the default
                Boolean defaultSetting = Util.<Boolean>deserialize(getFilterItem().getDefaults());
                // Get the setting
                Boolean savedSetting = Util.<Boolean>deserialize(getFilterSetting().getValue());
                if (defaultSetting != null) {
                    boolean changed = defaultSetting;
                    if (savedSetting != null) {
                        // Compare the two
                        changed = !savedSetting.equals(defaultSetting);
                    }
                    scFilterSwitch.setChecked(changed);
                }
            }
        }

        @Override
        public int getResourceId() {
            return R.layout.listitem_filteritem_toggle;
        }
    }

    /**
     * Base for all list rows. It implements the visitor adapter and shares lookup of the header
     * text view.
     */
    private abstract class FilterElement extends HeterogeneousAdapter.Element implements ISheetElementVisitor.Adapter {

        TextView getHeaderInViewHolder(RecyclerView.ViewHolder holder) {
            return (TextView) holder.itemView.findViewById(R.id.txt_filter_header);
        }

        /**
         * Hides the header for empty text and shows it otherwise.
         */
        void setSectionName(@NonNull String text, TextView txtFilterHeader) {
            txtFilterHeader.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
            txtFilterHeader.setText(text.isEmpty() ? "" : text);
        }
    }

    /**
     * The item defaults deserialize to an int array [default, min, max]. The setting stores the
     * chosen integer value, and any stored value marks the id active on bind.
     */
    private class FilterItemSlider extends FilterItemElement {
        private static final int SLIDER_DEFAULT_MIN_VALUE = 0;
        private RecyclerView.ViewHolder mViewHolder;

        FilterItemSlider(DaoFilterGroupItem item, DaoFilterSetting setting) {
            super(item, setting);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder) {
            super.onBindViewHolder(holder);
            mViewHolder = holder;
            final TextView txtSliderValue = getFilterValueInViewHolder(mViewHolder);
            final SeekBar sbFilterSlider = getSeekBarInViewHolder(mViewHolder);
            sbFilterSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update the value. Progress maps linearly onto [min, max] and
                    // is truncated; for example, min 0, max 50, seekbar max 100 and progress 37
                    // give 18.5, stored as 18.
                    if (fromUser) {
                        double percent = (double) (seekBar.getProgress()) / sbFilterSlider.getMax();
                        double value = getSliderDefaultMinValue() + ((percent) * (getSliderDefaultMaxValue() - getSliderDefaultMinValue()));
                        getFilterSetting().setValue(Util.serialize((int) (value)));
                        String sliderValue = Util.<Integer>deserialize(getFilterSetting().getValue()) + " " + getFilterItem().getMeasurement();
                        txtSliderValue.setText(sliderValue);
                        updateActiveFilterSetting(getFilterSetting().getFilterId(), getFilterSetting().getValue() != null, mShowingApplyButton);
                    }
                }

                @Override
                public final void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public final void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Styling is applied only on API 21 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StyleHelper.getInstance().setStyledSeekBar(sbFilterSlider);
            }
            // refreshSlider marks the id active when the value differs from the default. The next
            // line runs afterwards and wins: any stored value leaves the id active, and no stored
            // value removes it.
            refreshSlider(getSeekBarInViewHolder(mViewHolder), getFilterValueInViewHolder(mViewHolder));
            updateActiveFilterSetting(getFilterSetting().getFilterId(), getFilterSetting().getValue() != null, mShowingApplyButton);
            mShowingApplyButton = true;
        }

        @Override
        public void resetFilter() {
            super.resetFilter();
            // Reset the setting to the slider's default value
            getFilterSetting().setValue(Util.serialize(getSliderDefaultValue()));
            refreshSlider(getSeekBarInViewHolder(mViewHolder), getFilterValueInViewHolder(mViewHolder));
        }

        @Nullable
        private SeekBar getSeekBarInViewHolder(@Nullable RecyclerView.ViewHolder holder) {
            return holder != null ? (SeekBar) holder.itemView.findViewById(R.id.sb_filter_slider) : null;
        }

        @Nullable
        private TextView getFilterValueInViewHolder(@Nullable RecyclerView.ViewHolder holder) {
            return holder != null ? (TextView) holder.itemView.findViewById(R.id.txt_filter_value) : null;
        }

        /**
         * Both views come from the same holder, so both are null or both present. It maps the
         * value back to progress by rounding (value - min) / (max - min) * seekbar max; for
         * example, 18 with min 0, max 50 and seekbar max 100 gives 36.
         */
        private void refreshSlider(SeekBar sbFilterSlider, TextView txtSliderValue) {
            if (sbFilterSlider != null) {
                // Start from the default value
                int defaultSetting = getSliderDefaultValue();
                // Get the setting
                Object unknownSetting = getFilterSetting().getValue() != null ? Util.deserialize(getFilterSetting().getValue()) : null;
                if (unknownSetting != null) {
                    try {
                        // A stored value that is not an Integer is logged, and the default value
                        // is shown instead.
                        defaultSetting = (Integer) unknownSetting;
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
                // Mark the filter active when the value differs from the default
                updateActiveFilterSetting(getFilterSetting().getFilterId(), defaultSetting != getSliderDefault(0), mShowingApplyButton);

                sbFilterSlider.setProgress((int) Math.round(
                        (Long.valueOf(defaultSetting).doubleValue() - getSliderDefaultMinValue()) / (double) (getSliderDefaultMaxValue() - getSliderDefaultMinValue()) * sbFilterSlider.getMax()));

                String sliderValue = defaultSetting + " " + getFilterItem().getMeasurement();
                txtSliderValue.setText(sliderValue);
            }
        }

        @Override
        public int getResourceId() {
            return R.layout.listitem_filteritem_slider;
        }

        private int getSliderDefaultValue() {
            return getSliderDefault(0);
        }

        private int getSliderDefaultMinValue() {
            return getSliderDefault(1);
        }

        private int getSliderDefaultMaxValue() {
            return getSliderDefault(2);
        }

        /**
         * Returns 0 when the defaults are missing, deserialize to null, or are not an int array.
         * The array must have an entry at the requested position.
         */
        private int getSliderDefault(int defaultPosition) {
            int defaultValue = 0;
            try {
                if (getFilterItem().getDefaults() == null) {
                    return 0;
                }
                int[] defaultsArray = Util.deserialize(getFilterItem().getDefaults());
                if (defaultsArray != null) {
                    defaultValue = defaultsArray[defaultPosition];
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return defaultValue;
        }
    }

    /**
     * Pairs a filter item with the single setting object that its widgets edit in place and that
     * Apply saves.
     */
    private abstract class FilterItemElement extends FilterElement {
        private final DaoFilterGroupItem mFilterItem;
        private final DaoFilterSetting mFilterSetting;
        boolean mShowingApplyButton = false;

        FilterItemElement(DaoFilterGroupItem item, DaoFilterSetting setting) {
            mFilterItem = item;
            mFilterSetting = setting;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder) {
            // Records the value at bind time, before any user change, keyed by filter id.
            mPreviouslySavedSettingValues.put(getFilterSetting().getFilterId(), getFilterSetting().getValue());
            getHeaderInViewHolder(holder).setText(mFilterItem.getTitle());
            TextView txtSubheader = getSubHeaderInViewHolder(holder);
            // The subheader is always hidden and grey; the color comes from the fragment's
            // resources.
            txtSubheader.setTextColor(getResources().getColor(R.color.material_gray_500));
            txtSubheader.setVisibility(View.GONE);
        }

        private TextView getSubHeaderInViewHolder(RecyclerView.ViewHolder holder) {
            return (TextView) holder.itemView.findViewById(R.id.txt_filter_subheader);
        }

        @Override
        public void onVisited(ISheetElementVisitor v) {
            v.onVisit(this);
        }

        protected DaoFilterGroupItem getFilterItem() {
            return mFilterItem;
        }

        protected DaoFilterSetting getFilterSetting() {
            return mFilterSetting;
        }

        /**
         * A no-op in the base class; toggles and sliders call it first, then reset their own
         * value.
         */
        public void resetFilter() {
            // Empty default implementation
        }
    }

    /**
     * Separator row added after each group. It has nothing to bind and ignores visitors.
     */
    private class FilterSectionFooter extends FilterElement {
        @Override
        public int getResourceId() {
            return R.layout.listitem_separator;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder) {

        }

        @Override
        public void onVisited(ISheetElementVisitor v) {

        }
    }

    /**
     * Group title row, added only for groups with a non-empty name.
     */
    private class FilterSectionHeader extends FilterElement {
        private final DaoFilterGroup mGroup;

        public FilterSectionHeader(DaoFilterGroup group) {
            mGroup = group;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder) {
            TextView txtFilterHeader = getHeaderInViewHolder(holder);
            setSectionName(mGroup.getName(), txtFilterHeader);
        }

        @Override
        public int getResourceId() {
            return R.layout.listitem_filtergroup_header;
        }

        @Override
        public void onVisited(ISheetElementVisitor v) {
        }


    }
    /**
     * onFilterApply gets the number of settings saved, and dismissFilteringDialog gets whether any
     * switch changed during this fragment's life.
     */
    public interface IBottomVenueFragmentListener{
        void onFilterApply(int countApplied);
        void dismissFilteringDialog(boolean isChange);
    }
}
