/*
 * Searches the current sales area's menus as the user types and lists the matching items grouped
 * by menu. Each text change cancels the running AsyncTask, raises the shared stopFiltering flag
 * and calls filterMenus. Its background step looks up matching keywords, runs filterMenuItems over
 * every menu in scope and applies the saved product filters. It then hands parallel name and item
 * lists to the adapter on the main thread. The listener callbacks and the background work share
 * queryText and matchingKeywords, so the keyword and portion checks read the latest typed text
 * rather than the task's argument. Tapping a result checks stock, menu ordering and portions
 * before the add-to-basket flow starts, and basket events raise a snackbar.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.Basket;
import com.ixvonor.data.DaoFilterSetting;
import com.ixvonor.data.DaoFilterSettingDao;
import com.ixvonor.data.Keyword;
import com.ixvonor.data.KeywordDao;
import com.ixvonor.data.Menu;
import com.ixvonor.data.MenuDao;
import com.ixvonor.data.MenuDisplayGroup;
import com.ixvonor.data.MenuDisplayGroupItem;
import com.ixvonor.events.EventBasketItemAdded;
import com.ixvonor.events.EventBasketModified;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.SlidingMenuActivity;
import com.obtavo.txdvenues.adapters.MenuItemListAdapter;
import com.obtavo.txdvenues.adapters.MenuSearchListAdapter;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.DividerItemDecoration;
import com.obtavo.util.StringComparator;
import com.alnomex.search.RetrieveAllMenusTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuSearchFragment extends BaseFragment implements SearchView.OnQueryTextListener,SearchView.OnCloseListener, MenuSearchListAdapter.MenuSearchListAdapterListener{

    /**
     * Returning true tells the SearchView that the close was handled, so it does not clear its
     * text or collapse by itself.
     */
    @Override
    public boolean onClose() {
        return true;
    }
    /**
     * filterMenus adds to both lists in the same step, so the name at index i belongs to the item
     * list at index i.
     */
    private class FilterMenusResult {
        ArrayList<String> mFilteredMenuNames = new ArrayList<>();
        ArrayList<ArrayList<MenuDisplayGroupItem>> mFilteredMenus = new ArrayList<>();

        public FilterMenusResult(ArrayList<String> mFilteredMenuNames, ArrayList<ArrayList<MenuDisplayGroupItem>> mFilteredMenus) {
            this.mFilteredMenuNames = mFilteredMenuNames;
            this.mFilteredMenus = mFilteredMenus;
        }
    }

    /**
     * Given to the adapter once, as its starting data; later results reach the adapter through
     * refresh, not through this field.
     */
    private ArrayList<ArrayList<MenuDisplayGroupItem>> filteredMenus = new ArrayList<>();
    /**
     * Set outside this class; onResume opens the portion screen for it only when the basket
     * already has a table number, and clears it in every case.
     */
    public static MenuDisplayGroupItem pendingAddItem;
    private RecyclerView mRVMenuSearch;
    /**
     * With a value of 1, any non-empty query is long enough to search.
     */
    public static final int MIN_SEARCH_CHARS = 1;

    private MenuSearchListAdapter mFilteredMenuAdapter;
    private View view;
    private ProgressBar progressBar;
    public static final String INTENTKEY_MENUID = "MenuId";
    public static final String INTENTKEY_ENABLE_GLOBAL_SEARCH = "enableGlobalSearch";

    /**
     * Read only when global search is off, to limit filtering to the menu with this id; it stays 0
     * unless the launching intent carries the MenuId extra.
     */
    private Long currentMenuId = 0l;
    private boolean enableGlobalSearch = true;
    /**
     * Shared between the UI thread and the background filter: onQueryTextChange sets it true so
     * that a running filter loop returns its partial result at its next check, and each filter
     * task resets it to false when its background work begins.
     */
    boolean stopFiltering = false;
    /**
     * Makes onActivateSearchToolbar start RetrieveAllMenusTask at most once per fragment instance.
     */
    boolean retrieveMenus = false;

    private static final int PICK_TABLE_REQUEST = 1;
    public static final String SUFFIX_ADDED_BASKET_ITEM = "added to your order";

    private SearchView sv_searchMenu;
    private boolean mReadyToSearch;
    /**
     * Lower-cased latest query from onQueryTextChange; the background keyword lookup and
     * matchPortion read it directly, so they see the newest text even if it changes mid-task.
     */
    private String queryText;
    private List<Keyword> menuKeywords;
    /**
     * Replaced by each filter task with the result of a LIKE query on keyword names;
     * filterMenuItems tries its keyword check only when this list is non-empty.
     */
    private List<Keyword> matchingKeywords;
    /**
     * The most recent filter task, kept so that a new query or a restored search can cancel it; a
     * cancelled AsyncTask skips onPostExecute, so its result never reaches the adapter.
     */
    private AsyncTask<String, Void, FilterMenusResult> asyncTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_menusearch, container, false);
        mReadyToSearch = true;
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // The spinner stays visible until a filter task finds its first menu with matches or
        // finishes.
        progressBar.setVisibility(View.VISIBLE);
        // The screen name embeds the venue; for example, a venue named Bar with id 42 is logged as
        // "Menu Search - Bar (42)".
        TXDAnalytics.getInstance().screenView(getActivity(), String.format("Menu Search - %s (%d)", getAccessor().getCurrentVenue().getName(), getAccessor().getCurrentVenue().getId()));
        // Each extra is read only when present, so a missing extra keeps the field default (menu
        // id 0, global search on).
        if (getActivity().getIntent().hasExtra(INTENTKEY_MENUID)) {
            setCurrentMenuId(getActivity().getIntent().getLongExtra(INTENTKEY_MENUID, 0l));
        }

        if (getActivity().getIntent().hasExtra(INTENTKEY_ENABLE_GLOBAL_SEARCH)) {
            setEnableGlobalSearch(getActivity().getIntent().getBooleanExtra(INTENTKEY_ENABLE_GLOBAL_SEARCH, false));
        }

        // The adapter starts with no menu names and the filteredMenus list; filter results later
        // replace both via refresh.
        mFilteredMenuAdapter = new MenuSearchListAdapter(getActivity(), R.layout.listitem_drawer_header,
                R.layout.listitem_menuitem_searchproduct, new ArrayList<String>(), filteredMenus, this);

        mRVMenuSearch = (RecyclerView) view.findViewById(R.id.rv_searchmenuitems);
        mRVMenuSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRVMenuSearch.addItemDecoration(new DividerItemDecoration(getActivity(), 1, 0));
        mRVMenuSearch.setAdapter(mFilteredMenuAdapter);

        LinearLayout ll_background = (LinearLayout) view.findViewById(R.id.ll_background);

        //set styles
        StyleHelper.getInstance().setStyledViewBackground(ll_background);

        // Starts a search at once if a query survived from before the view was recreated;
        // otherwise it only marks the fragment as ready.
        searchOnSavedData();

        return view;
    }

    /**
     * Fetches all menus the first time the search toolbar opens, and only when global search is
     * enabled; a single-menu search never starts the fetch.
     */
    public void onActivateSearchToolbar(BaseActivity activity){
        if(isEnableGlobalSearch()){
            if(!retrieveMenus) {
                onRetrieveAllMenu(activity);
                retrieveMenus = true;
            }
        }
    }
    /**
     * Posted to the UI thread so that the ready flag is set and the new task starts there; any
     * earlier task is cancelled before filtering on the stored queryText.
     */
    private void searchOnSavedData(){
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setReadyToSearch(true);
                if (isShouldQuery()) {
                    if(asyncTask != null){
                        asyncTask.cancel(true);
                    }
                    filterMenus(queryText);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A basket-add event posted as sticky while this fragment was not listening is taken here,
        // so its snackbar still shows once after returning.
        EventBasketItemAdded addItem = EventBus.getDefault().removeStickyEvent(EventBasketItemAdded.class);
        if(null != addItem) {
            handleBasketItemAdded(addItem);
        }

        if(pendingAddItem != null){
            //Only open the portion screen once a table number is set
            if(null != getAccessor().getCurrentBasket().getTableNumber()) {
                getBaseActivity().openPortionFragment(pendingAddItem.getId());
            }
        }

        // Cleared even when no table number is set, so the item is not offered again on a later
        // resume.
        pendingAddItem = null;
    }

    /**
     * Starts the retrieval on AsyncTask's default serial executor, with the activity as its only
     * parameter.
     */
    public void onRetrieveAllMenu(BaseActivity activity){
        new RetrieveAllMenusTask().execute(activity);
    }

    /**
     * Builds and starts one AsyncTask on the thread pool, so it can run alongside an older task
     * that is still stopping; only a task that was not cancelled delivers its result to the
     * adapter.
     */
    @SuppressLint("StaticFieldLeak")
    public final void filterMenus(final String queryText) {
        asyncTask =  new AsyncTask<String, Void, FilterMenusResult>() {
            @Override
            protected FilterMenusResult doInBackground(String... arg) {
                final String queryString = arg[0];

                // Clearing the flag here lets this task run to the end after onQueryTextChange
                // raised the flag to stop the previous task.
                stopFiltering = false;

                final ArrayList<ArrayList<MenuDisplayGroupItem>> mFilteredMenus = new ArrayList<ArrayList<MenuDisplayGroupItem>>();
                ArrayList<String> mFilteredMenuNames = new ArrayList<String>();

                Long enter, exit;
                enter = System.currentTimeMillis();
                Log.d("TXD/Menu Search", "Start ["+enter +"]");

                matchingKeywords = new ArrayList<>();
                enter = System.currentTimeMillis();
                Log.d("TXD/Menu Search", "Start keywords matches["+enter +"]");
                // The keyword lookup uses the shared field rather than queryString, with spaces
                // removed, so "veg an" searches for keywords containing "vegan".
                String searchText = MenuSearchFragment.this.queryText;
                searchText = searchText.replace(" ","");
                final String finalSearchText = searchText;

                // The keyword query runs inside a DAO session transaction and replaces the empty
                // list created just above.
                Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
                    @Override
                    public void run() {

                        matchingKeywords = Accessor.getCurrent().getDaoSession().getKeywordDao().queryBuilder()
                                .where(KeywordDao.Properties.Name.like("%"+ finalSearchText +"%"))
                                .list();
                    }
                });

                exit = System.currentTimeMillis();
                Log.d("TXD/Menu Search", "End keywords matches["+(exit-enter)+"]");

                enter = System.currentTimeMillis();
                Log.d("TXD/Menu Search", "Start Menus Filter ["+enter +"]");
                // filter the list
                for(Menu menu : getAccessor().getCurrentSalesArea().getMenus()) {

                    // Checked once per menu so that a newer query can abandon this pass; the names
                    // and items gathered so far are returned as they stand.
                    if(stopFiltering){
                        return new FilterMenusResult(mFilteredMenuNames, mFilteredMenus);
                    }

                    // With global search on, every menu in the sales area is scanned; otherwise
                    // only the menu whose id equals currentMenuId is scanned, which is 0 when no
                    // MenuId extra was given.
                    if(isEnableGlobalSearch() || menu.getMenuId().equals(getCurrentMenuId())){
                        ArrayList<MenuDisplayGroupItem> filteredItems = filterMenuItems(menu.getMenuDisplayGroupList(), queryString);

                        // Menus with no matches are left out of both lists, which keeps the names
                        // and item lists aligned.
                        if(filteredItems.size()>0) {
                            mFilteredMenus.add(filteredItems);
                            mFilteredMenuNames.add(menu.getName());

                            // Posted to the view because this code runs on a background thread;
                            // the spinner hides as soon as the first menu with matches is found.
                            progressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            });

                        }
                    }
                }
                exit = System.currentTimeMillis();
                Log.d("TXD/Menu Search", "End Menus Filter ["+(exit-enter) +"]");

                // Product filter settings are loaded once per pass and applied to each matched
                // list after the text search.
                final List<DaoFilterSetting> productFilters = Accessor.getCurrent().getDaoSession().getDaoFilterSettingDao().queryBuilder()
                        .where(DaoFilterSettingDao.Properties.FilterMode.eq(BottomSheetFilterFragment.PRODUCTS_FILTERING))
                        .list();

                for (ArrayList<MenuDisplayGroupItem> filteredItems : mFilteredMenus) {

                    MenuItemListAdapter.applyFilters(filteredItems, productFilters);
                }
                return new FilterMenusResult(mFilteredMenuNames,mFilteredMenus);
            }

            @Override
            protected void onPostExecute(FilterMenusResult result) {
                super.onPostExecute(result);
                // Runs on the main thread, and only for a task that was not cancelled; it replaces
                // the adapter's names and lists with this pass's result.
                mFilteredMenuAdapter.refresh(result.mFilteredMenuNames,result.mFilteredMenus);
                progressBar.setVisibility(View.GONE);
                // Item counts are checked rather than the number of menus, so a result whose lists
                // are all empty after filtering still shows the empty view.
                onManageEmptyView(isMenuListEmpty(result.mFilteredMenus));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryText);
    }

    /**
     * Returns true for an empty outer list or when every inner list is empty; for example, [[],[]]
     * counts as empty but [[],[item]] does not.
     */
    private boolean isMenuListEmpty(ArrayList<ArrayList<MenuDisplayGroupItem>> mFilteredMenus ){
        for (ArrayList<MenuDisplayGroupItem> filteredItems : mFilteredMenus) {
            if(filteredItems.size()>0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds its views through the base fragment's $ helper; any exception, such as one from a
     * layout without these views, is logged instead of thrown.
     */
    private void onManageEmptyView(boolean isShoutEmpty) {
        try {
            View container = $(R.id.rl_emptyView);

            View menuListContainer = $(R.id.fl_generic_parent);
            TextView txtViewTitle = (TextView) container.findViewById(R.id.title_emptyView);
            TextView txtViewSubtitle = (TextView) container.findViewById(R.id.subtitle_emptyView);
            ImageView imgViewEmpty = (ImageView) container.findViewById(R.id.img_emptyView);
            Button btnRetry = (Button) container.findViewById(R.id.btn_emptyView);

            // The empty state shows only the "No Results" title; the subtitle, image and retry
            // button are hidden, and the result list is removed from the layout.
            if (isShoutEmpty) {
                container.setVisibility(View.VISIBLE);
                menuListContainer.setVisibility(View.GONE);
                txtViewTitle.setText("No Results");
                txtViewSubtitle.setVisibility(View.GONE);
                imgViewEmpty.setVisibility(View.GONE);
                btnRetry.setVisibility(View.GONE);

            } else {
                container.setVisibility(View.GONE);
                menuListContainer.setVisibility(View.VISIBLE);
            }
        }catch (Exception exc){
            Log.e("TXD/API8",exc.getMessage());
        }
    }

    public boolean isEnableGlobalSearch() {
        return enableGlobalSearch;
    }

    public void setEnableGlobalSearch(boolean enableGlobalSearch) {
        this.enableGlobalSearch = enableGlobalSearch;
    }

    public Long getCurrentMenuId() {
        return currentMenuId;
    }

    public void setCurrentMenuId(Long currentMenuId) {
        this.currentMenuId = currentMenuId;
    }

    /**
     * Reusable method to filter a given menu.
     */
    public ArrayList<MenuDisplayGroupItem> filterMenuItems(List<MenuDisplayGroup> groups, String queryString)
    {
        // Collects matching items group by group in their original order, adding each item at most
        // once: the tests run as an else-if chain, and the keyword loop stops at its first
        // success.
        ArrayList<MenuDisplayGroupItem> filteredItems = new ArrayList<MenuDisplayGroupItem>();
        Long enter, exit;
        enter = System.currentTimeMillis();
        Log.d("TXD/Menu Search", "Loop Menu Groups["+groups.size()+"] Filter ["+enter +"]");
        // loop through all menu / menu groups / menu group items, looking for string comparison on get display name
        for(MenuDisplayGroup menuGroup : groups)
        {
            // loop through menu group items looking for a match
            for(MenuDisplayGroupItem item : menuGroup.getMenuDisplayGroupItemList())
            {
                // Also checked per item, so a newer query can stop a long scan partway through a
                // group and keep the items found so far.
                if(stopFiltering){
                    return filteredItems;
                }
                // Items without a display record are skipped entirely.
                if(item.getDisplayRecord() != null) {
                    int queryLength = queryString.length();
                    String displayName = item.getDisplayRecord().getDisplayName();
                    boolean bDisplayNameStartsWithQuery = false;
                    // The prefix test runs only when the text is at least as long as the query,
                    // which keeps substring in range; for example, query "chi" against "Chicken
                    // Wings" compares "chi" with "chi" and matches, while against "Ch" the test is
                    // skipped.
                    if (displayName.length() >= queryLength) {
                        bDisplayNameStartsWithQuery = StringComparator.equals(displayName.substring(0, queryLength).toLowerCase(), queryString.toLowerCase());
                    }
                    String displayDescription = item.getDisplayRecord().getDisplayDescription();
                    boolean bDescNameStartsWithQuery = false;
                    if (displayDescription.length() >= queryLength) {
                        bDescNameStartsWithQuery = StringComparator.equals(displayDescription.substring(0, queryLength).toLowerCase(), queryString.toLowerCase());
                    }
                    // The tests run in order: display name, then description, then portion names,
                    // then keywords; the first one that succeeds adds the item.
                    if (StringComparator.contains(" " + queryString, displayName) || bDisplayNameStartsWithQuery) {
                        filteredItems.add(item);
                    } else if (StringComparator.contains(" " + queryString, item.getDisplayRecord().getDisplayDescription()) || bDescNameStartsWithQuery) {
                        filteredItems.add(item);
                    } else if(matchPortion(item)){
                        filteredItems.add(item);
                    } else {
                        // ifContainKeyword in exact mode ignores its keyword argument, so every
                        // pass of this loop gives the same answer; the effect is that the item's
                        // keywords are checked only when the database lookup found at least one
                        // keyword containing the query.
                        for (Keyword keyword : matchingKeywords) {
                            if (ifContainKeyword(true, queryString, keyword, item.getDisplayRecord().getKeywordList())) {
                                filteredItems.add(item);
                                break;
                            }
                        }
                    }
                }
            }
        }
        exit = System.currentTimeMillis();
        Log.d("TXD/Menu Search", "Loop Menu Groups["+groups.size()+"] Filter ["+(exit-enter) +"]");

        return filteredItems;
    }

    /**
     * Compares the shared queryText, not the filter task's argument, with each portion name, using
     * the same contains and prefix tests as for display names. The prefix flag carries over
     * between portions, but it only becomes true just before the check that returns, so this does
     * not change the result.
     */
    private boolean matchPortion(MenuDisplayGroupItem item) {

        boolean bDisplayNameStartsWithQuery = false;
        List<AztecPortion> portions = item.getDisplayRecord().getAztecProduct().getAztecPortionList();
        int queryLength = queryText.length();
        for(AztecPortion portion : portions){
            String  portionName = portion.getName();
            if(portionName.length()>=queryLength) {
                bDisplayNameStartsWithQuery = StringComparator.equals(portionName.substring(0, queryLength).toLowerCase(), queryText.toLowerCase());

            }
            if(StringComparator.contains(" " + queryText, portionName) || bDisplayNameStartsWithQuery){
                return true;
            }
        }
        return false;
    }

    /**
     * In exact mode, the space-stripped query is compared case-insensitively with the keyword at
     * the head of the list: a keyword of equal length must match in full, a longer keyword must
     * match as a prefix, and a shorter keyword or an empty list fails. For example, "veg" against
     * "Vegan" compares "veg" with "veg" and matches. In the other mode it tests whether the list
     * contains the given keyword.
     */
    private boolean ifContainKeyword(boolean isExact, String queryString,Keyword keyword, List<Keyword> keywordList){
        if(isExact){
            String queryTrimmed = queryString.replace(" ","");
            int queryTrimmedLen = queryTrimmed.length();
            // only the first keyword of the list is compared
            for(Keyword item : keywordList){
                String keywordName = item.getName();
                if(keywordName.length() == queryTrimmedLen){
                    return keywordName.toLowerCase().equals(queryTrimmed.toLowerCase());
                }
                if(keywordName.length() > queryTrimmedLen){
                    return keywordName.substring(0, queryTrimmedLen).toLowerCase().equals(queryTrimmed.toLowerCase());
                }
                return false;
            }
            return false;

        } else {
            return keywordList.contains(keyword);
        }
    }

    @Override
    public final boolean onQueryTextChange(String newText) {

        // Any running task is cancelled before the query changes, even when the new text is empty.
        if(asyncTask != null){
            asyncTask.cancel(true);
        }
        queryText = newText.toLowerCase();

        // if there is appropriate search text, call for a refresh with this text
        if(queryText.isEmpty()){
            // Clearing the box shows the empty view without starting a search; the adapter keeps
            // its last results behind that view.
            onManageEmptyView(true);
        } else if(isShouldQuery() && isReadyToSearch()){
            stopFiltering = true;
            filterMenus(newText.toLowerCase());
        }
        // Returning false leaves the SearchView free to perform its default suggestion handling.
        return false;
    }

    public final boolean isShouldQuery(){
        // False until the first text change sets queryText, and false for any query shorter than
        // MIN_SEARCH_CHARS.
        return queryText != null && queryText.length() >= MIN_SEARCH_CHARS;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting starts no search, because results already follow each text change; it only
        // clears focus when sv_searchMenu is set, and it returns true to mark the submit as
        // handled.
        if (sv_searchMenu != null) {
            sv_searchMenu.clearFocus();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBasketUpdatedEvent(EventBasketModified eventBasketModified) {
        // Refreshes the basket badge on the main thread whenever a basket change is posted.
        getBaseActivity().refreshBasketCount(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handleBasketItemAdded(EventBasketItemAdded event) {

        // The message joins the styled product text with the styled suffix; for example, a product
        // text of "2 x Latte" gives "2 x Latte added to your order" before any case
        // transformation.
        String notificationName1 = StyleHelper.getInstance().getQuantifiedProductInfo(event);
        notificationName1 = StyleHelper.getInstance().transformString(notificationName1, StyleHelper.getInstance().getNotificationProductTextTransformation());
        String notificationName2 = StyleHelper.getInstance().transformString(SUFFIX_ADDED_BASKET_ITEM, StyleHelper.getInstance().getNotificationTextTransformation());
        final Snackbar snackbar = Snackbar.make(view.findViewById(R.id.snackbarPosition),
                notificationName1 + " " + notificationName2, Snackbar.LENGTH_SHORT);
        StyleHelper.getInstance().setStyledNotification(snackbar);

        snackbar.show();

        // Update the basket icon
        getBaseActivity().refreshBasketCount(true);

        // Removing the sticky copy stops onResume from showing the same snackbar again; the error
        // log records when a copy was still pending.
        EventBasketItemAdded removedStickyEvent = EventBus.getDefault().removeStickyEvent(EventBasketItemAdded.class);
        if (null != removedStickyEvent) {
            Log.e("TXD/API", "Removed a Sticky Event using an event-driven handler. (BasketActivity, EventBasketItemAdded.)");
        }

    }

    @Override
    public void onItemClick(final MenuDisplayGroupItem menuDisplayGroupItem) {

        // The whole check runs inside one DAO transaction on the calling thread.
        Accessor.getCurrent().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // An out-of-stock product only gets an alert; nothing is added to the basket.
                if (menuDisplayGroupItem.getDisplayRecord().getAztecProduct().getIsOutOfStock()) {
                    getBaseActivity().alert("Out of Stock Product", String.format("Unfortunately, %s is currently out of stock. Please make another selection.", menuDisplayGroupItem.getDisplayRecord().getDisplayName()));
                } else {
                    Menu menu;
                    try {
                        // Clearing the session cache makes the load and query below read the group
                        // and menu from the database rather than from cached entities.
                        Accessor.getCurrent().getDaoSession().clear();
                        MenuDisplayGroup group = Accessor.getCurrent().getDaoSession().getMenuDisplayGroupDao().load(menuDisplayGroupItem.getMenuDisplayGroupUid());
                        // Any failure here, such as get(0) throwing when no menu row exists, is
                        // printed, and the click falls through to the portion check instead of
                        // stopping.
                        menu = Accessor.getCurrent().getDaoSession().getMenuDao().queryBuilder().where(MenuDao.Properties.Id.eq(group.getMenuUid())).limit(1).list().get(0);
                        // The click is blocked only when the menu cannot take orders and the
                        // basket is in order-and-pay mode; in other modes such menus still go
                        // ahead.
                        if (menu != null && !menu.getCanOrder() && Accessor.getCurrent().getCurrentBasket().getOrderMode() == Basket.EOrderingMode.ORDER_AND_PAY) {

                            SlidingMenuActivity.onWarnAvailability(getBaseActivity(), menu,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    }, new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {

                                        }
                                    });
                            return;
                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }

                    // A product with no portions cannot be added; both the click and cancel
                    // handlers of the dialog re-enable the result list.
                    if (menuDisplayGroupItem.getDisplayRecord().getAztecProduct().getAztecPortionList().size() == 0) {
                        SlidingMenuActivity.showProductUnavailability(getBaseActivity(), menuDisplayGroupItem,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        mRVMenuSearch.setEnabled(true);
                                    }
                                }, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        mRVMenuSearch.setEnabled(true);
                                    }
                                });

                        return;
                    }
                    // Reached only when the product is in stock, the menu check passed or ended in
                    // a caught exception, and the product has at least one portion.
                    SlidingMenuActivity.executeAddToBasketProcess(menuDisplayGroupItem, sv_searchMenu, getBaseActivity());
                }
            }
        });
    }

    private final void setReadyToSearch(boolean readyToSearch){
        mReadyToSearch = readyToSearch;
    }

    private final boolean isReadyToSearch() {
        return mReadyToSearch;
    }
}
