/*
 * Shows one menu as a row of swipeable tabs, one page per display group, where each page lists
 * that group's items in a recycler view and handles taps on them. getMenu loads the menu from the
 * local store on a background thread and drops groups that are empty or filtered out. Back on the
 * main thread it updates the item adapters, swaps in a new pager adapter only when the shown
 * groups changed, then picks a tab and may scroll to an item named in the launching intent.
 * initiateRefresh asks the server for the menu's groups and, on success, runs getMenu again;
 * boolHasRefreshed blocks a second request until onRefreshComplete or a missing menu clears it. A
 * search bar can swap the pager for a search fragment, and a web page fragment can be embedded in
 * place of the menu, which sets mIsAllergenOptionsMenu and changes the back, home and toolbar
 * behaviour.
 */
package com.obtavo.txdvenues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.callback.MenuDisplayGroupsCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.MenuDisplayGroupsResponse;
import com.ixvonor.data.Basket;
import com.ixvonor.data.DaoFilterSetting;
import com.ixvonor.data.DaoFilterSettingDao;
import com.ixvonor.data.DaoLapse;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.data.Menu;
import com.ixvonor.data.MenuDisplayGroup;
import com.ixvonor.data.MenuDisplayGroupDao;
import com.ixvonor.data.MenuDisplayGroupItem;
import com.ixvonor.events.EventBasketItemAdded;
import com.ixvonor.events.EventBasketModified;
import com.ixvonor.events.EventFiltersModified;
import com.ixvonor.events.EventWaitTimeChanged;
import com.ixvonor.lapsed.constants.VenueCanPlaceOrderRunnable;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.adapters.MenuItemListAdapter;
import com.obtavo.txdvenues.fragments.venue.BottomSheetFilterFragment;
import com.obtavo.txdvenues.fragments.venue.MenuListFragment;
import com.obtavo.txdvenues.fragments.venue.MenuSearchFragment;
import com.obtavo.txdvenues.fragments.venue.SpecialPromotionFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.MenuDividerItemDecoration;
import com.obtavo.util.Util;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.ILogType;
import com.alnomex.logs.ScreenUsageLogs;
import com.alnomex.logs.StepsLogHelper;
import com.alnomex.protocol.IBackButtonListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingMenuActivity extends BaseActivity {

	/**
	 * Intent extra keys. The menu id is required, since getMenu returns at once without it. The
	 * group and item ids choose the starting tab and item, and onPause removes them, so they only
	 * apply until the activity is first paused.
	 */
	public static final String INTENTKEY_MENUID = "MenuID";
	public static final String INTENTKEY_MENUGROUPID = "MenuDisplayGroupID";
	public static final String INTENTKEY_MENUITEMID = "MenuDisplayItemID";

    public static final String INTENTKEY_MENUITEMADDEDPRODUCTNAME = "MenuAddedProductName";
	/**
	 * The menu being shown. It is looked up by the intent's menu id on first use, in getMenu's
	 * background work or in onResume, and kept after that. Later steps such as setSearchToolbar,
	 * onOptionsItemSelected and item taps read it directly, so they expect it to be set.
	 */
	protected Menu _selectedMenu;

	/**
	 * Only the presence of this extra matters: when present, a non-repeat onResume passes false
	 * instead of true as the second argument to onCheckAvailability.
	 */
	public static final String  INTENTKEY_SUPPRESS_AVAILABILITY_ON_LOAD = "MenuSuppressAvailabilityOnLoad";

    /**
     * Dialog titles used by showProductUnavailability, which picks between them from the
     * out-of-stock and available-elsewhere flags.
     */
    public static final String TITLE_ERROR_PRODUCT_OUTOFSTOCK = "Out of Stock Product";
    public static final String TITLE_ERROR_PRODUCT_UNAVAILABLE = "Product Unavailable";
    public static final String TITLE_ERROR_VOUCHER = "Voucher Error";

	public static final String INFORMATION_NO_RESULTS = "No Results";

	/**
	 * The pager adapter in use. It is replaced rather than changed when the shown groups differ,
	 * and its list is copied as the previous groups at the start of each getMenu pass.
	 */
	private MenuDisplayGroupsAdapter _menuDisplayGroupsAdapter;
	private TabLayout mSlidingTabLayout;
	private ViewPager mViewPager;

	private LinearLayout ll_menuContainer;
	private RelativeLayout rl_emptyView;
	/**
	 * Set when a server refresh starts. It is cleared by onRefreshComplete, or when the response
	 * names a menu the sales area doesn't know. While it is true, initiateRefresh sends no
	 * request.
	 */
	private Boolean boolHasRefreshed = false;
	/**
	 * Created in onCreate. It is shown when the first load has nothing on screen and when the
	 * retry button is pressed, and hidden in onRefreshComplete.
	 */
	private ProgressDialog mProgressLoading = null;
	/**
	 * Group of the selected tab. It is set from the intent or the menu's first group on the first
	 * load, and by onPageSelected afterwards, and it is used to restore the tab after each reload.
	 */
	protected MenuDisplayGroup mMenuDisplayGroup;
	/**
	 * Item adapters keyed by group id. Each is created the first time its page is built and kept
	 * for the life of the activity, so reloads update the existing adapter rather than making a
	 * new one.
	 */
	private Map<String, MenuItemListAdapter> mMenuItemListAdapters = new HashMap<>();
	/**
	 * Recycler views of the pages that exist right now, keyed by group id. instantiateItem adds
	 * them and destroyItem removes them, so a lookup for a page not yet built returns null.
	 */
	private Map<String, RecyclerView> mMenuDisplayItemRecyclerViews = new HashMap<>();

	/**
	 * Groups currently shown as tabs, after empty and filtered-out groups are dropped; tab
	 * position i shows element i.
	 */
	private List<MenuDisplayGroup> _menuDisplayGroups = new ArrayList<>();
	private Menu mCurrentMenu;
	private Activity currentActivity = this;
	/**
	 * Calorie bounds handed to the filter sheet. They keep the defaults 0 and 1 when no item in
	 * the menu has a calorie value.
	 */
	private int mMenuMinCalorieValue = 0;
	private int mMenuMaxCalorieValue = 1;

	private MenuDisplayGroupItem pendingAddItem;
	private Toolbar mToolbar;
	/**
	 * True once the search fragment has been placed for the current search. It stops
	 * afterTextChanged from replacing the fragment on every keystroke, and clearSearch resets it.
	 */
	boolean wasSearchToolbarUpdate = false;
	/**
	 * A single search fragment reused for every search; the search field's text watcher feeds it
	 * each query.
	 */
	MenuSearchFragment menuSearchFragment =  new MenuSearchFragment();

	private RelativeLayout searchToolbar;

	/**
	 * Set by a failed server request and cleared by the next successful one. While it is set,
	 * getMenu's result leaves the error view on screen instead of choosing another empty view or
	 * showing the tabs.
	 */
	private boolean mRequestFailed = false;
	// True if there are MenuDisplayGroups that are not shown
	// in the sliding tab layout because of filters
	private boolean mMenuDisplayGroupsFiltered = false;
	/**
	 * Only the latest web page fragment is kept; getNavigationFragment calls onDestroy on the
	 * previous one before creating its replacement.
	 */
	private SpecialPromotionFragment specialPromotionFragment;

	private RelativeLayout mWaitTimeLayout = null;

	/**
	 * Reads the stored product-mode filter settings and loads the menu with them. pDoUpdateService
	 * also starts a server refresh once the local load has finished.
	 */
	public void getMenu(boolean pDoUpdateService) {
		// Get default product filters
		List<DaoFilterSetting> filterSettings = Accessor.getCurrent().getDaoSession()
				.getDaoFilterSettingDao().queryBuilder()
				.where(DaoFilterSettingDao.Properties.FilterMode
						.eq(BottomSheetFilterFragment.PRODUCTS_FILTERING))
				.list();
		this.getMenu(pDoUpdateService, filterSettings);
	}

	/**
	 * Sets a fresh adapter instead of notifying the old one, so the pager rebuilds every page for
	 * the new list. The adapter holds the list it is given, not a copy.
	 */
	private final void onAssignMenuDisplayGroupAdapter(List<MenuDisplayGroup> pMenuDisplayGroups) {
		MenuDisplayGroupsAdapter oAdapter = new MenuDisplayGroupsAdapter(SlidingMenuActivity.this, pMenuDisplayGroups);
		mViewPager.setAdapter(oAdapter);
		_menuDisplayGroupsAdapter = oAdapter;
	}

	/**
	 * Loads the menu in two halves. The background half rebuilds and filters the group list from
	 * the local store. onPostExecute, on the main thread, updates the adapters, decides whether
	 * the pager needs a new adapter, then chooses the tab and item to show or an empty view.
	 */
	@SuppressLint("StaticFieldLeak")
	public void getMenu(boolean pDoUpdateService, List<DaoFilterSetting> filterSettings) {
		// Without a menu id there is nothing to look up, so no task is started.
		if (!this.getIntent().hasExtra(INTENTKEY_MENUID)) return;
		AsyncTask<Void, Void, Menu> oAsyncTask = new AsyncTask<Void, Void, Menu>() {
			// Every group of the menu, before filtering; onPostExecute uses it to tell "filtered
			// to nothing" apart from "menu has no groups".
			private final List<MenuDisplayGroup> mMenuDisplayGroups = new ArrayList<>();
			// Snapshot of the groups the old adapter showed. It is used to detect a change of tabs
			// and to keep the user near their tab when it disappears.
			private final List<MenuDisplayGroup> mPreviousGroups = new ArrayList<>();
			// Stays null when no menu is found, so onPostExecute then keeps the previous shown
			// list.
			private List<MenuDisplayGroup> mShownGroups = null;

			private final List<MenuDisplayGroup> getMenuDisplayGroups() {
				return this.mMenuDisplayGroups;
			}
			private final List<MenuDisplayGroup> getPreviousGroups() {
				return this.mPreviousGroups;
			}
			@Override protected final Menu doInBackground(Void... pVoid) {
				long oMenID;
				getPreviousGroups().clear();
				// Copies the list the current adapter holds, which is the shown list from the
				// previous pass, before _menuDisplayGroups is replaced.
				if (_menuDisplayGroupsAdapter != null) getPreviousGroups().addAll(_menuDisplayGroupsAdapter.__menuDisplayGroups);

				// The lookup happens only once; every later pass reuses the same menu object.
				if (_selectedMenu == null) {
					_selectedMenu = Accessor.getCurrent().getCurrentSalesArea().getMenuById(getIntent().getExtras().getLong(INTENTKEY_MENUID));
				}

				if (_selectedMenu != null) {
					Menu oMenu;
					oMenu = _selectedMenu;
					// Resetting drops the cached group list, so the getter below reads the groups
					// again, which picks up data a server refresh has just stored.
					oMenu.resetMenuDisplayGroupList();
					oMenID = oMenu.getMenuId();
					Accessor.getCurrent().setCurrentMenuId(oMenID);

					if (_selectedMenu.getMenuDisplayGroupList().size() == _menuDisplayGroups.size() && _menuDisplayGroups.size() != 0) {
						int oMenuGroupIteration = 0;
						for (MenuDisplayGroup mdg : _selectedMenu.getMenuDisplayGroupList()) {
							if (_menuDisplayGroups.get(oMenuGroupIteration).getDisplayGroupId() != mdg.getDisplayGroupId()) {
								break;
							}
							oMenuGroupIteration += 1;
						}
					}

					getMenuDisplayGroups().clear(); // clear existing group list
					getMenuDisplayGroups().addAll(_selectedMenu.getMenuDisplayGroupList());

					// Works on a copy so that removing groups leaves the full list intact for the
					// no-results check in onPostExecute.
					final List<MenuDisplayGroup> oShownGroups = new ArrayList<>(getMenuDisplayGroups());

					// The calorie range comes from every group before filtering, so the filter
					// sheet's bounds don't narrow to whatever the current filters leave.
					refreshMenuCalorieRange(oShownGroups);

					mMenuDisplayGroupsFiltered = false;
					// Drop groups that have no items or nothing left after filtering
					for (int i = oShownGroups.size()-1; i >= 0 ; i--) {
						MenuDisplayGroup mdg = oShownGroups.get(i);
						// The third argument is true only when at least one filter setting exists.
						if (MenuDisplayGroup.isNullOffering(mdg, filterSettings,
								filterSettings.isEmpty() ? false : true)
								|| mdg.getMenuDisplayGroupItemList().isEmpty()) {
							oShownGroups.remove(i);
							// Records that a group was hidden; the delayed tab switch in
							// onPostExecute then runs without animation.
							mMenuDisplayGroupsFiltered = true;
						}
					}

					// Reload the items of every remaining group
					for (MenuDisplayGroup menuDisplayGroup : oShownGroups) {
						// The get right after the reset loads the items here on the background
						// thread, not later on the main thread, where the adapters read them.
						menuDisplayGroup.resetMenuDisplayGroupItemList();
						menuDisplayGroup.getMenuDisplayGroupItemList();
					}
					mShownGroups = oShownGroups;
				}

				// Returns null when no menu matches the id, and onPostExecute then does nothing.
				return _selectedMenu;
			}

			// Linear search that compares ids with equals, so it finds a group even when the list
			// holds a different object with the same id. Returns -1 when none matches.
			private final int indexOf(List<MenuDisplayGroup> pMenuDisplayGroups, String pGroupId) {
				int retVal = -1;

				for (int i = 0; i < pMenuDisplayGroups.size(); i++) {
					if (pMenuDisplayGroups.get(i).getId().equals(pGroupId)) {
						retVal = i;
						break;
					}
				}

				return retVal;
			}

			@Override protected void onPostExecute(Menu pMenu) {
				super.onPostExecute(pMenu);

				if (pMenu == null) return;
				// The filtered list is published only here, on the main thread, which is where the
				// page listener and the adapters read it.
				if (mShownGroups != null) _menuDisplayGroups = mShownGroups;
				mCurrentMenu = pMenu;

				setBarTitleWithVenueName(mCurrentMenu.getName());

				boolean groupsChanged = false;
				if (pDoUpdateService) {
					// The blocking dialog appears only when no groups are on screen yet; otherwise
					// the refresh runs without it.
					if (_menuDisplayGroups.size() == 0 && !mProgressLoading.isShowing()) { // only show loading screen if no product is shown
						RootDialogHandler.getSingleton().show(SlidingMenuActivity.this, mProgressLoading);
					}

					// The third argument, true, makes the current page's swipe indicator spin
					// while the request runs.
					initiateRefresh(pMenu, false, true);
				}


				// Pushes the reloaded items and the current filters into adapters that already
				// exist. A group without an adapter gets one, with the filters stored at that
				// moment, when its page is built.
				for(MenuDisplayGroup mdg:_menuDisplayGroups) {
					MenuItemListAdapter oMenuItemListAdapter = mMenuItemListAdapters.get(mdg.getId());

					if(oMenuItemListAdapter != null) {
						mMenuItemListAdapters.put(mdg.getId(),oMenuItemListAdapter);
						oMenuItemListAdapter.updateMenus(mdg.getMenuDisplayGroupItemList(), filterSettings);
					}
				}


				// Groups count as changed when the count differs or any position holds another id.
				// For example, previous [A,B,C] and new [A,C] differ by count, while [A,B] and
				// [A,C] differ at index 1.
				groupsChanged = (getPreviousGroups() != null && (getPreviousGroups().size() != _menuDisplayGroups.size()));
				if (!groupsChanged && getPreviousGroups() != null) {
					for (int i = 0; i < getPreviousGroups().size(); i++) {
						if (i >= _menuDisplayGroups.size()) {
							break;
						}
						MenuDisplayGroup oPrevGroup = getPreviousGroups().get(i);
						MenuDisplayGroup oGroup = _menuDisplayGroups.get(i);
						if (groupsChanged) {
							break;
						}
						groupsChanged |= !oPrevGroup.getId().equals(oGroup.getId());
					}
				}
				// Menu groups updated, or go from no groups to actual groups
				if (_menuDisplayGroupsAdapter == null || groupsChanged) {
					// Lists with the same ids in the same order keep the old adapter and its
					// pages, so a plain refresh doesn't rebuild the tabs.
					onAssignMenuDisplayGroupAdapter(_menuDisplayGroups);
				}

				// After a failed request, the error view set by the failure callback stays on
				// screen.
				if (!mRequestFailed) {
					// Filters exist, every group was filtered out, and the menu does have groups:
					// the user is offered the filter sheet instead of a "not available" message.
					if (!filterSettings.isEmpty() && _menuDisplayGroups.isEmpty()
							&& !getMenuDisplayGroups().isEmpty()) {
						View.OnClickListener oOnClick = new View.OnClickListener() {
							@Override public void onClick(View v) {
								openFilterSettings();
							}
						};
						onShowEmptyView(R.drawable.empty_tune_black, INFORMATION_NO_RESULTS, "No results can be found. Please check your filter settings.", "Review My Filters", oOnClick);
					}
					else if (_menuDisplayGroups.isEmpty()) {
						// Image id 0 and an empty button text make onShowEmptyView hide both the
						// image and the button.
						onShowRefreshEmptyView(0, "Menu not yet available", "This menu isn't available to order from at this time. ", "");
					} else {
						onHideEmptyView();

						if (mMenuDisplayGroup == null) {
							// On the first successful load, the tab starts from the intent's group
							// or from the menu's first group.
							mMenuDisplayGroup = getInitialMenuDisplayGroup();
						}

						if (_menuDisplayGroups == null || mMenuDisplayGroup == null) {
							return;
						}

						// Position of the selected group among the shown tabs, or -1 when that
						// group was filtered out.
						int idxset = indexOf(_menuDisplayGroups, mMenuDisplayGroup.getId());

						if (idxset != -1) {
							// Runs 100 ms later on the UI thread, after the adapter for this pass
							// has been set. Smooth scrolling is turned off when any group was
							// filtered out.
							mViewPager.postDelayed(new Runnable() {
								@Override public void run() {
									mViewPager.setCurrentItem(
											Math.min(mViewPager.getAdapter().getCount() - 1, idxset),
											!mMenuDisplayGroupsFiltered);
									mSlidingTabLayout.setScrollPosition(idxset, 0, false);
									// An item id of 0 is treated as no item to scroll to.
									if (getIntent().getExtras() != null && getIntent().hasExtra(INTENTKEY_MENUITEMID) && getIntent().getExtras()
											.getLong(INTENTKEY_MENUITEMID) != 0) {
										long oItemID = getIntent().getExtras().getLong(INTENTKEY_MENUITEMID);
										int oItemIndex = 0;
										// Counts every item before the product whose id matches,
										// products or not, and uses that count as the scroll
										// position.
										for (MenuDisplayGroupItem mdgi : mMenuDisplayGroup.getMenuDisplayGroupItemList()) {
											if (mdgi.isProduct() && oItemID == mdgi.getDisplayRecord()
													.getAztecProduct().getProductId()) {
												break;
											}
											oItemIndex += 1;
										}
										final int productOffset = oItemIndex;

										// The recycler view is looked up only after a further 500
										// ms, because the map holds only pages already built. If
										// the page still isn't there, no scroll happens.
										mViewPager.postDelayed(new Runnable() {
											@Override public void run() {
												RecyclerView rv =
														mMenuDisplayItemRecyclerViews
																.get(mMenuDisplayGroup
																		.getId());
												if (rv != null) {
													rv.scrollToPosition(productOffset);
												}
											}
										}, 500);
									}
								}
							}, 100);
						} else if (getPreviousGroups() != null) {
							int idxPrev =
									indexOf(getPreviousGroups(),
											mMenuDisplayGroup.getId());

							// Try and stay on nearest mdg
							// Start from same index, go to right
							int idxcurr =
									indexOf(getMenuDisplayGroups(),
											mMenuDisplayGroup.getId());
							boolean found = false;
							// For example, with full order [A,B,C,D], shown tabs [A,D] and B
							// selected, the rightward pass checks B, then C, then D, and selects
							// D's tab at position 1.
							if (idxcurr != -1) {
								for (int i = idxcurr; i < getMenuDisplayGroups().size(); i++) {
									MenuDisplayGroup currnmdg =
											getMenuDisplayGroups().get(i);
									int newposcurmdg =
											indexOf(_menuDisplayGroups, currnmdg.getId());
									if (newposcurmdg != -1) {
										// When the position changes, setCurrentItem fires
										// onPageSelected, and that updates mMenuDisplayGroup to
										// the new tab's group.
										mViewPager.setCurrentItem(
												Math.min(mViewPager.getAdapter().getCount() - 1,
														newposcurmdg));
										found = true;
										break;
									}
								}
								// Start from closest left with a group
								if (!found) {
									// For example, with full order [A,B,C], shown tabs [A] and B
									// selected, the rightward pass finds nothing and this pass
									// selects A.
									for (int i = idxcurr - 1; i >= 0; i--) {
										MenuDisplayGroup currnmdg =
												getMenuDisplayGroups().get(i);
										int newposcurmdg =
												indexOf(_menuDisplayGroups, currnmdg.getId());
										if (newposcurmdg != -1) {
											mViewPager.setCurrentItem(
													Math.min(mViewPager.getAdapter().getCount() - 1,
															newposcurmdg));
											break;
										}
									}
								}
							}

							// Refresh recycler views
							Iterator it = mMenuDisplayItemRecyclerViews.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry pair = (Map.Entry) it.next();
								RecyclerView rv = ((RecyclerView)pair.getValue());
								// Redraws every page that is still built, so its items reflect the
								// new data and filters.
								rv.getAdapter().notifyDataSetChanged();
							}
							_menuDisplayGroupsAdapter.notifyDataSetChanged(); // to refresh all tabs
						}
					}
				}
			}
		};

		// Runs on the thread pool executor, so loads started close together can run at the same
		// time rather than one after another.
		oAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Update the min / max calories for the activity. Called when the menu is fetched/updated.
	 * @param mdgList the list of product groups to check
	 */
	private void refreshMenuCalorieRange(List<MenuDisplayGroup> mdgList) {
		// Reset the menu calories to default values
		mMenuMinCalorieValue = 0;
		mMenuMaxCalorieValue = 1;
		// Starts at the extremes so the first calorie value sets both bounds. For example, values
		// 250, 90 and 600 give min 90 and max 600.
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		boolean calOK = false;

		if(mdgList != null) {
			// Iterator over all the Menu Display Groups
			for(MenuDisplayGroup mdg : mdgList) {
				for(MenuDisplayGroupItem mdgi : mdg.getMenuDisplayGroupItemList()) {
					DisplayRecord dr = mdgi.getDisplayRecord();
					if(dr != null && dr.getCalories() != null) {
						int cal = dr.getCalories().intValue();
						max = Math.max(cal, max);
						min = Math.min(cal, min);
						calOK = true;
					}
				}
			}
		}
		// With no calorie value anywhere, the defaults 0 and 1 stay in place.
		if(calOK) {
			mMenuMinCalorieValue = min;
			mMenuMaxCalorieValue = max;
		}
	}

	/**
	 * Prefers the group id from the intent. If that lookup finds nothing, the result stays null
	 * and onPostExecute returns before choosing a tab. Without the extra, it falls back to the
	 * menu's first group from the unfiltered list, which may be one that is hidden.
	 */
	private MenuDisplayGroup getInitialMenuDisplayGroup() {
		if (mMenuDisplayGroup == null && this.getIntent().hasExtra(INTENTKEY_MENUGROUPID)) {
			mMenuDisplayGroup = _selectedMenu
					.getMenuGroupById(getIntent().getExtras().getLong(INTENTKEY_MENUGROUPID));
		} else {
			if (mMenuDisplayGroup == null && _selectedMenu.getMenuDisplayGroupList().size() > 0) {
				mMenuDisplayGroup = _selectedMenu.getMenuDisplayGroupList().get(0);
			}
		}

		return mMenuDisplayGroup;
	}

	/**
	 * Returns the cached adapter for the group's id when there is one. Otherwise it creates one,
	 * fills it with the group's items and the product filters stored at this moment, and caches it
	 * under that id.
	 */
	private MenuItemListAdapter getMenuItemListAdapter(Activity a, MenuDisplayGroup mdg) {

		if(mMenuItemListAdapters.containsKey(mdg.getId())) {
			return mMenuItemListAdapters.get(mdg.getId());
		}

		MenuItemListAdapter oMenuItemListAdapter = new MenuItemListAdapter(a);

		if(!mdg.getName().isEmpty()) {
			Log.i("TXD/Filters", "Read filters from database for " + mdg.getName());
		}
		// Get current default product filters
		List<DaoFilterSetting> filterSettings = Accessor.getCurrent().getDaoSession()
				.getDaoFilterSettingDao().queryBuilder()
				.where(DaoFilterSettingDao.Properties.FilterMode
						.eq(BottomSheetFilterFragment.PRODUCTS_FILTERING))
				.list();
		oMenuItemListAdapter.updateMenus(mdg.getMenuDisplayGroupItemList(), filterSettings);
		mMenuItemListAdapters.put(mdg.getId(),oMenuItemListAdapter);
		return oMenuItemListAdapter;
	}

	/**
	 * Passes the calorie bounds from the last load to the filter sheet under the keys CaloriesMin
	 * and CaloriesMax.
	 */
	@Override
	public void openFilterSettings() {
		BottomSheetFilterFragment oBottomSheetFilterFragment = new BottomSheetFilterFragment();

		Bundle oBundle = new Bundle();
		oBundle.putInt("CaloriesMin", mMenuMinCalorieValue);
		oBundle.putInt("CaloriesMax", mMenuMaxCalorieValue);
		oBottomSheetFilterFragment.setArguments(oBundle);

		oBottomSheetFilterFragment.show(getSupportFragmentManager(), "userActions");
	}

	/**
	 * Builds the views and wires the pager, the tabs and back handling. No menu data is loaded
	 * here; loading starts in onResume.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slidingmenu);

		StepsLogHelper.enterActivity(this, this);

		mProgressLoading = new ProgressDialog(this);
		StyleHelper.getInstance().setStyledProgressDialog(this, mProgressLoading);
		mProgressLoading.setTitle("Loading Menu");


		searchToolbar = (RelativeLayout) findViewById(R.id.searchtoolbar);


		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
			try {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		ll_menuContainer = (LinearLayout) findViewById(R.id.ll_menuContainer);
		StyleHelper.getInstance().setStyledViewBackground(ll_menuContainer);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		if (mViewPager != null) {
			// An empty adapter is set first so the tabs have a pager to bind to before any data
			// arrives. This also means _menuDisplayGroupsAdapter is non-null after onCreate
			// whenever the pager exists.
			onAssignMenuDisplayGroupAdapter(new ArrayList<MenuDisplayGroup>());
			// Keeps two pages on each side alive, so up to five pages and their recycler views
			// exist at once.
			mViewPager.setOffscreenPageLimit(2);
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					public void onPageSelected(int position) {
						menuLogs(ScreenUsageLogs.MENU_SELECT_COURSE);
						// Tab positions index _menuDisplayGroups, which after each load has the
						// same ids in the same order as the adapter's list.
						mMenuDisplayGroup = _menuDisplayGroups.get(position);
					}

					public void onPageScrollStateChanged(int state) {
						switch (state) {
							case ViewPager.SCROLL_STATE_DRAGGING:
								break;
							case ViewPager.SCROLL_STATE_IDLE:
								break;
						}
					}
				}
			);
		}


		mSlidingTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		StyleHelper.getInstance().setStyledTablayout(mSlidingTabLayout);
		// The tabs take their titles from the adapter's getPageTitle.
		mSlidingTabLayout.setupWithViewPager(mViewPager);
		rl_emptyView = (RelativeLayout) findViewById(R.id.rl_emptyView);

		// Create the wait time layout
		mWaitTimeLayout = MenuListFragment.reconcileWaitTimeLayout(findViewById(R.id.ll_slidingmenu_container));
		if (getWaitTimeLayout() != null && Accessor.getCurrent().getCurrentSalesArea() != null) {
			MenuListFragment.setupWaitTime(getWaitTimeLayout());
		}


		// Back on the first tab clears the current menu id and closes the activity with a slide
		// animation. On any other tab it moves one tab left and returns true, and only that path
		// reports the press as handled.
		getBackButtonListeners().add(new IBackButtonListener() {
			@Override public final boolean onBackPressed() {
				final boolean retVal;

				if (mViewPager.getCurrentItem() == 0) {
					Log.d("TXD/API", "would normally call super here!");
					retVal = false;
					Accessor.getCurrent().setCurrentMenuId(0L);

					SlidingMenuActivity.this.finish();
					SlidingMenuActivity.this.overridePendingTransition(R.anim.stay, R.anim.slide_forward_positive);
				} else {
					retVal = true;
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
				}

				return retVal;
			}
		});
	}

	private final boolean isSuppressAvailability() {
		return this.getIntent().hasExtra(INTENTKEY_SUPPRESS_AVAILABILITY_ON_LOAD);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWaitTimeChanged(EventWaitTimeChanged event) {
		if (getWaitTimeLayout() != null && Accessor.getCurrent().getCurrentSalesArea() != null) {
			MenuListFragment.setupWaitTime(getWaitTimeLayout());
		}
	}

	/**
	 * If _selectedMenu is still null, it is looked up here and getMenu(true) loads the menu and
	 * refreshes it from the server. Otherwise a server refresh runs unless isMultiResume is true,
	 * in which case getMenu(false) reloads from the store only.
	 */
	@Override public void onResume() {
		super.onResume();
		try {
			if (this.isMultiResume()) {
				this.onCheckAvailability(this, false, null);
			}
			else {
				this.onCheckAvailability(this, !this.isSuppressAvailability(), null);
			}

			this.refreshBasketCount(true);
			// A sticky basket event posted while this screen was away is taken off the bus here,
			// so its snackbar is shown once.
			EventBasketItemAdded oEvent = EventBus.getDefault().removeStickyEvent(EventBasketItemAdded.class);
			if (oEvent != null) {
				handleBasketItemAdded(oEvent);
			}

			this.invalidateOptionsMenu();

			if (pendingAddItem != null && getAccessor().getCurrentBasket().getTableNumber() != null) {
				this.openPortionFragment(this.pendingAddItem.getId());
			}

			// Cleared on every resume, so a pending item gets at most one attempt at opening the
			// portion screen.
			pendingAddItem = null;

			if (_selectedMenu == null) {
				_selectedMenu = Accessor.getCurrent().getCurrentSalesArea().getMenuById(this.getIntent().getExtras().getLong(INTENTKEY_MENUID));

				if (_selectedMenu != null) {
					Accessor.getCurrent().setCurrentMenuId(_selectedMenu.getMenuId());
					TXDAnalytics.getInstance().screenView(this,String.format("Menu - %s (%d)", _selectedMenu.getName(), _selectedMenu.getMenuId()));
				} else {
					// The failed lookup is logged and reported, then the retry view is shown.
					// getMenu still runs, but its task returns null and leaves that view in place.
					String oMsg = "Failed! (INTENTKEY_MENUID: " + this.getIntent().getExtras().getLong(INTENTKEY_MENUID) + ")";
					Log.wtf("TXD/API", oMsg);

					TXDAnalytics.getInstance().logEvent("menu_banner_press",oMsg);
					onShowRefreshEmptyView();
				}
				getMenu(true);
			}
			else {
				if (!this.isMultiResume()) this.initiateRefresh(_selectedMenu, false, false);
			}

			if (this.isMultiResume()) {
				getMenu(false);
			} else {
				setSearchToolbar(searchToolbar);
			}
		} catch (Exception oException) {
			oException.printStackTrace();

			onShowRefreshEmptyView();
		}
	}

	@Override
	public void onPause() {
		// The group and item extras are one-shot: once they are removed, later reloads don't jump
		// back to the linked item, and the current tab is kept.
		super.onPause();
		this.getIntent().removeExtra(INTENTKEY_MENUGROUPID);
		this.getIntent().removeExtra(INTENTKEY_MENUITEMID);
	}

	//MARK: menus

	@Override public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ordering, menu);
		this.mTopMenu = menu;

		// The filter action uses a custom action view, so its click listener goes on that view. It
		// is wired and shown only when filtering is enabled in the style settings.
		MenuItem item = menu.findItem(R.id.action_showmenufilter);
		final boolean enabled = StyleHelper.getInstance().isFilteringSupportEnable();
		if (enabled) {
			item.getActionView().setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					openFilterSettings();
				}
			});
		}
		item.setVisible(enabled);

		item = menu.findItem(R.id.action_basket);
		item.getActionView().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Log.d("TXD/API","pre open basket, current basket has "+Accessor.getCurrent().getCurrentBasket().getItems().size());
				openBasket();
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		MenuItem oMenuItem;

		oMenuItem = menu.findItem(R.id.action_basket);
		this.refreshBasketCount(oMenuItem, true);
		this.refreshBasketIcon(oMenuItem);

		oMenuItem = menu.findItem(R.id.action_showmenufilter);
		// While a web page fragment is embedded, both the filter and the basket actions are
		// hidden.
		refreshFilterActive(oMenuItem, true, BottomSheetFilterFragment.PRODUCTS_FILTERING);

		oMenuItem.setVisible(!mIsAllergenOptionsMenu && StyleHelper.getInstance().isFilteringSupportEnable());
		oMenuItem = menu.findItem(R.id.action_basket);
		oMenuItem.setVisible(!this.mIsAllergenOptionsMenu);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_basket) {
			TXDAnalytics.getInstance().logSelectedContentEvent("MenuScreenAction","menu_basket_press",String.format("Basket Icon - %s Menu", _selectedMenu.getName()));
			openBasket();
			return true;
		}
		// Home leaves the activity while no web page is embedded. When one is embedded, home
		// closes it and the event still goes on to the superclass.
		if (itemId == android.R.id.home) {
			if (!this.mIsAllergenOptionsMenu) {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.slide_forward_positive);
				return true;
			}
			this.onDescaleWebViewFragment();
		}
		return super.onOptionsItemSelected(item);
	}

    //MARK: Baskets

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleBasketUpdatedEvent(EventBasketModified event) {
		this.refreshBasketCount(true);
	}

	/**
	 * Called by the bus and also directly from onResume. The sticky copy is removed at the end so
	 * the same addition isn't announced twice.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void handleBasketItemAdded(EventBasketItemAdded event) {
		final StyleHelper oStyleHelper = StyleHelper.getInstance();

		final String oBody = oStyleHelper.transformString(
				StyleHelper.getInstance().getQuantifiedProductInfo(event),
				oStyleHelper.getNotificationProductTextTransformation());

		final String oPostfix = oStyleHelper.transformString("added to your order", oStyleHelper.getNotificationTextTransformation());

		final Snackbar oSnack = Snackbar.make(findViewById(R.id.snackbarPosition),
				oBody + " " + oPostfix, Snackbar.LENGTH_SHORT);

		 StyleHelper.getInstance().setStyledNotification(oSnack);

		 oSnack.show();
		 this.refreshBasketCount(true);

		 if (EventBus.getDefault().removeStickyEvent(EventBasketItemAdded.class) != null) {
			 Log.e("TXD/API","Removed a Sticky Event using an event-driven handler. (BasketActivity, EventBasketItemAdded.)");
		 }
	}

	//MARK: refresh functionality for menu items

	private void initiateRefresh(Menu pMenu, boolean pDoServiceRefresh, boolean pIsManualRefresh) {
		// With no menu, it falls back to a full load, which will call back here once the menu is
		// found. Otherwise it sends one server request for the menu's groups unless one is already
		// pending.
		if (pMenu != null) {
			if (!this.boolHasRefreshed) {
				// Pages tag their swipe layout with "mSwipeRefreshLayout" plus their position, for
				// example "mSwipeRefreshLayout2" for the third page. The lookup is null when that
				// page isn't built.
				final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) mViewPager.findViewWithTag("mSwipeRefreshLayout"+mViewPager.getCurrentItem());
				if (swipeLayout != null) {
					swipeLayout.setRefreshing(pIsManualRefresh);
				}
				try {

					((TXDApplication) getApplication()).getIOrderClient().getMenuDisplayGroups(Accessor.getCurrent().getCurrentVenueId(), getAccessor().getCurrentSalesArea().getId(), pMenu.getMenuId(), new MenuDisplayGroupsCallback() {
						@Override public final void onRequestResult(iOrderClient pClient, ApiResponse pApiResponse, final MenuDisplayGroupsResponse pMenuDisplayGroupsResponse) {
							mRequestFailed = false;
							super.onRequestResult(pClient, pApiResponse, pMenuDisplayGroupsResponse);
							SlidingMenuActivity.this.runOnUiThread(new Runnable () {
								@Override public final void run() {
									// The menu is looked up by the id in the response. If the
									// sales area has no such menu, the pending flag and the
									// spinner are cleared without a reload.
									final Menu pMenu = Accessor.getCurrent().getCurrentSalesArea().getMenuById(pMenuDisplayGroupsResponse.getMenuId());
									if (pMenu != null) {
										pMenu.refresh();

										onUpdateUi();
										// Passing false makes this reload read the refreshed store
										// without starting another server request.
										SlidingMenuActivity.this.getMenu(false);
									} else {
										boolHasRefreshed = false;
										if (swipeLayout != null) {
											swipeLayout.setRefreshing(false);
										}
									}
								}
							});
						}

						@Override public final void onRequestFailed(JSONObject pJSONObject, final ApiError pApiError) {
							super.onRequestFailed(pJSONObject, pApiError);

							SlidingMenuActivity.this.runOnUiThread(new Runnable() {
								@Override public final void run() {
									// Set before the retry view is shown, so the next getMenu
									// result doesn't replace the error view; the next successful
									// response clears it.
									mRequestFailed = true;
									onShowRefreshEmptyView();
									onUpdateUi();
									Log.d("TXD/API","error: "+pApiError.getMessage()+", "+pApiError.getHttpCode());

									StyleHelper.getInstance().showStyledEmptyView(rl_emptyView, "Error Loading Menu", pApiError.getMessage(), "Retry", R.drawable.empty_error_black);
								}
							});
						}

						private final void onUpdateUi() {
							onRefreshComplete();
						}
					});
				} catch (JSONException oException) {
					oException.printStackTrace();
				} catch (NullPointerException oException) {
					Log.d("TXD/API",oException.toString());
					swipeLayout.setRefreshing(false);
				}

				this.boolHasRefreshed = true;
			}
		} else {
			this.getMenu(true);
		}

		// The availability check runs on every call, whether or not a request was sent.
		this.onCheckAvailability(this, false, null);
	}

	private final void onShowRefreshEmptyView() {
		// Default retry view for load failures, with an error image and a Retry button.
		this.onShowRefreshEmptyView(R.drawable.empty_error_black, "No Menu", "Menu failed to load, please try again later.", "Retry");
	}

	private final void onShowRefreshEmptyView(int emptyViewImage, String emptyViewTitleText, String emptyViewTextText, final String emptyViewButtonText) {
		// Retry shows the loading dialog and asks initiateRefresh for the selected menu. While a
		// request is still pending, initiateRefresh skips sending another one.
		View.OnClickListener oOnClick = new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (!mProgressLoading.isShowing())
					RootDialogHandler.getSingleton().show(SlidingMenuActivity.this, mProgressLoading);
				initiateRefresh(_selectedMenu, false, true);

			}
		};

		onShowEmptyView(emptyViewImage, emptyViewTitleText, emptyViewTextText, emptyViewButtonText, oOnClick);
	}

	private final void onShowEmptyView(int emptyViewImage,
			String emptyViewTitleText,
			String emptyViewTextText,
			final String emptyViewButtonText,
			View.OnClickListener onClickListener) {
		// The empty view takes the place of the tabs and the menu container; onHideEmptyView
		// reverses this.
		mSlidingTabLayout.setVisibility(View.GONE);
		ll_menuContainer.setVisibility(View.GONE);
		rl_emptyView.setVisibility(View.VISIBLE);
		Button btn_emptyView = (Button) rl_emptyView.findViewById(R.id.btn_emptyView);
		btn_emptyView.setText(emptyViewButtonText);
		// The button is shown only when it has non-empty text and a listener.
		if (emptyViewButtonText != null && !emptyViewButtonText.isEmpty()
				&& onClickListener != null) {
			btn_emptyView.setOnClickListener(onClickListener);
			btn_emptyView.setVisibility(View.VISIBLE);
		} else {
			btn_emptyView.setVisibility(View.GONE);
		}
		ImageView emptyView_Image = (ImageView) rl_emptyView.findViewById(R.id.img_emptyView);
		// Image id 0 means no image.
		if (emptyViewImage != 0) {
			emptyView_Image.setImageResource(emptyViewImage);
			emptyView_Image.setVisibility(View.VISIBLE);
		}
		else emptyView_Image.setVisibility(View.GONE);

		StyleHelper.getInstance().setStyledEmptyView(rl_emptyView);
		TextView emptyViewTitle = (TextView) rl_emptyView.findViewById(R.id.title_emptyView);
		emptyViewTitle.setText(StyleHelper.getInstance().transformString(emptyViewTitleText, StyleHelper.getInstance().getEmptyViewPrimaryTextTransformation()));
		TextView emptyView = (TextView) rl_emptyView.findViewById(R.id.subtitle_emptyView);
		emptyView.setText(StyleHelper.getInstance().transformString(emptyViewTextText, StyleHelper.getInstance().getEmptyViewDetailTextTransformation()));
	}

	private final void onHideEmptyView() {
		// The tabs come back only if the pager is visible, so a search that has hidden the pager
		// keeps them hidden.
		if (mViewPager.getVisibility() == View.VISIBLE)
		{
			mSlidingTabLayout.setVisibility(View.VISIBLE);
		}
		ll_menuContainer.setVisibility(View.VISIBLE);
		rl_emptyView.setVisibility(View.GONE);
	}

	/**
	 * Ends a refresh: stops the current page's spinner, hides the loading dialog and allows the
	 * next server request.
	 */
	private void onRefreshComplete() {
		final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) mViewPager.findViewWithTag("mSwipeRefreshLayout"+mViewPager.getCurrentItem());
		if (swipeLayout != null) {
			swipeLayout.setRefreshing(false);
		}
		mProgressLoading.hide();
		this.boolHasRefreshed = false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleFiltersModifiedEvent(EventFiltersModified event) {
		getMenu(false, event.filterSettings);
		refreshFilterActive(true, BottomSheetFilterFragment.PRODUCTS_FILTERING);
	}

	/**
	 * Transmit a statistic for when the user selects menu group.
	 */
	private void menuLogs(ILogType type) {
		// Each tab change is logged as one count of the given type.
		FirebaseAnalyticsLogs.logEventRegister(this, type, 1L);
	}

	/**
	 * Adding an item to the basket starts by opening the portion screen for that item's id on the
	 * given activity.
	 */
	public static final void executeAddToBasketProcess(MenuDisplayGroupItem pItem, View pView, BaseActivity pBaseActivity) {
		SlidingMenuActivity.openPortionFragment(pItem, pView, pBaseActivity);
	}

	private static void openPortionFragment(MenuDisplayGroupItem pItem, View pView, BaseActivity pBaseActivity) {
		pBaseActivity.openPortionFragment(pItem.getId());
	}

	/* Menu availability warning helper */
	public final static void onWarnAvailability(CoreActivity pCoreActivity, Menu pMenu, DialogInterface.OnClickListener pOnClick, DialogInterface.OnCancelListener pOnCancel) {
		TXDAlertDialogBuilder oBuilder = new TXDAlertDialogBuilder(pCoreActivity);

		oBuilder.setTitle("Menu not yet available").setMessage(String.format("The %s Menu isn't available to order from.", pMenu.getName()));
		oBuilder.setPositiveButton("OK", pOnClick);
		oBuilder.setOnCancelListener(pOnCancel);

		StyleHelper.getInstance().styleAlert(oBuilder);

		RootDialogHandler.getSingleton().show(pCoreActivity, oBuilder.create());
	}

	/**
	 * Overload for callers that have only a product name; no item and no callbacks are passed.
	 */
	public final static void showProductUnavailability(CoreActivity pCoreActivity, String pCurrentProductName, boolean pIsOutOfStock, boolean isAvailableElsewhere) {
		showProductUnavailability(pCoreActivity, pCurrentProductName,
				null,
				null,
				null,
				pIsOutOfStock, isAvailableElsewhere);
	}

	/* Product unavailable handler / helper */
	public final static void showProductUnavailability(CoreActivity pCoreActivity, MenuDisplayGroupItem pMenuDisplayGroupItem, DialogInterface.OnClickListener pOnClick, DialogInterface.OnCancelListener pOnCancel) {
		showProductUnavailability(pCoreActivity, "", pMenuDisplayGroupItem, pOnClick, pOnCancel,
				false, false);
	}

	public final static void showProductUnavailability(CoreActivity pCoreActivity, String pCurrentProductName,
			MenuDisplayGroupItem pMenuDisplayGroupItem, DialogInterface.OnClickListener pOnClick, DialogInterface.OnCancelListener pOnCancel,
			boolean pIsOutOfStock, boolean isAvailableElsewhere) {
		TXDAlertDialogBuilder oBuilder = new TXDAlertDialogBuilder(pCoreActivity);
		final String oTitle;
		final String oBody;

		// Out of stock when the caller says so, or when the item's product record is present and
		// marked out of stock.
		final boolean isOutOfStock = pIsOutOfStock ||
				(pMenuDisplayGroupItem != null
					&& pMenuDisplayGroupItem.getDisplayRecord() != null
					&& pMenuDisplayGroupItem.getDisplayRecord().getAztecProduct() != null
					&& pMenuDisplayGroupItem.getDisplayRecord().getAztecProduct().getIsOutOfStock());

		// isAvailableElsewhere takes precedence over out-of-stock. Its message has no %s, so the
		// product name doesn't appear.
		if (isAvailableElsewhere) {
			oTitle = TITLE_ERROR_PRODUCT_UNAVAILABLE;
			oBody = "Please remove the product and make another selection.";
		}
		else if (isOutOfStock) {
			oTitle = TITLE_ERROR_PRODUCT_OUTOFSTOCK;
			oBody = "Unfortunately, %s is currently out of stock. Please make another selection.";
		} else {
			oTitle = TITLE_ERROR_PRODUCT_UNAVAILABLE;
			oBody = "Unfortunately, %s is currently unavailable. Please make another selection.";
		}

		// The name comes from the given name when it is non-empty, else from the item's display
		// name when iOrderClient.isValidEntity accepts it, else it stays "this product".
		String oCurrentProductName = "this product";
		if (pCurrentProductName.length() > 0) {
			oCurrentProductName = pCurrentProductName;
		}
		else {
			if (pMenuDisplayGroupItem != null
					&& pMenuDisplayGroupItem.getDisplayRecord() != null
					&& iOrderClient.isValidEntity(pMenuDisplayGroupItem.getDisplayRecord().getDisplayName())) {
				oCurrentProductName = pMenuDisplayGroupItem.getDisplayRecord().getDisplayName();
			}
		}

		oBuilder.setTitle(oTitle).setMessage(String.format(oBody, oCurrentProductName));
		oBuilder.setPositiveButton("OK", pOnClick);
		oBuilder.setOnCancelListener(pOnCancel);

		StyleHelper.getInstance().styleAlert(oBuilder);

		RootDialogHandler.getSingleton().show(pCoreActivity, oBuilder.create());
	}

	private final RelativeLayout getWaitTimeLayout() {
		return this.mWaitTimeLayout;
	}

	/**
	 * Ends a search: shows the pager, tabs and wait time again, hides the cancel and clear
	 * buttons, empties the field and hides the keyboard.
	 */
	private void clearSearch(EditText editTextView, ImageView closeView, TextView cancelView){
		this.showMenuElements();
		cancelView.setVisibility(View.GONE);
		closeView.setVisibility(View.GONE);
		wasSearchToolbarUpdate = false;
		if (editTextView.getText().toString().length() > 0) {
			editTextView.setText("");
		}
		hideKeyboard(editTextView);
	}
	/**
	 * Wires the search bar for the selected menu. Tapping the field hides the toolbar and shows
	 * cancel and clear, typing puts the search fragment in place of the pager, and cancel undoes
	 * both.
	 */
	private void setSearchToolbar(RelativeLayout rl){
		// Search is limited to this menu, not the whole venue.
		menuSearchFragment.setEnableGlobalSearch(false);
		menuSearchFragment.setCurrentMenuId(_selectedMenu.getMenuId());
		final RelativeLayout searchToolbar = (RelativeLayout) rl.findViewById(R.id.searchtoolbar);
		searchToolbar.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getToolbarBackgroundColor()));
		final TextView cancelView = (TextView)searchToolbar.findViewById(R.id.closeSearching);
		final Toolbar toolbar_actionbar = (Toolbar) findViewById(R.id.toolbar);
		final EditText editTextView = (EditText) searchToolbar.findViewById(R.id.edittextsearch);
		searchToolbar.setVisibility(View.VISIBLE);
		final ImageView closeView = (ImageView) searchToolbar.findViewById(R.id.closeView);
		// Clear only empties the field; the search results stay up until cancel is pressed.
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				if (editTextView.getText().toString().length() > 0) {
					editTextView.setText("");
				}


			}
		});
		// If the field still holds text when the bar is set up again, the pager stays hidden to
		// match.
		if (editTextView.getText().toString().length() > 0) {
			this.hideMenuElements();
		}
		editTextView.setHint("Search " + _selectedMenu.getName() + " menu");
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearSearch(editTextView,closeView,cancelView);
				LinearLayout linearLayout = findViewById(R.id.ll_slidingmenu_container);
				showToolbar(toolbar_actionbar,linearLayout);
			}
		});
		editTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View view, MotionEvent event) {
				if (MotionEvent.ACTION_UP == event.getAction()) {
					cancelView.setVisibility(View.VISIBLE);
					closeView.setVisibility(View.VISIBLE);
					LinearLayout linearLayout = findViewById(R.id.ll_slidingmenu_container);
					hideToolbar(toolbar_actionbar,linearLayout);
				}
				// Returning false lets the field handle the touch as usual, so it still takes
				// focus.
				return false;
			}
		});
		editTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (menuSearchFragment != null) {
					menuSearchFragment.onQueryTextChange(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The fragment is placed once per search; clearSearch resets the flag so the next
				// search places it again.
				if (wasSearchToolbarUpdate==false) {
					if (editTextView.length()>0) {
						// commitAllowingStateLoss lets the replace happen even after the activity
						// state has been saved.
						getFragmentManager().beginTransaction().replace(R.id.content_frame_menu_search,
								menuSearchFragment, "search").commitAllowingStateLoss();
						hideMenuElements();
						wasSearchToolbarUpdate = true;
					}
				}
			}
		});

	}
	private void updateWaitTimeVisibility(int visibility) {
		if (mWaitTimeLayout != null) mWaitTimeLayout.setVisibility(visibility);
	}

	/**
	 * Inverse of hideMenuElements: hides the search frame and shows the wait time, pager and tabs.
	 */
	private void showMenuElements(){
		FrameLayout frameSearch = (FrameLayout) findViewById(R.id.content_frame_menu_search);
		frameSearch.setVisibility(View.GONE);
		updateWaitTimeVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.VISIBLE);
		mSlidingTabLayout.setVisibility(View.VISIBLE);
	}
	private void hideMenuElements(){
		FrameLayout frameSearch = (FrameLayout) findViewById(R.id.content_frame_menu_search);
		frameSearch.setVisibility(View.VISIBLE);
		updateWaitTimeVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);
		mSlidingTabLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds a web page fragment with the venue name added to its title and embeds it with a back
	 * stack entry.
	 */
	public final void onNavigateToSpecial(String pVenueWebViewURL, String pSpecialPromoTitle, boolean pSuppressLoadingDialog, ArrayList<String> pJavascriptFunctionDeclarationArr, ArrayList<String> pJavascriptArgumentsArr, SpecialPromotionFragment.IDecorator pDecorator, boolean requestWithoutCache, Long timeout, boolean disableLoadOnResume){
		this.onEmbedWebViewFragment(this.getNavigationFragment(pVenueWebViewURL, pSpecialPromoTitle, true, pSuppressLoadingDialog, pJavascriptFunctionDeclarationArr, pJavascriptArgumentsArr, pDecorator, requestWithoutCache, timeout, disableLoadOnResume), true);
	}

	public final SpecialPromotionFragment getNavigationFragment(String pVenueWebViewURL, String pSpecialPromoTitle, boolean pAppendVenueTitle, boolean pSuppressLoadingDialog, ArrayList<String> pJavascriptFunctionDeclarationArr, ArrayList<String> pJavascriptArgumentsArr, SpecialPromotionFragment.IDecorator pDecorator, boolean requestWithoutCache, Long timeout, boolean disableLoading) {

		// The old fragment's onDestroy is called directly before a new fragment replaces it.
		if (this.specialPromotionFragment != null) {
			this.specialPromotionFragment.onDestroy();
		}

		this.specialPromotionFragment = new SpecialPromotionFragment();

		Bundle oBundle = new Bundle();
		// Each optional value goes into the bundle only when it is present, so the fragment sees a
		// missing key rather than a null or false value.
		if(iOrderClient.isValidEntity(pVenueWebViewURL)) {
			oBundle.putString("INTENTKEY_SPECIALPROMO_WEBVIEW_URL", pVenueWebViewURL);
		}

		if(iOrderClient.isValidEntity(pSpecialPromoTitle)) {
			oBundle.putString("INTENTKEY_SPECIALPROMO_TITLE", pSpecialPromoTitle);
		}

		if(pSuppressLoadingDialog) {
			oBundle.putBoolean("INTENTKEY_SUPPRESS_LOADING_DIALOG", pSuppressLoadingDialog);
		}

		// Script declarations and arguments are passed only as matched, non-empty lists; for
		// example, 2 declarations with 1 argument passes neither.
		if (pJavascriptFunctionDeclarationArr.size() > 0
				&& pJavascriptFunctionDeclarationArr.size() == pJavascriptArgumentsArr.size()) {
			oBundle.putStringArrayList("INTENTKEY_JS_FUNCTION_DECLARATION_ARR", pJavascriptFunctionDeclarationArr);
			oBundle.putStringArrayList("INTENTKEY_JS_ARGUMENTS_ARR", pJavascriptArgumentsArr);
		}

		if (pDecorator != null) {
			oBundle.putSerializable("INTENTKEY_SPECIALPROMO_DECORATOR", pDecorator);
		}

		if (requestWithoutCache) {
			oBundle.putBoolean("INTENTKEY_REQUEST_WITHOUT_CACHE", requestWithoutCache);
		}

		if (timeout != null) {
			oBundle.putLong("INTENTKEY_REQUEST_TIMEOUT", timeout);
		}

		if (pAppendVenueTitle) {
			oBundle.putBoolean("INTENTKEY_SHOW_VENUE_NAME_IN_TITLE", true);
		}

		// Always written, unlike the optional keys above.
		oBundle.putBoolean("INTENTKEY_DISABLE_LOAD_WEBVIEW_ONRESUME", disableLoading);


		this.specialPromotionFragment.setArguments(oBundle);

		return specialPromotionFragment;
	}

	/**
	 * Hides the menu content, shows the fragment frame and switches the toolbar to the embedded
	 * state before the fragment is placed.
	 */
	private void onEmbedWebViewFragment(Fragment pFragment, boolean pUpdateToolbar) {
		final View mainFrame = this.findViewById(R.id.rl_sliding_content);
		mainFrame.setVisibility(View.GONE);

		final View mainContentFrame = this.findViewById(R.id.content_frame);
		mainContentFrame.setVisibility(View.VISIBLE);

		this.updateToolbar(true);

		this.onEmbedWebViewFragment(pFragment, null, pUpdateToolbar);
	}

	/**
	 * Reverses the embed: leaves the embedded state, restores the menu's title and swaps the two
	 * frames back.
	 */
	private void onDescaleWebViewFragment() {
		this.updateToolbar(false);
		this.setBarTitleWithVenueName(mCurrentMenu.getName());

		this.findViewById(R.id.rl_sliding_content).setVisibility(View.VISIBLE);
		this.findViewById(R.id.content_frame).setVisibility(View.GONE);
	}

	/**
	 * Sets the flag that onPrepareOptionsMenu, home and back read, swaps the up icon to a close
	 * icon while a page is embedded, and rebuilds the options menu so the change takes effect.
	 */
	private void updateToolbar(boolean pIsAllergenOptionsMenu) {
		this.mIsAllergenOptionsMenu = pIsAllergenOptionsMenu;

		if (this.mToolbar != null && this.getSupportActionBar() != null) {
			this.getSupportActionBar().setHomeAsUpIndicator(pIsAllergenOptionsMenu ? R.drawable.ic_clear_white_24dp : R.drawable.ic_arrow_back_white_24dp);
		}

		this.invalidateOptionsMenu();
	}

	private void onEmbedWebViewFragment(Fragment pFragment, Bundle pBundle, boolean pUpdateToolbar) {
		this.resetContainerPadding();

		if (pFragment != null) {
			if (pBundle != null) pFragment.setArguments(pBundle);

			FragmentManager fragmentManager = this.getFragmentManager();

			// With a toolbar update, the replacement goes on the back stack under the name
			// "fragment"; without one, it doesn't.
			if (pUpdateToolbar) {
				fragmentManager.beginTransaction()
						.replace(R.id.content_frame, pFragment, "content_frame")
						.addToBackStack("fragment")
						.commitAllowingStateLoss();
			} else {
				fragmentManager.beginTransaction()
						.replace(R.id.content_frame, pFragment, "content_frame")
						.commitAllowingStateLoss();
			}

			this.invalidateOptionsMenu();
		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	private void resetContainerPadding() {
		// Remove any padding so the embedded page can use the whole frame
		this.findViewById(R.id.content_frame).setPadding(0, 0, 0, 0);
	}

	private boolean mIsAllergenOptionsMenu;

	@Override public void onBackPressed() {
		// While a web page is embedded, back only closes it.
		if (this.mIsAllergenOptionsMenu) {
			this.onDescaleWebViewFragment();
		} else {
			super.onBackPressed();
		}
	}

	@Override public final boolean isOrderingProcess() {
		return true;
	}

	/**
	 * Pager adapter with one page per group. Each page is an inflated layout holding a swipe
	 * refresh layout and a recycler view of that group's items. It holds the list it is given, and
	 * getMenu reads that list as the previous groups.
	 */
	class MenuDisplayGroupsAdapter extends PagerAdapter {

		private final Activity act;
		private final List<MenuDisplayGroup> __menuDisplayGroups;

		public MenuDisplayGroupsAdapter(Activity pAct, List<MenuDisplayGroup> pMenuDisplayGroups) {
			this.act = pAct;
			this.__menuDisplayGroups = pMenuDisplayGroups;
		}

		public int getCount() {
			return this.__menuDisplayGroups.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the page's own view, as returned by instantiateItem.
			return object == view;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence oCharSequence = this.__menuDisplayGroups.get(position).getName();
			return StyleHelper.getInstance().getStyledTabText(oCharSequence.toString());
		}

		@Override public Object instantiateItem(ViewGroup container, int position) {
			final View view = getLayoutInflater().inflate(R.layout.pager_item, container, false);
			container.addView(view);

			MenuDisplayGroup pMenuDisplayGroup = __menuDisplayGroups.get(position);

			final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
			// Tagged by position so that initiateRefresh and onRefreshComplete can find the
			// current page's swipe layout.
			swipeLayout.setTag("mSwipeRefreshLayout"+position);
			swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					Log.i("TXD Refresh", "onRefresh called from SwipeRefreshLayout");

					initiateRefresh(_selectedMenu, false, true);
				}
			});

			RecyclerView rv_menuItems = (RecyclerView) view.findViewById(R.id.rv_menuItems);
			rv_menuItems.setLayoutManager(new LinearLayoutManager(SlidingMenuActivity.this));

			// The cached adapter is reused when a page is rebuilt, so the listener below is set
			// again on the same adapter.
			final MenuItemListAdapter oMenuItemListAdapter = getMenuItemListAdapter(this.act, pMenuDisplayGroup);
			rv_menuItems.setAdapter(oMenuItemListAdapter);
			rv_menuItems.addItemDecoration(new MenuDividerItemDecoration(SlidingMenuActivity.this, 1));


			oMenuItemListAdapter.setListener(new MenuItemListAdapter.MenuItemListAdapterListener() {
				// Hyperlink items jump to another menu, or to a group and item in this menu.
				// Product items go through the ordering checks and then on to the portion screen.
				@Override public final void onItemClick(int pPosition, final MenuDisplayGroupItem pMenuDisplayGroupItem) {
					MenuDisplayGroupItem oMenuDisplayItem = pMenuDisplayGroupItem;
					if (oMenuDisplayItem.isHyperlink()) {
						if (oMenuDisplayItem.getLinkMenu() != null) {
							final Intent oIntent;
							final Long oOriginalMenuID = SlidingMenuActivity.this.getIntent().getExtras().getLong(INTENTKEY_MENUID);
							if (!oMenuDisplayItem.getLinkMenu().equals(oOriginalMenuID)) {
								Menu oMenu = SlidingMenuActivity.this.getAccessor().getCurrentSalesArea().getMenuById(oMenuDisplayItem.getLinkMenu());
								// A linked menu that already has groups opens at once in a new
								// activity. A known menu with no groups is first fetched from the
								// server behind a loading dialog.
								if (oMenu != null && oMenu.getMenuDisplayGroupList().size() > 0) {
									// Open the linked menu in a new activity
									oIntent = new Intent(MenuDisplayGroupsAdapter.this.act, SlidingMenuActivity.class);
									oIntent.putExtra(INTENTKEY_MENUID, oMenuDisplayItem.getLinkMenu());
									if (oMenuDisplayItem.getLinkGroup() != null) {
										oIntent.putExtra(INTENTKEY_MENUGROUPID, oMenuDisplayItem.getLinkGroup());
									}
									if (oMenuDisplayItem.getLinkItem() != null) {
										oIntent.putExtra(INTENTKEY_MENUITEMID, oMenuDisplayItem.getLinkItem());
									}

									// The current menu id is switched to the linked menu before
									// the new activity starts.
									Accessor.getCurrent().setCurrentMenuId(oMenuDisplayItem.getLinkMenu());
									SlidingMenuActivity.this.startActivity(oIntent);
								} else if (oMenu != null) {
									ProgressDialog oProgress = new ProgressDialog(SlidingMenuActivity.this);
									StyleHelper.getInstance().setStyledProgressDialog(SlidingMenuActivity.this, oProgress);
									oProgress.setTitle("Loading Menu");

									RootDialogHandler.getSingleton().show(SlidingMenuActivity.this, oProgress);

									try {
										final Menu pMenu = oMenu;
										final ProgressDialog oMenuProgress = oProgress;
										((TXDApplication) SlidingMenuActivity.this.getApplication()).getIOrderClient().getMenuDisplayGroups(
												Accessor.getCurrent().getCurrentVenueId(),
												SlidingMenuActivity.this.getAccessor().getCurrentSalesArea().getId(),
												oMenu.getMenuId(),
												new MenuDisplayGroupsCallback() {
													@Override
													public final void onRequestResult(iOrderClient pClient,
															ApiResponse pApiResponse,
															final MenuDisplayGroupsResponse pMenuDisplayGroupsResponse) {
														super.onRequestResult(pClient, pApiResponse,
																pMenuDisplayGroupsResponse);

														SlidingMenuActivity.this.runOnUiThread(new Runnable() {


															@Override
															public final void run() {
																final Menu oUpdatedMenu = Accessor
																		.getCurrent()
																		.getCurrentSalesArea()
																		.getMenuById(
																				pMenuDisplayGroupsResponse
																						.getMenuId());
																// Refreshes the menu named in the response, then
																// resets and rereads the linked menu's groups. If it
																// still has none, only the dialog is hidden and no
																// screen opens.
																oUpdatedMenu.refresh();

																onUpdateUi();

																pMenu.resetMenuDisplayGroupList();
																if (pMenu.getMenuDisplayGroupList()
																		.size() > 0) {
																	final Intent oIntent = new Intent(
																			MenuDisplayGroupsAdapter.this.act,
																			SlidingMenuActivity.class);
																	oIntent.putExtra(INTENTKEY_MENUID,
																			oMenuDisplayItem
																					.getLinkMenu());
																	if (oMenuDisplayItem
																			.getLinkGroup() != null) {
																		oIntent.putExtra(
																				INTENTKEY_MENUGROUPID,
																				oMenuDisplayItem
																						.getLinkGroup());
																	}
																	if (oMenuDisplayItem
																			.getLinkItem() != null) {
																		oIntent.putExtra(
																				INTENTKEY_MENUITEMID,
																				oMenuDisplayItem
																						.getLinkItem());
																	}

																	Accessor
																			.getCurrent()
																			.setCurrentMenuId(
																					oMenuDisplayItem
																							.getLinkMenu());
																	SlidingMenuActivity.this
																			.startActivity(
																					oIntent);

																}
															}
														});
													}

													@Override
													public final void onRequestFailed(
															JSONObject pJSONObject,
															ApiError pApiError) {
														super.onRequestFailed(
																pJSONObject,
																pApiError);

														Log.d("TXD/API", "error: " + pApiError.getMessage() + ", " + pApiError.getHttpCode());
														SlidingMenuActivity.this.runOnUiThread(new Runnable() {
															@Override
															public final void run() {
																onUpdateUi();
															}
														});
													}

													private final void onUpdateUi() {
														oMenuProgress.hide();
													}
												});
									} catch (JSONException oException) {
										oException.printStackTrace();
									}
								}
							} else {
								Log.d("TXD/API","within same menu");

								// Within the same menu, the tap switches to the linked group's tab
								// and, if an item is linked, scrolls to it.
								if (oMenuDisplayItem.getLinkGroup() != null) {
									final MenuDisplayGroup oMenuDisplayGroup = _selectedMenu.getMenuGroupById(oMenuDisplayItem.getLinkGroup());
									if (oMenuDisplayGroup != null) {
										int idxset = _menuDisplayGroups.indexOf(oMenuDisplayGroup);
										mViewPager.setCurrentItem(idxset, true);

										if (oMenuDisplayItem.getLinkItem() != null) {
											int oItemIndex = 0;
											for (MenuDisplayGroupItem mdgi : oMenuDisplayGroup.getMenuDisplayGroupItemList()) {
												if (mdgi.isProduct() && oMenuDisplayItem.getLinkItem().longValue() == mdgi.getDisplayRecord().getAztecProduct().getProductId()) {
													break;
												}
												oItemIndex += 1;
											}

											final int oProductOffset = oItemIndex;

											// Scrolls after 1200 ms, once the page switch has run.
											// If the page's recycler view isn't registered by
											// then, there is no scroll.
											mViewPager.postDelayed(new Runnable() {
												@Override
												public void run() {
													RecyclerView rv =
															mMenuDisplayItemRecyclerViews
																	.get(oMenuDisplayGroup
																			.getId());
													if (rv != null) {
														rv.scrollToPosition(oProductOffset);
													}
												}
											}, 1200);
										}
									}
								}
							}
						}
					} else if (oMenuDisplayItem.isProduct()) {
						// Looks up the item's group in the store by the item's group uid and uses
						// the first match.
						final List<MenuDisplayGroup> oMenuDisplayGroups = Accessor.getCurrent().getDaoSession()
								.getMenuDisplayGroupDao().queryBuilder()
								.where(MenuDisplayGroupDao.Properties.Id.eq(oMenuDisplayItem.getMenuDisplayGroupUid()))
								.list();

						final MenuDisplayGroup oMdg = oMenuDisplayGroups.get(0);

						final long venueId = Accessor.getCurrent().getCurrentVenueId();

						// A group that can't take orders hands a VenueCanPlaceOrderRunnable with a
						// "Browse" button to DaoLapse.handle, and the tap ends there.
						final boolean paymentCheck = !oMdg.isCanPlaceOrder();

						if (paymentCheck) {

							final VenueCanPlaceOrderRunnable oRunnable = new VenueCanPlaceOrderRunnable(SlidingMenuActivity.this, venueId) {
								@Override public final Pair<String, DialogInterface.OnClickListener> getPositive() {
									final DialogInterface.OnClickListener oOnClick = new DialogInterface.OnClickListener() {
										@Override public final void onClick(DialogInterface dialog, int which) {

										}
									};

									return new Pair<>("Browse", oOnClick);
								}

								@Override public final boolean isOverrideLapse() {
									return true;
								}
							};
							DaoLapse.handle(Accessor.getCurrent().getDaoSession(), oRunnable);

							return;
						}

						VenueCanPlaceOrderRunnable.clear(Accessor.getCurrent().getDaoSession(), Accessor.getCurrent().getCurrentVenue());

						/* Menu or group not orderable while ordering and paying */
						if ((!_selectedMenu.getCanOrder() || oMdg.getCanOrder() == 0)
								& (Accessor.getCurrent().getCurrentBasket().getOrderMode() == Basket.EOrderingMode.ORDER_AND_PAY)) {
						    onWarnAvailability(SlidingMenuActivity.this, _selectedMenu, new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface dialog, int which) {
									// Both the OK button and cancel re-enable the recycler view.
									rv_menuItems.setEnabled(true);
								}
							}, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    rv_menuItems.setEnabled(true);
                                }
                            });
						} else if (oMenuDisplayItem.getDisplayRecord().getAztecProduct().getAztecPortionList().size() == 0) {
							showProductUnavailability(SlidingMenuActivity.this, oMenuDisplayItem, new DialogInterface.OnClickListener() {

								@Override public void onClick(DialogInterface dialog, int which) {
									rv_menuItems.setEnabled(true);
								}
							}, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    rv_menuItems.setEnabled(true);
                                }
                            });
						} else if (oMenuDisplayItem.getDisplayRecord().getAztecProduct().getIsOutOfStock()) {
							showProductUnavailability(SlidingMenuActivity.this, oMenuDisplayItem, new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface dialog, int which) {
									rv_menuItems.setEnabled(true);
								}
							}, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    rv_menuItems.setEnabled(true);
                                }
                            });
						} else {
							// Only an item that passed every check above reaches the portion
							// screen.
							executeAddToBasketProcess(oMenuDisplayItem, rv_menuItems, SlidingMenuActivity.this);
						}
					}
				}
			});
			// Registered by group id so that delayed scrolls and refreshes can reach this page
			// while it exists.
			mMenuDisplayItemRecyclerViews.put(pMenuDisplayGroup.getId(), rv_menuItems);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// The entry is removed using the group at this position in the adapter's own list.
			MenuDisplayGroup pMenuDisplayGroup = __menuDisplayGroups.get(position);
			mMenuDisplayItemRecyclerViews.remove(pMenuDisplayGroup.getId());
		}
	}
}
