/*
 * Shows every venue in two views that flip with a card animation: a list paged by country with a
 * search box, and a Google map whose markers are grouped by county, by town or city, or shown one
 * per venue, depending on the zoom level. Venue data arrives through one venues request made from
 * onResume or swipe-to-refresh. Its venue–service join rows fill mServices and mVenuesServices,
 * and every filtered list, county, city and map query reads those two collections. Map markers are
 * built on AsyncTask background threads, added to the map in onPostExecute, and faded in by
 * MapInterpolator. A country chosen on the map is kept in lastSelectedCountryIndex and
 * lastSelectedCountryCode, which later county and city queries are limited to. A "No results"
 * dialog appears when the active filters leave a country with no venues, and its buttons either
 * reset the filters or return the pager to the previous page.
 */
package com.obtavo.txdvenues;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvonor.adapter.GenericListAdapter;
import com.ixvonor.adapter.constants.VenueAdapter;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.callback.VenuesCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.VenuesResponse;
import com.ixvonor.data.City;
import com.ixvonor.data.Country;
import com.ixvonor.data.CountryDao;
import com.ixvonor.data.County;
import com.ixvonor.data.JoinVenueServiceMode;
import com.ixvonor.data.ServiceMode;
import com.ixvonor.data.Venue;
import com.ixvonor.data.VenueDao;
import com.ixvonor.events.EventFiltersModified;
import com.ixvonor.events.EventVenuesUpdated;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.adapters.VenueCountriesPagerAdapter;
import com.obtavo.txdvenues.fragments.venue.BottomSheetVenueFilterFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.DividerItemDecoration;
import com.obtavo.util.MapIconGenerator;
import com.obtavo.util.Util;
import com.alnomex.filtering.FilterHelper;
import com.alnomex.filtering.FilteringType;
import com.alnomex.filtering.IFilterSessionListener;
import com.alnomex.logs.FilterLogsHelper;
import com.alnomex.logs.FilteringLogsType;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.ILogType;
import com.alnomex.logs.MapLogs;
import com.alnomex.logs.ScreenUsageLogs;
import com.alnomex.logs.StepsLogHelper;
import com.alnomex.protocol.IBackButtonListener;
import com.alnomex.util.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueListActivity extends BaseActivity implements
		SearchView.OnQueryTextListener, OnMapReadyCallback, BottomSheetVenueFilterFragment.IBottomVenueFragmentListener {

	/**
	 * Largest number of service icons FilterHelper.addServicesIcon places in one row of the table
	 * in a venue's info window.
	 */
	private static final int MAX_SERVICE_ICON_IN_ROW = 6;
	private TextView mTextView;
	private RecyclerView mRecyclerView;
	private SearchView mSearchView;
	private VenueAdapter mVenueAdapter;
	private VenueCountriesPagerAdapter mVenueCountriesPagerAdapter;
	/**
	 * The mapview
	 */
	private MapView mapView;
	/**
	 * The Google map
	 */
	private GoogleMap mGoogleMap;
	private LinearLayout mMapContainer, mListContainer, mSearchContainer;
	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	/**
	 * Maps each value of JoinVenueServiceMode.getServiceMode to the ids of the venues that offer
	 * it, for example {5: [1, 2], 7: [1]}. setVenuesServices clears and refills this map in place,
	 * so the same instance is passed to the pager adapter and to every filtered query.
	 */
	private Map<Long, List<Long>> mVenuesServices;
	private List<ServiceMode> mServices;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private Boolean mUseGrouping;
	private Boolean mApplyNewVisualDisplayStyle;
	private Boolean mShowCountrySelector;
	/**
	 * Lets initiateRefresh send the venues request only once. It is set as soon as a request is
	 * dispatched and cleared only by swipe-to-refresh.
	 */
	private Boolean mRefreshed;
	/**
	 * Level of map markers. setMarkers picks it from the camera zoom, and marker clicks move it
	 * down one level.
	 */
	private enum EVenueDisplayMode {
		COUNTY, TOWN_CITY, VENUE
	}
	BottomSheetVenueFilterFragment bottomSheetFilterFragment;
	/**
	 * Has the map been viewed yet?
	 */
	private boolean mDidViewMap, mShouldReactToVenuesUpdated;
	/**
	 * Current Display mode for venues
	 */
	private EVenueDisplayMode mVenueDisplayMode;
	/**
	 * Makes the round count icons for county and city markers, drawing the count as text such as
	 * "12".
	 */
	private MapIconGenerator mGroupGenerator;
	/**
	 * Together with currentImageUrl, keeps the info window from starting a new image load each
	 * time showInfoWindow redraws it after an image arrives. The info window close listener resets
	 * it.
	 */
	private boolean markerImageLoaded = false;
	/**
	 * Each of these three maps is keyed by Marker.getId() for the markers at its level. It is
	 * cleared and refilled each time markers of that level are built, and marker clicks and the
	 * info window adapter read it to find the venue, county or city behind a marker.
	 */
	private Map<String, Venue> mMarkerVenueMap = new HashMap<>();
	private Map<String, County> mMarkerCountyMap = new HashMap<>();
	private Map<String, City> mMarkerCityMap = new HashMap<>();
	/**
	 * Cache of group icons keyed by the venue count as a string, such as "3". County and city
	 * markers share it and it is never cleared, so any two groups with the same count reuse one
	 * descriptor.
	 */
	private Map<String, BitmapDescriptor> mBitmapMap = new HashMap<>();
	private Marker shownMarker;
	private String currentImageUrl;
	private MenuItem mFilterMenuItem;
	private boolean mMapShown = false;
	private MapInterpolator mMapInterpolator;
	private final static int MAP_BOUNDS_PADDING = 200; // in pixels
	/**
	 * Page index and country code of the last country shown on the map that had venues. The code
	 * starts as "" and limits county and city queries. The index is the page the pager returns to
	 * when the empty-results dialog is cancelled.
	 */
	private int lastSelectedCountryIndex = 0;
	private String lastSelectedCountryCode = "";
	private CharSequence currentSelectedCountry;
	private View infoWindow;
	/**
	 * allVenuesBounds covers every filtered venue and is used when the first county build fits the
	 * camera. currentVisibleBounds holds the fitted bounds of the selected country, and
	 * getVisibleVenues uses it in place of the map's visible region until a marker click clears
	 * it.
	 */
	private LatLngBounds allVenuesBounds;
	private LatLngBounds currentVisibleBounds = null;
	private boolean showEmptyMapDialog = false;
	/**
	 * Per country code, whether the "No results" dialog is open or has been shown. It stops the
	 * dialog from reopening for the same country, and it is cleared whenever filters change or the
	 * list comes back.
	 */
	private Map<String, Boolean> emptyFitleredVenuesDialogPresented = new HashMap<>();
	private boolean mHasMapCountryBeenSelected = false;
	/**
	 * One-shot switch: when false, the next country-selection camera fit is skipped and the flag
	 * goes back to true. The dialog's cancel path clears it so that going back to the previous
	 * page does not move the camera.
	 */
	boolean showCameraAnimation = true;
	private IFilterSessionListener iFilterSessionListener;
	/**
	 * Tab position at the last marker rebuild. -1 forces a rebuild on the first camera move, and a
	 * different tab forces one even at the same zoom level.
	 */
	private int lastSelectedTab = -1;
	/**
	 * Both listeners are kept so that onResume can remove the previous instance before it adds a
	 * new one, which stops duplicates piling up over repeated resumes.
	 */
	private TabLayout.OnTabSelectedListener mTabSelectedListener;
	private ViewPager.OnPageChangeListener mPageChangeListener;
	/**
	 * Animates a batch of markers on the main looper, one frame every 15 ms for 600 ms. Each new
	 * interpolate call marks every earlier run inactive, so only the latest batch keeps animating.
	 */
	public static final class MapInterpolator {

		private static final int DELAY_RENDER_MILLIS = 15;
		private static final int DURATION_RENDER_MILLIS = 600;

		public MapInterpolator() {

		}

		/**
		 * Each render runnable mapped to whether it is still active. A runnable that finds false
		 * removes itself and does not post again, and a finished runnable also removes itself.
		 */
		private final Map<Runnable, Boolean> mInterpolatorMap = new HashMap<Runnable, Boolean>();

		private Map<Runnable, Boolean> getInterpolatorMap() {
			return mInterpolatorMap;
		}

		/**
		 * Preconditions: with pIsAnimateFade, every marker must already have alpha 0 or an
		 * IllegalStateException is thrown before anything is scheduled; the markers built in this
		 * file are all created with alpha(0f). With pIsAnimatePosition, each marker starts raised
		 * by half its distance to the north edge of pVisibleBounds and falls back to its place.
		 * For example, from latitude 50 with a north edge at 52, it starts at 51 and eases back to
		 * 50.
		 */
		public final void interpolate(
				final List<Marker> pMarkers,
				final LatLngBounds pVisibleBounds,
				final boolean pIsAnimatePosition,
				final boolean pIsAnimateFade) {

			final Interpolator lFadeInterpolator = new AccelerateInterpolator();
			final Interpolator lMoveInterpolator = new BounceInterpolator();

			final List<LatLng> lInitialPositions;
			final Handler lHandler;
			final long lStart;

			lInitialPositions = new ArrayList<LatLng>();

			for (final Marker lMarker : pMarkers) {

				if (pIsAnimatePosition) {

					lInitialPositions.add(lMarker.getPosition());
				}

				if (pIsAnimateFade) {

					if (lMarker.getAlpha() != 0f) {

						throw new IllegalStateException("Marker must .setAlpha(0.0f) prior to interpolating using fade.");
					}
				}
			}

			// Marker methods must run on the UI thread, so frames are posted to a Handler on the
			// main looper whichever thread calls this method.
			lHandler = new Handler(Looper.getMainLooper());
			lStart = System.currentTimeMillis();

			final Runnable lRenderMarkers = new Runnable() {

				@Override
				public final void run() {

					if (getInterpolatorMap().get(this)) {

						final long lTime = System.currentTimeMillis() - lStart;

						// The elapsed fraction is lTime / 600. At 300 ms it is 0.5, and the
						// accelerate curve (t squared) gives an alpha of 0.25. After 600 ms the
						// fraction goes above 1, so both values are capped at 1 and the last frame
						// lands exactly on full opacity and final position.
						final float lPercentFade = lFadeInterpolator.getInterpolation((float) lTime / DURATION_RENDER_MILLIS);
						final float lPercentMove = lMoveInterpolator.getInterpolation((float) lTime / DURATION_RENDER_MILLIS);

						final float lClampedPercentFade = Math.min(lPercentFade, 1f);
						final float lClampedPercentMove = Math.min(lPercentMove, 1f);

						for (
								int lIndex = 0, lLength = pMarkers.size();
								lIndex < lLength;
								lIndex++) {

							final Marker lMarker = pMarkers.get(lIndex);

							if (pIsAnimatePosition) {

								final LatLng lInitialPosition;
								final double lDisplacement;
								final double lPositionY;

								lInitialPosition = lInitialPositions.get(lIndex);
								lDisplacement = (0.5d * (pVisibleBounds.northeast.latitude - lInitialPosition.latitude)) * (1f - lClampedPercentMove);
								lPositionY = lInitialPosition.latitude + lDisplacement;

								lMarker.setPosition(new LatLng(
										lPositionY,
										lInitialPosition.longitude));
							}

							lMarker.setAlpha(pIsAnimateFade ? lClampedPercentFade : 1f);
						}

						// The run stops on the fade progress even when only position is animated,
						// so every run lasts about 600 ms.
						if (lClampedPercentFade < 1f) {

							lHandler.postDelayed(this, DELAY_RENDER_MILLIS);

						} else {

							getInterpolatorMap().remove(this);
						}

					} else {

						getInterpolatorMap().remove(this);
					}
				}
			};

			// Replacing the values of existing keys is not a structural change to a HashMap, so
			// setting earlier runs to false while iterating is allowed. Those runs stop on their
			// next tick.
			for (final Map.Entry<Runnable, Boolean> lEntry : getInterpolatorMap().entrySet()) {

				getInterpolatorMap().put(lEntry.getKey(), false);
			}

			getInterpolatorMap().put(lRenderMarkers, true);

			lHandler.post(lRenderMarkers);
		}

		/**
		 * True while any run is still flagged active. The marker click listener uses this to
		 * ignore taps during a fade.
		 */
		public final boolean isInterpolating() {

			for (final Map.Entry<Runnable, Boolean> lEntry : getInterpolatorMap().entrySet()) {

				if (lEntry.getValue()) {

					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Venues without a location are skipped. LatLngBounds.Builder.build throws
	 * IllegalStateException when no point was included, for example for an empty list, and the
	 * caller in onMapReady catches that.
	 */
	public static final LatLngBounds getLatLngBounds(final List<Venue> pVenues) {

		final LatLngBounds.Builder lLatLngBuilder;
		LatLngBounds lLatLngBounds;

		lLatLngBuilder = new LatLngBounds.Builder();

		for (Venue pVenue : pVenues) {

			if (pVenue.getLocation() != null) {

				lLatLngBuilder.include(pVenue.getLocation());
			}
		}

		lLatLngBounds = lLatLngBuilder.build();

		return lLatLngBounds;
	}

	/**
	 * Rebuilds the country pages and the search list from the newly filtered venues, then runs the
	 * current search text again so the query survives the filter change. The apply event is logged
	 * only when at least one option was selected.
	 */
	@Override
	public void onFilterApply(int selectedOptionsCount) {

		refreshVenueCountriesPagerAdapter();

		mVenueAdapter.onRefresh(StyleHelper.getInstance().getFilteredVenues(mServices, mVenuesServices));
		mVenueAdapter.getFilter().filter(mSearchView.getQuery().toString());
		if (selectedOptionsCount>0)
			FirebaseAnalyticsLogs.logEventRegister(this, FilteringLogsType.FILTERS_BROWSEALLVENUES_APPLY_FILTERS, 1L);
	}

	/**
	 * Records a filter session that ended without changes when the bottom sheet reports it closed
	 * with no active selection.
	 */
	@Override
	public void dismissFilteringDialog(boolean active) {

		if (!active)
			iFilterSessionListener.closeFilteringWithoutChange(FilteringType.BROWSE_ALL_VENUES);
	}

	/**
	 * Filter selections are cleared on every creation of the screen, so filters from an earlier
	 * visit are not carried over. The map is created here, but markers wait for the map to be
	 * ready and for the first switch to the map.
	 */
	@Override
	protected final void onCreate(final Bundle pSavedInstanceState) {

		super.onCreate(pSavedInstanceState);

		setContentView(R.layout.activity_venues);

		StepsLogHelper.enterActivity(VenueListActivity.this,this);

		logAnalytics(MapLogs.BAV_ENTER_SCREEN);
		iFilterSessionListener = new FilterLogsHelper(this);
		iFilterSessionListener.startSession(FilteringType.BROWSE_ALL_VENUES);
		TXDAnalytics.getInstance().screenView(this, "Browse All Venues - List");

		mMapInterpolator = new MapInterpolator();
		mRefreshed = false;
		mApplyNewVisualDisplayStyle = StyleHelper.getInstance().getUseVisualDisplayStyle();
		mUseGrouping = StyleHelper.getInstance().getVenuesUseGrouping();
		mShowCountrySelector = StyleHelper.getInstance().getVenuesShowCountrySelector();
		mVenueDisplayMode = EVenueDisplayMode.COUNTY;
		mGroupGenerator = new MapIconGenerator(this, StyleHelper.getInstance().getBitmap(this, null));
		mDidViewMap = false;
		mShouldReactToVenuesUpdated = false;
		final Toolbar lToolbar = (Toolbar) findViewById(R.id.toolbar);

		if (lToolbar != null) {

			setSupportActionBar(lToolbar);

			try {

				// The up arrow is shown unless the intent extras contain ShowBackButton set to
				// false. Any exception raised while setting it is printed and ignored.
				getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getExtras() == null || (!getIntent().getExtras().containsKey("ShowBackButton") || getIntent().getExtras().getBoolean("ShowBackButton")));
			} catch (Exception pE) {
				pE.printStackTrace();
			}
		}



		mMapContainer =  (LinearLayout) findViewById(R.id.ll_mapContainer);
		mSearchContainer = (LinearLayout) findViewById(R.id.ll_searchContainer);

		mapView = (MapView) findViewById(R.id.map);
		// The MapView needs each activity lifecycle call forwarded to it, which onStart, onResume,
		// onPause, onStop and onDestroy also do. getMapAsync later calls onMapReady on this
		// activity.
		mapView.onCreate(pSavedInstanceState);
		mapView.getMapAsync(this);

		mListContainer =  (LinearLayout) findViewById(R.id.ll_listContainer);

		mViewPager = $(R.id.vp_venues);
		// Keeps every country page alive instead of destroying and recreating pages as the user
		// swipes.
		mViewPager.setOffscreenPageLimit(Integer.MAX_VALUE);
		mTabLayout = (TabLayout) findViewById(R.id.tl_venues);

		StyleHelper.getInstance().setStyledTablayout(mTabLayout);

		mRecyclerView = (RecyclerView) findViewById(R.id.rv_searchVenues);
		mTextView = (TextView) findViewById(R.id.empty_search_results);
		mVenuesServices = new HashMap<>();
		mServices = new ArrayList<>();
		clearVenueFilters();

		// Only logs whether the back press came from the map or the list. It returns false, so
		// this listener does not handle the press itself.
		getBackButtonListeners().add(new IBackButtonListener() {

			@Override
			public boolean onBackPressed()
			{
				if (mMapShown)
					logAnalytics(MapLogs.MAP_BACK_BUTTON);
				else
					logAnalytics(MapLogs.BAV_BACK_BUTTON);

				return false;
			}

		});

		// The filter icon is offered only when filtering support is enabled and at least one
		// venue–service join row is stored locally. The whole table is loaded just to count it.
		boolean activeFilter =
				StyleHelper.getInstance().isVenueFilteringSupportEnable()
						&&
						Accessor.getCurrent().getDaoSession().getJoinVenueServiceModeDao().loadAll().size() > 0;

		if (iFilterSessionListener!=null)
			iFilterSessionListener.showFilterIcon(FilteringType.BROWSE_ALL_VENUES,activeFilter);
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu pMenu) {

		// The filter item uses a custom action view, so its clicks go through the listener below
		// and never reach onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.venuelist, pMenu);

		final MenuItem lSearchViewItem = pMenu.findItem(R.id.action_showvenuesearch);
		final MenuItem lShowVenueItem = pMenu.findItem(R.id.action_showvenuemap);
		MenuItem filterMenuItem = pMenu.findItem(R.id.action_showvenuefilter);
		View filterActionview = filterMenuItem.getActionView();
		filterActionview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFilterSettings();
			}
		});

		lSearchViewItem.setIcon(R.drawable.ic_search_black_24dp);
		StyleHelper.getInstance().setStyledToolbarItemDrawable(lSearchViewItem.getIcon());

		lSearchViewItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			// Search results live in the list, so expanding search while the map is up flips back
			// to the list. In both cases the map toggle is hidden, and outside the map the country
			// tabs are hidden when they are in use.
			@Override
			public boolean onMenuItemActionExpand(final MenuItem pItem) {

				logAnalytics(MapLogs.BAV_SELECT_SEARCH);
				if (pItem.equals(lSearchViewItem) && mMapShown) {
					lShowVenueItem.setVisible(false);
					onAnimateContents();

				} else {
					lShowVenueItem.setVisible(false);
					if (mShowCountrySelector)
						mTabLayout.setVisibility(View.GONE);
				}

				return true;
			}

			// Undoes the expand: it restores the map toggle and tabs, hides the search results
			// container, and invalidates the menu so onPrepareOptionsMenu redraws the icons.
			@Override
			public boolean onMenuItemActionCollapse(final MenuItem pItem) {

				Log.d("TXDV/API", "did collapse");
				lShowVenueItem.setVisible(true);
				if (mShowCountrySelector)
					mTabLayout.setVisibility(View.VISIBLE);

				mSearchView.clearFocus();
				mSearchContainer.setVisibility(View.GONE);

				invalidateOptionsMenu();

				return true;
			}
		});

		// The SearchView can be null, so every setup step is guarded. Query changes come back
		// through onQueryTextChange on this activity.
		mSearchView = (SearchView) MenuItemCompat.getActionView(lSearchViewItem);
		if (mSearchView != null) {

			mSearchView.setIconifiedByDefault(true);
			mSearchView.setOnQueryTextListener(this);
			mSearchView.setSubmitButtonEnabled(false);
			mSearchView.setQueryHint("Search All " + StyleHelper.getInstance().getGlobalPluralVenuePhrase());

			// The appcompat search_src_text and search_close_btn views are looked up to recolour
			// the text and the clear icon for a dark toolbar.
			final EditText lEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);

			if (lEditText != null && lEditText instanceof EditText) {

				lEditText.setTextColor(Color.WHITE);
				lEditText.setHintTextColor(Color.LTGRAY);
			}

			final ImageView lImageView = (ImageView) mSearchView.findViewById(R.id.search_close_btn);

			if (lImageView != null && lImageView instanceof ImageView) {

				lImageView.setImageResource(R.drawable.ic_clear_black_24dp);
				StyleHelper.getInstance().setStyledToolbarItemDrawable(lImageView.getDrawable());
			}
		}

		return super.onCreateOptionsMenu(pMenu);
	}

	/**
	 * Every tap creates a new bottom sheet with this activity as its listener, which is how
	 * onFilterApply and dismissFilteringDialog are called back.
	 */
	@Override
	public void openFilterSettings() {

		iFilterSessionListener.filterClicked(FilteringType.BROWSE_ALL_VENUES);
		bottomSheetFilterFragment = new BottomSheetVenueFilterFragment();
		bottomSheetFilterFragment.setiBottomVenueFragmentListener(this);
		bottomSheetFilterFragment.show(getSupportFragmentManager(), "otherActions");
	}

	/**
	 * Runs after each invalidateOptionsMenu. The toggle shows the view it switches to: a map icon
	 * while the list is up and a list icon while the map is up. mFilterMenuItem is captured here,
	 * so it stays null until the menu has been prepared.
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final MenuItem lShowVenueItem = menu.findItem(R.id.action_showvenuemap);
		if (!mMapShown) {
			lShowVenueItem.setIcon(R.drawable.ic_map_black_24dp);
			StyleHelper.getInstance().setStyledToolbarItemDrawable(lShowVenueItem.getIcon());
		} else {
			lShowVenueItem.setIcon(R.drawable.ic_list_black_24dp);
			StyleHelper.getInstance().setStyledToolbarItemDrawable(lShowVenueItem.getIcon());
		}

		final MenuItem lShowSearchItem = menu.findItem(R.id.action_showvenuesearch);
		lShowSearchItem.setIcon(R.drawable.ic_search_black_24dp);
		StyleHelper.getInstance().setStyledToolbarItemDrawable(lShowVenueItem.getIcon());
		StyleHelper.getInstance().setStyledToolbarItemDrawable(lShowSearchItem.getIcon());

		final MenuItem lShowVenueItemFilter = menu.findItem(R.id.action_showvenuefilter);
		lShowVenueItemFilter.setVisible(StyleHelper.getInstance().isVenueFilteringSupportEnable() &&
				Accessor.getCurrent().getDaoSession().getJoinVenueServiceModeDao().loadAll().size() > 0);
		mFilterMenuItem = lShowVenueItemFilter;

		refreshFilterActive(lShowVenueItemFilter, true,
				BottomSheetVenueFilterFragment.VENUES_FILTERING);

		return super.onPrepareOptionsMenu(menu);
	}

	private void hideTabIndicator() {
		mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
	}

	private void showTabIndicator() {
		mTabLayout.setSelectedTabIndicatorColor(Util.findColor(StyleHelper.getInstance().getHorizontalMenuSelectedIndicatorColor()));
	}

	/**
	 * Start the Map View
	 */
	@Override
	public void onStart() {

		super.onStart();

		mapView.onStart();
	}

	/**
	 * Flips between the map and the list views
	 */
	private final void onAnimateContents() {
		if (!mMapShown) {
			TXDAnalytics.getInstance().screenView(this, "Browse All Venues - Map");
		}
		mMapShown = !mMapShown;
		final int pFrom = mMapShown ? R.animator.card_flip_right_in : R.animator.card_flip_left_out;
		final int pTo = mMapShown ? R.animator.card_flip_right_out : R.animator.card_flip_left_in;

		AnimatorSet lAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, pFrom);

		lAnimator.setTarget(mMapContainer);

		lAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

				// When returning to the list, the list is shown at the start of the flip and
				// dialog tracking is reset. The country is then selected again without analytics,
				// which in list mode only records the page index.
				if (!mMapShown) {

					mListContainer.setVisibility(View.VISIBLE);
					emptyFitleredVenuesDialogPresented.clear();
					showEmptyMapDialog = false;

					if (mShowCountrySelector)
						mTabLayout.setVisibility(View.VISIBLE);

					showCameraAnimation = true;
					onCountrySelected(lastSelectedCountryIndex, false);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {

				mMapContainer.clearAnimation();

			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
		lAnimator.start();

		AnimatorSet lExitAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, pTo);

		lExitAnimator.setTarget(mListContainer);

		lExitAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				mListContainer.clearAnimation();

				// When going to the map, the list is hidden only after its flip-out ends. The
				// current country is then selected again so the camera fits its venues.
				if (mMapShown){
					mListContainer.setVisibility(View.GONE);
					if (lastSelectedCountryIndex != -1)
						onCountrySelected(lastSelectedCountryIndex, false);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
		lExitAnimator.start();
	}

	private void logAnalytics (final ILogType pLogTag) {
		FirebaseAnalyticsLogs.logEventRegister(this, pLogTag, 1L);
	}

	/**
	 * Analytics are logged from the state before the toggle. The first switch to the map builds
	 * the county markers with a camera fit to all venues, and any exception there is printed.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();

		if (id==R.id.action_showvenuemap) {
			if (mMapShown){

				logAnalytics(ScreenUsageLogs.SELECT_LIST);
				logAnalytics(MapLogs.BAV_ENTER_SCREEN);
			}else{
				logAnalytics(ScreenUsageLogs.SELECT_MAP);
				logAnalytics(MapLogs.MAP_ENTER_SCREEN);
			}
			onAnimateContents();
			invalidateOptionsMenu();

			if (!isDidViewMap()) {
				setDidViewMap(true);
				Log.d("TXD/API", "Loading Map!");
				try {
					setUpCountyMarkers(false);

				} catch (Exception pE) {
					pE.printStackTrace();
				}
			}

			return true;
		} else if (id==android.R.id.home) {
			// Finishes before logging. The log call only needs this activity as its context, so
			// the order does not matter here.
			finish();
			if (mMapShown)
				logAnalytics(MapLogs.MAP_BACK_BUTTON);
			else
				logAnalytics(MapLogs.BAV_BACK_BUTTON);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The adapter is created once and attached to the pager. Later calls only notify it that the
	 * data changed. When the country selector is off, the tabs are hidden and null is passed as
	 * the country list.
	 */
	public void refreshVenueCountriesPagerAdapter() {

		List<Country> countries = null;

		if (!mShowCountrySelector) {
			mTabLayout.setVisibility(View.GONE);
		} else {
			countries = StyleHelper.getInstance().getAllCountries();
		}

		if(mVenueCountriesPagerAdapter == null) {
			mVenueCountriesPagerAdapter = new VenueCountriesPagerAdapter(
					this,
					mUseGrouping,
					mApplyNewVisualDisplayStyle,
					countries,
					new VenueCountriesPagerAdapter.OnVenueCountriesPagerAdapterListener () {


						@Override
						public void onListItemClickListener (int position,Venue venue){
							iFilterSessionListener.venueSelected(FilteringType.BROWSE_ALL_VENUES);
							logAnalytics(MapLogs.BAV_SELECT_VENUE);
							selectVenue(venue);
						}

						// Finds that page's SwipeRefreshLayout by its tag, for example
						// "mSwipeRefreshLayout2" for page 2, so initiateRefresh can drive its
						// spinner. Clearing mRefreshed makes initiateRefresh send the request
						// again.
						@Override
						public void onSwipeToRefreshListener(int position) {

							mSwipeRefreshLayout = (SwipeRefreshLayout) mViewPager.findViewWithTag("mSwipeRefreshLayout" + position);
							mRefreshed = false;
							initiateRefresh();
						}

						@Override
						public void onResetFilterIcon() {
							refreshFilterActive(mFilterMenuItem, true, BottomSheetVenueFilterFragment.VENUES_FILTERING);
							emptyFitleredVenuesDialogPresented.clear();
							showEmptyMapDialog = false;
						}
					}
			);

			mViewPager.setAdapter(mVenueCountriesPagerAdapter);


		}else

			mVenueCountriesPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Clears every venue filter and rebuilds the county markers with pIsFromZoom true, so the
	 * camera stays where it is.
	 */
	private void clearMap(){
		clearVenueFilters();
		refreshFilterActive(mFilterMenuItem, true, BottomSheetVenueFilterFragment.VENUES_FILTERING);

		setUpCountyMarkers(true);
	}

	/**
	 * Does nothing unless the map is showing, and does nothing for a country already flagged as
	 * presented. It can be called from AsyncTask background threads, so the dialog itself is
	 * posted to the main looper. selectedCountryIndex is the page to open after a reset,
	 * lastCountryIndex is the page to go back to on cancel, and -1 skips that page change.
	 */
	private void showEmptyMapViewDialog(Country country, int selectedCountryIndex, int lastCountryIndex){
		if (!mMapShown)
			return;

		if (country!=null)
			if (emptyFitleredVenuesDialogPresented.containsKey(country.getCountryCode()) && emptyFitleredVenuesDialogPresented.get(country.getCountryCode()))
				return;

		if (country!=null)
			emptyFitleredVenuesDialogPresented.put(country.getCountryCode(), true);

		// Reset clears filters and rebuilds the pages. The page change is posted 100 ms later so
		// the pager has the rebuilt adapter first, while the country selection runs at once.
		DialogInterface.OnClickListener resetFiltersListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearMap();
				refreshVenueCountriesPagerAdapter();
				showEmptyMapDialog = false;
				showCameraAnimation = true;
				if (country!=null)
					emptyFitleredVenuesDialogPresented.put(country.getCountryCode(), false);
				if (selectedCountryIndex != -1) {

					final int selected = selectedCountryIndex;

					mViewPager.postDelayed(new Runnable() {
						@Override
						public void run() {
							mViewPager.setCurrentItem(selected);

						}
					},100);
					onCountrySelected(selectedCountryIndex);
				}
			}
		};

		// Cancel returns the pager to the previous country. It turns camera animation off first,
		// so the onPageSelected call that follows does not refit the camera.
		DialogInterface.OnCancelListener dimsissListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

				if (country!=null)
					emptyFitleredVenuesDialogPresented.put(country.getCountryCode(), false);
				showEmptyMapDialog = false;

				final int selected = lastCountryIndex;

				if (selected != -1) {

					showCameraAnimation = false;
					mViewPager.postDelayed(new Runnable() {
						@Override
						public void run() {
							mViewPager.setCurrentItem(selected);

						}
					},100);
				}

			}
		};

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {

				showEmptyMapDialog = true;

				DialogHelper.onShouldPromptUser(
						VenueListActivity.this,
						"No results",
						"Please try editing your filter selections or you can see all venues by tapping the button below",
						"Reset filters",
						"",
						resetFiltersListener,
						null,
						dimsissListener);
			}
		});
	}

	private final void onCountrySelected(final int pPageNumber) {
		onCountrySelected(pPageNumber, true);
	}

	/**
	 * Queries the venues of one country that have both latitude and longitude, narrowed by the
	 * active service filters. It runs a synchronous database query, so the callers use it from
	 * background tasks.
	 */
	private List<Venue> getFitleredVenues(Country country) {

		QueryBuilder queryBuilder = Accessor.getCurrent().getDaoSession().getVenueDao().queryBuilder()
				.where(VenueDao.Properties.CountryCode.eq(country.getCountryCode()))
				.where(VenueDao.Properties.Latitude.isNotNull())
				.where(VenueDao.Properties.Longitude.isNotNull());

		FilterHelper.applyFilters(queryBuilder, mServices , mVenuesServices);

		return queryBuilder.list();
	}

	/**
	 * The page title is used as the country name. On the map, a background task finds the first
	 * country whose name matches LIKE '%title%', for example '%France%'. Its filtered venues are
	 * added to the bounds, and the main thread then fits the camera to them.
	 */
	private final void onCountrySelected(final int pPageNumber, boolean pLogAnalytics) {
		if (pLogAnalytics) {
			if (mMapShown)
				logAnalytics(MapLogs.MAP_CHANGE_COUNTRY);
			else
				logAnalytics(MapLogs.BAV_CHANGE_COUNTRY);
		}

		this.currentSelectedCountry = mVenueCountriesPagerAdapter.getPageTitle(pPageNumber);

		final LatLngBounds.Builder lLatLngBuilder = LatLngBounds.builder();

		if (this.currentSelectedCountry !=null) {
			if (mMapShown) {
				mHasMapCountryBeenSelected = true;
				new AsyncTask() {
					@Override
					protected final Object doInBackground (final Object[] pObjects) {

						List<Country> result = Accessor.getCurrent().getDaoSession().getCountryDao().queryBuilder()
								.where(CountryDao.Properties.Name.like("%" + VenueListActivity.this.currentSelectedCountry.toString() + "%")).limit(1).list();

						if (!result.isEmpty()) {
							Country country = result.get(0);

							List<Venue> venues = getFitleredVenues(country);

							// With no venues, the dialog is shown and the last index and code are
							// left unchanged, so cancelling can go back to the last country that
							// had results.
							if (venues.size() == 0) {
								showEmptyMapViewDialog(country, pPageNumber, lastSelectedCountryIndex);

							} else {
								lastSelectedCountryIndex = pPageNumber;
								lastSelectedCountryCode = country.getCountryCode();
							}

							for (Venue venue : venues) {
								lLatLngBuilder.include(venue.getLocation());
							}

						}

						return (null);
					}

					@Override
					protected final void onPostExecute(final Object pObject) {

						super.onPostExecute(pObject);

						// build throws IllegalStateException when no venue was added, for example
						// when no country matched or no venue remained after filtering. The
						// Throwable catch skips the camera move in that case. AsyncTask makes the
						// builder filled in doInBackground visible to onPostExecute.
						try {

							currentVisibleBounds = lLatLngBuilder.build();
							final CameraUpdate lCameraLatLngBounds = CameraUpdateFactory.newLatLngBounds(currentVisibleBounds, MAP_BOUNDS_PADDING);

							if (showCameraAnimation)
								getGoogleMap().animateCamera(lCameraLatLngBounds);

							showCameraAnimation = true;

						} catch (Throwable pT) {

							pT.printStackTrace();
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// In list mode there is no camera to move, so only the page index is recorded.
				lastSelectedCountryIndex = pPageNumber;
			}
		}
	}

	/**
	 * Response to onResume()
	 */
	@Override
	public final void onResume() {

		super.onResume();
		mapView.onResume();
		// String.format("%ss") adds an "s" to the singular phrase, so "Venue" gives "Browse All
		// Venues".
		setBarTitle("Browse All " + String.format("%ss", StyleHelper.getInstance().getGlobalVenuePhrase()));
		refreshVenueCountriesPagerAdapter();

		// Only a reselected tab calls onCountrySelected here, because ordinary page changes
		// already arrive through onPageSelected below. Old listeners are removed first so repeated
		// resumes do not stack callbacks.
		mTabLayout.removeOnTabSelectedListener(mTabSelectedListener);
		mTabLayout.addOnTabSelectedListener(mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				onCountrySelected(tab.getPosition());

			}
		});

		mViewPager.removeOnPageChangeListener(mPageChangeListener);
		mViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			@SuppressLint("StaticFieldLeak")
			public final void onPageSelected(final int pPageNumber) {
				onCountrySelected(pPageNumber);
			}

			@Override
			public final void onPageScrollStateChanged(final int pState) {
			}

			@Override
			public final void onPageScrolled(
					final int pPosition,
					final float pPositionOffset,
					final int pPositionOffsetPixels) {
			}
		});



		mTabLayout.setupWithViewPager(mViewPager);

		if (mRecyclerView != null) {

			StyleHelper.getInstance().setStyledViewBackground(mRecyclerView);
			StyleHelper.getInstance().setStyledViewBackground(mTextView);

			final RecyclerView.LayoutManager lLayoutManager = new LinearLayoutManager(this);

			mRecyclerView.setHasFixedSize(true);
			if (mRecyclerView.getItemDecorationCount() == 0)
				mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 0));

			mRecyclerView.setLayoutManager(lLayoutManager);

			// A new VenueAdapter is built on every resume. onItemsFiltered swaps between the list
			// and the empty-results text depending on whether the filtered count is zero.
			mVenueAdapter = new VenueAdapter(this,
					mApplyNewVisualDisplayStyle ? R.layout.listitem_venue_visual : R.layout.listitem_venue_small,
					new GenericListAdapter.Listener.Adapter<Venue>() {

						@Override
						public void onItemClick(
								final List<Venue> pVenues,
								final int pPosition,
								final Venue pVenue) {

							iFilterSessionListener.venueSelected(FilteringType.BROWSE_ALL_VENUES);

							selectVenue(pVenue);
						}

						@Override
						public void onItemsFiltered(final List<Venue> pVenues) {

							if (mVenueAdapter.getItemCount() == 0) {

								mRecyclerView.setVisibility(View.GONE);
								mTextView.setVisibility(View.VISIBLE);

							} else {

								mRecyclerView.setVisibility(View.VISIBLE);
								mTextView.setVisibility(View.GONE);
								mVenueAdapter.notifyDataSetChanged();
							}
						}
					},
					true,
					mUseGrouping,
					mApplyNewVisualDisplayStyle ? VenueAdapter.MAP_CONFIGURATION_VISUAL : VenueAdapter.MAP_CONFIGURATION_SMALL
			);

			mRecyclerView.setAdapter(mVenueAdapter);

			mVenueAdapter.onRefresh(StyleHelper.getInstance().getFilteredVenues(mServices, mVenuesServices));

			// The rebuilt adapter starts unfiltered, so an open search query is applied to it
			// again.
			if (mSearchView != null && !mSearchView.isIconified()) {

				onQueryTextChange(mSearchView.getQuery().toString());
			}
		}

		if (!mShowCountrySelector)
			mVenueCountriesPagerAdapter.updateCountries(null);
		else
			mVenueCountriesPagerAdapter.updateCountries(StyleHelper.getInstance().getAllCountries());

		// Sends the venues request only when none has been sent yet, so ordinary resumes after the
		// first do not fetch again.
		initiateRefresh();
	}

	/**
	 * Respond to pause
	 */
	@Override
	public void onPause() {

		super.onPause();

		mapView.onPause();
	}

	/**
	 * Respond to destroy
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		mapView.onDestroy();

		// Ends the filter analytics session that onCreate started.
		iFilterSessionListener.stopSession(FilteringType.BROWSE_ALL_VENUES);
	}

	/**
	 * Stop the map view
	 */
	@Override
	public void onStop() {

		super.onStop();

		mapView.onStop();
	}

	/**
	 * Besides the stored selections, clears the per-country dialog tracking so the empty-results
	 * dialog can appear again under new filters.
	 */
	private void clearVenueFilters() {

		Accessor.getCurrent().clearFilters(BottomSheetVenueFilterFragment.VENUES_FILTERING);
		emptyFitleredVenuesDialogPresented.clear();
		showEmptyMapDialog = false;
	}

	/**
	 * Groups join rows by service mode, for example (venue 1, mode 5), (venue 2, mode 5), (venue
	 * 1, mode 7) give {5: [1, 2], 7: [1]}. Repeated rows add repeated ids. mServices is reloaded
	 * from every stored ServiceMode row, and both collections are then handed to the pager
	 * adapter.
	 */
	private void setVenuesServices(List<JoinVenueServiceMode> pJoinVenueServiceModes) {

		mVenuesServices.clear();
		mServices.clear();

		for(JoinVenueServiceMode join : pJoinVenueServiceModes) {

			if (mVenuesServices.containsKey(join.getServiceMode())) {
				mVenuesServices.get(join.getServiceMode()).add(join.getVenueId());
			}else {

				List<Long> venues = new ArrayList<Long>();
				venues.add(join.getVenueId());
				mVenuesServices.put(join.getServiceMode(), venues);
			}
		}

		mServices.addAll(Accessor.getCurrent().getDaoSession().getServiceModeDao().loadAll());

		mVenueCountriesPagerAdapter.setmServices(mServices);
		mVenueCountriesPagerAdapter.setmVenuesServices(mVenuesServices);

		Log.d("TXD/APP", "Services and Venues refreshed");
	}

	/**
	 * Refresh the venue list
	 */
	private void initiateRefresh() {

		setShouldReactToVenuesUpdated(true);

		if (!mRefreshed) {

			if (mSwipeRefreshLayout != null) {

				mSwipeRefreshLayout.setRefreshing(true);
			}

			try {

				final long lVenueId     = Accessor.getCurrent().getCurrentVenueId();
				final long lSalesAreaId = Accessor.getCurrent().getCurrentSalesAreaId();

				((TXDApplication) getApplication()).getIOrderClient().getVenues(
						lVenueId,
						lSalesAreaId,
						new VenuesCallback() {

							@Override
							public final void onRequestResult(
									final iOrderClient pIOrderClient,
									final ApiResponse pApiResponse,
									final VenuesResponse pVenuesResponse) {

								super.onRequestResult(pIOrderClient, pApiResponse, pVenuesResponse);

								setVenuesServices(pVenuesResponse.getJoinVenueServiceModes());

								onUpdateUi();
							}

							@Override
							public final void onRequestFailed(
									final JSONObject pResult,
									final ApiError pApiError) {

								super.onRequestFailed(pResult, pApiError);

								onUpdateUi();
							}

							private final void onUpdateUi() {

								runOnUiThread(new Runnable() {

									@Override
									public final void run() {

										if (mSwipeRefreshLayout != null) {

											mSwipeRefreshLayout.setRefreshing(false);
										}

										setShouldReactToVenuesUpdated(false);
									}
								});
							}
						}
				);

			} catch (JSONException lJSONException) {

				lJSONException.printStackTrace();
			}

			mRefreshed = true;
		}
	}

	/**
	 * Acts only on a changed update that arrives during a refresh. It refreshes the country pages
	 * and rebuilds the county markers with pIsFromZoom false, which fits the camera to all venues.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleVenuesUpdated(EventVenuesUpdated pEventVenuesUpdated) {

		if (pEventVenuesUpdated.isChanged() && isShouldReactToVenuesUpdated()) {

			if (!mShowCountrySelector)
				mVenueCountriesPagerAdapter.updateCountries(null);
			else
				mVenueCountriesPagerAdapter.updateCountries(StyleHelper.getInstance().getAllCountries());
			setUpCountyMarkers(false);
		}
	}

	/**
	 * Submitting only clears focus, which hides the keyboard, because filtering already follows
	 * every keystroke. Returning true marks the submit as handled.
	 */
	@Override
	public boolean onQueryTextSubmit(String pQuery) {
		mSearchView.clearFocus();
		return (true);
	}

	/**
	 * Every change is logged. An empty query filters with "", which brings back the full list, and
	 * the results container is made visible only for non-empty text. Returning false leaves the
	 * SearchView's default handling in place.
	 */
	@Override
	public boolean onQueryTextChange(String pNewQuery) {

		TXDAnalytics.getInstance().logSearchEvent(pNewQuery);
		if (TextUtils.isEmpty(pNewQuery)) {
			mVenueAdapter.getFilter().filter("");
		} else {
			mSearchContainer.setVisibility(View.VISIBLE);
			mVenueAdapter.getFilter().filter(pNewQuery);
		}
		return (false);
	}

	@Override
	public void onMapReady(final GoogleMap pGoogleMap) {

		mGoogleMap = pGoogleMap;


		// The catch covers an empty venue list, where building the bounds throws, and
		// newLatLngBounds with padding, which throws if the map has not been laid out yet.
		try {

			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(
					StyleHelper.getInstance().getFilteredVenues(mServices, mVenuesServices)),
					MAP_BOUNDS_PADDING));

		} catch (Throwable pT) {

			pT.printStackTrace();
		}

		getGoogleMap().getUiSettings().setZoomControlsEnabled(false);
		getGoogleMap().getUiSettings().setMyLocationButtonEnabled(false);
		getGoogleMap().getUiSettings().setMapToolbarEnabled(false);
		getGoogleMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

			@Override
			public final void onMapLoaded() {

			}
		});
		// Returning false lets the map's default click handling run: it centres on the marker and
		// shows its info window.
		getGoogleMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker pMarker) {

				// Drop the current visible bounds so the map's visible region is used again
				currentVisibleBounds = null;

				// Taps are ignored while markers are still fading in.
				if (getMapInterpolator().isInterpolating()) {
					return (false);
				}

				shownMarker = pMarker;

				if (getVenueDisplayMode().equals(EVenueDisplayMode.VENUE)) {

					final Projection lProjection;
					final Point lScreenLocation;
					final Point lModifiedScreenLocation;
					final LatLng lLatLng;

					// Moves the camera centre up by half the map container's height in screen
					// pixels. For a marker at y = 900 in a 1200-pixel container, the camera
					// centres on the point at y = 300.
					lProjection = mGoogleMap.getProjection();
					lScreenLocation = lProjection.toScreenLocation(new LatLng(pMarker.getPosition().latitude, pMarker.getPosition().longitude));
					lModifiedScreenLocation = new Point(lScreenLocation.x, lScreenLocation.y - (mMapContainer.getHeight() / 2));
					lLatLng = lProjection.fromScreenLocation(lModifiedScreenLocation);

					pMarker.showInfoWindow();

					getGoogleMap().animateCamera(CameraUpdateFactory.newLatLng(lLatLng));

				} else if (getVenueDisplayMode().equals(EVenueDisplayMode.TOWN_CITY)) {

					final City lCity;

					lCity = mMarkerCityMap.get(pMarker.getId());

					if (lCity == null) {
						return (false);
					}

					// A tapped city switches to single-venue markers for that city, with the
					// camera fitted to the city's bounds. A tap on a marker not in the city map
					// returns false.
					setVenueDisplayMode(EVenueDisplayMode.VENUE);

					onConfigureVenueMarkers(lCity.getVenues(), lCity.cityVenuesBounds, true);

				} else if (getVenueDisplayMode().equals(EVenueDisplayMode.COUNTY)) {

					final County lCounty;

					// Animate from county to town
					setVenueDisplayMode(EVenueDisplayMode.TOWN_CITY);

					lCounty = mMarkerCountyMap.get(pMarker.getId());

					if (lCounty == null) {
						return (false);
					}

					onConfigureVenueMarkers(lCounty.getVenues(), lCounty.countyVenuesBounds, true);
				}

				return (true);
			}
		});
		mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

					@Override
					public View getInfoWindow(Marker pMarker) {

						logEvent(MapLogs.MAP_CLICK_PIN);
						final Venue lVenue;

						final TextView lVenueText,
								lVenueAddress1,
								lVenueAddress2,
								lVenueAddress3,
								lTownText,
								lCountyText,
								lPostCode;
						final ImageView lVenueImage;
						TableLayout servicesTableLayout;
						lVenue = mMarkerVenueMap.get(pMarker.getId());
						if (lVenue == null) {

							return (null);
						}

						// One inflated view is reused for every venue marker, so every field is
						// set on each call. The map draws the info window as a snapshot of this
						// view, so later changes appear only after showInfoWindow is called again.
						if (infoWindow == null) {
							infoWindow = LayoutInflater.from(VenueListActivity.this).inflate(R.layout.mapmarkerinfo_nearby, null, false);
						}

						lVenueText = (TextView) infoWindow.findViewById(R.id.txtMapNearbyVenueName);
						lVenueAddress1 = (TextView) infoWindow.findViewById(R.id.txtMapNearbyAddressLine1);
						lVenueAddress2 = (TextView) infoWindow.findViewById(R.id.txtMapNearbyAddressLine2);
						lVenueAddress3 = (TextView) infoWindow.findViewById(R.id.txtMapNearbyAddressLine3);
						lCountyText = (TextView) infoWindow.findViewById(R.id.txtMapNearbyCounty);
						lTownText = (TextView) infoWindow.findViewById(R.id.txtMapNearbyTown);
						lPostCode = (TextView) infoWindow.findViewById(R.id.txtMapNearbyPostcode);
						servicesTableLayout = (TableLayout) infoWindow.findViewById(R.id.servicesTableLayout);
						// Tints the square and triangle layers of the marker background to the
						// list row background colour before the background is applied.
						LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.marker_background);
						GradientDrawable square = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.marker_shape_item1);
						square.setColor(Util.findColor(StyleHelper.getInstance().getListViewRowBackgroundColor()));
						RotateDrawable triangle = (RotateDrawable) layerDrawable.findDrawableByLayerId(R.id.marker_shape_item2);
						GradientDrawable triangleSelect = (GradientDrawable) triangle.getDrawable();
						triangleSelect.setColor(Util.findColor(StyleHelper.getInstance().getListViewRowBackgroundColor()));

						infoWindow.setBackgroundResource(R.drawable.marker_background);
						StyleHelper.getInstance().setStyledTableViewPrimaryText(lVenueText);
						StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lVenueAddress1);
						StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lVenueAddress2);
						StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lVenueAddress3);
						StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lCountyText);
						StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lTownText);
						StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lPostCode);

						final Button lSelect = (Button) infoWindow.findViewById(R.id.btnSelect);

						lSelect.setText("Select " + StyleHelper.getInstance().getGlobalVenuePhrase());
						StyleHelper.getInstance().setStyledButton(lSelect);
						lVenueImage = (ImageView) infoWindow.findViewById(R.id.txtMapNearbyVenueImage);
						lVenueText.setText(lVenue.getName());
						lVenueAddress1.setText(lVenue.getAddressLine1());
						if (lVenue.getAddressLine2()!=null && lVenue.getAddressLine2().length()>0){
							lVenueAddress2.setVisibility(View.VISIBLE);
							lVenueAddress2.setText(lVenue.getAddressLine2());
						}else
							lVenueAddress2.setVisibility(View.GONE);
						if (lVenue.getAddressLine3()!=null && lVenue.getAddressLine3().length()>0){
							lVenueAddress3.setVisibility(View.VISIBLE);
							lVenueAddress3.setText(lVenue.getAddressLine3());
						}else
							lVenueAddress3.setVisibility(View.GONE);
						lCountyText.setText(lVenue.getCounty());
						lTownText.setText(lVenue.getCity());
						lPostCode.setText(lVenue.getPostcode());

						if (lVenue.getImages().size() > 0) {
							lVenueImage.setVisibility(View.VISIBLE);
							final String lUrl = lVenue.getImages().get(0).getUrl();

							// The load runs only while no image has loaded for the open window.
							// The listener's own showInfoWindow call redraws this adapter, and
							// markerImageLoaded is already true by then, so the redraw does not
							// start another load.
							if (!markerImageLoaded && lUrl != currentImageUrl) {

								final ImageLoadingListener imageListener = new ImageLoadingListener() {

									@Override
									public final void onLoadingStarted(final String pUri, final View pView) {

									}

									@Override
									public final void onLoadingFailed(final String pImageUri, final View pView, final FailReason pFailReason) {

									}

									@Override
									public final void onLoadingComplete(final String pImageUri, final View pView, final Bitmap pLoadedImage) {

										markerImageLoaded = true;

										if (shownMarker != null) {

											((ImageView) pView).setImageBitmap(pLoadedImage);
											((ImageView) pView).invalidate();
											// Forces the map to take a new snapshot so the loaded
											// image appears.
											shownMarker.showInfoWindow();
											currentImageUrl = lUrl;
										}
									}

									@Override
									public final void onLoadingCancelled(final String pImageUri, final View pView) {

									}
								};

								ImageLoader.getInstance().displayImage(lUrl, lVenueImage, imageListener);
							}
						} else {
							lVenueImage.setVisibility(View.GONE);
						}

						// Fills the services table with the venue's service icons, at most
						// MAX_SERVICE_ICON_IN_ROW per row.
						FilterHelper.addServicesIcon(
								servicesTableLayout,
								MAX_SERVICE_ICON_IN_ROW,
								VenueListActivity.this,
								lVenue
						);

						return (infoWindow);
					}

					@Override
					public View getInfoContents(final Marker pMarker) {

						return (null);
					}
				}
		);

		mGoogleMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
			@Override
			public void onInfoWindowClose(Marker marker) {

				// Resets the image-loading state so the next venue's window can load its own
				// image.
				shownMarker = null;
				markerImageLoaded = false;
			}
		});

		mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {

				logEvent(MapLogs.MAP_SELECT_VENUE_FROM_MARKER);

				final Venue lVenue;

				// The image is cleared before the null check so that no info window, from any
				// marker, reuses the last venue's bitmap.
				lVenue = mMarkerVenueMap.get(marker.getId());
				markerImageLoaded = false;
				final ImageView lVenueImage = (ImageView) infoWindow.findViewById(R.id.txtMapNearbyVenueImage);
				lVenueImage.setImageBitmap(null);
				if (lVenue == null) {
					return;
				}
				iFilterSessionListener.venueSelected(FilteringType.BROWSE_ALL_VENUES);
				selectVenue(lVenue);
			}
		});

		// Fires on every camera move, including animated fits. setMarkers rebuilds markers only
		// when the zoom level band or the selected tab changes.
		mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {

			@Override
			public void onCameraMove() {

				setMarkers();
			}
		});
	}

	/**
	 * Logs one event with a count of 1, the same as logAnalytics.
	 */
	private void logEvent(final ILogType pLogTag) {
		FirebaseAnalyticsLogs.logEventRegister(this, pLogTag, 1L);
	}

	/**
	 * Switches between county, town/city and venue markers depending on the zoom level
	 */
	private void setMarkers() {

		EVenueDisplayMode lDisplayMode;
		final CameraPosition lCameraPosition;

		lDisplayMode = EVenueDisplayMode.VENUE;
		lCameraPosition = mGoogleMap.getCameraPosition();

		if (lCameraPosition.zoom < 7.5) {

			// Zoomed out
			lDisplayMode = EVenueDisplayMode.COUNTY;

		} else if (lCameraPosition.zoom > 7.5 && lCameraPosition.zoom < 10) {
			lDisplayMode = EVenueDisplayMode.TOWN_CITY;
		}

		if (getVenueDisplayMode() != lDisplayMode || lastSelectedTab != mTabLayout.getSelectedTabPosition() || lastSelectedTab == -1) {
			switch (lDisplayMode) {
				case COUNTY:

					setUpCountyMarkers(true);
					break;

				case TOWN_CITY:

					setUpCityMarkers();

					break;

				default:

					onConfigureVenueMarkers(getVisibleVenues(), onFetchVisibleRegion(), false);
					break;
			}
			lastSelectedTab = mTabLayout.getSelectedTabPosition();
		}

		setVenueDisplayMode(lDisplayMode);
	}

	/**
	 * Filtered venues inside the selected country's fitted bounds, or inside the map's visible
	 * region when no country bounds are set. Venues without a location are skipped.
	 */
	private final List<Venue> getVisibleVenues() {

		final LatLngBounds lVisibleRegion;
		final List<Venue> lVenues;
		final List<Venue> lVisibleVenues;

		lVenues = StyleHelper.getInstance().getFilteredVenues(mServices, mVenuesServices);
		lVisibleRegion = currentVisibleBounds == null ?  onFetchVisibleRegion() : currentVisibleBounds;
		lVisibleVenues = new ArrayList<Venue>();

		for (final Venue lVenue : lVenues) {

			if (lVenue.getLocation() != null) {

				if (lVisibleRegion.contains(lVenue.getLocation())) {

					lVisibleVenues.add(lVenue);
				}
			}
		}

		return (lVisibleVenues);
	}

	/**
	 * Builds the grouped county markers
	 */
	private void setUpCountyMarkers(final boolean pIsFromZoom) {

		mMarkerCountyMap.clear();

		final Map<County, MarkerOptions> lMarkerOptionsMap;
		lMarkerOptionsMap = new HashMap<County, MarkerOptions>();

		new AsyncTask<Void, Void, List<County>>() {

			@Override
			protected List<County> doInBackground(Void... pVoids) {

				List<Venue> venues = StyleHelper.getInstance().getFilteredVenues(mServices, mVenuesServices);
				LatLngBounds.Builder latLngBuilder = LatLngBounds.builder();

				for (Venue venue : venues) {
					if (venue.getLocation() != null)
						latLngBuilder.include(venue.getLocation());
				}

				// With no filtered venues, allVenuesBounds keeps the value from an earlier run.
				if (!venues.isEmpty())
					allVenuesBounds = latLngBuilder.build();


				if (currentSelectedCountry !=null) {

					List<Country> result = Accessor.getCurrent().getDaoSession().getCountryDao().queryBuilder()
							.where(CountryDao.Properties.Name.like("%" + currentSelectedCountry.toString() + "%")).limit(1).list();

					// If the selected country has no venues under the current filters, the dialog
					// is shown with -1 indexes so its buttons do not change the page.
					if (result.size() > 0)
						if (getFitleredVenues(result.get(0)).size() == 0) {
							showEmptyMapViewDialog(result.get(0), -1, -1);
							showEmptyMapDialog = true;
						}
				}
				final List<County> lCounties;
				lCounties = StyleHelper.getInstance().getFilteredCounties(mServices, mVenuesServices, lastSelectedCountryCode);

				for (final County lCounty : lCounties) {

					final LatLngBounds.Builder lLatLngBuilder;

					lLatLngBuilder = LatLngBounds.builder();
					int venueCount = 0;
					Log.d("TXD/API", "iterating venues for county");

					for (final Venue lVenue : StyleHelper.getInstance().getFilteredVenues(mServices, mVenuesServices, lCounty.getVenues(), lastSelectedCountryCode)) {

						if (lVenue.getLocation() != null) {

							lLatLngBuilder.include(lVenue.getLocation());
							venueCount++;
						}
					}

					// A county gets bounds here only when it has at least one located venue. Only
					// counties whose countyVenuesBounds is non-null get a marker, placed at the
					// centre of those bounds with an icon showing the count, such as "4".
					if (venueCount > 0) {

						lCounty.countyVenuesBounds = lLatLngBuilder.build();
					}

					BitmapDescriptor descriptor = mBitmapMap.get(String.valueOf(venueCount));
					String countString = String.valueOf(venueCount);

					if (descriptor == null) {
						final Bitmap bitmap = getGroupGenerator().makeIcon(countString);
						Log.d("TXD/API", "creating a new icon " + countString);
						descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
						mBitmapMap.put(countString, descriptor);
					}


					if (lCounty.countyVenuesBounds != null) {

						final MarkerOptions lMarkerOptions;

						lMarkerOptions = new MarkerOptions()
								.alpha(0f)
								.position(lCounty.countyVenuesBounds.getCenter())
								.icon(descriptor);

						lMarkerOptionsMap.put(lCounty, lMarkerOptions);
					}
				}

				return (lCounties);
			}

			@Override
			protected void onPostExecute(List<County> pVenueMarkers) {

				super.onPostExecute(pVenueMarkers);

				final List<Marker> lMarkers;

				lMarkers = new ArrayList<Marker>();
				// Clears every marker on the map, including those from other levels, before adding
				// the county markers.
				mGoogleMap.clear();

				for (final Map.Entry<County, MarkerOptions> lEntry : lMarkerOptionsMap.entrySet()) {

					final Marker lMarker;

					lMarker = mGoogleMap.addMarker(lEntry.getValue());

					mMarkerCountyMap.put(lMarker.getId(), lEntry.getKey());
					lMarkers.add(lMarker);
				}

				// When no county marker exists and the country selector is off, the dialog is
				// shown with no country, so no per-country flag limits it.
				if (lMarkers.size() == 0 && !StyleHelper.getInstance().getVenuesShowCountrySelector())
				{
					showEmptyMapViewDialog(null, -1, -1);
					showEmptyMapDialog = true;
				}

				if(!pIsFromZoom){

					if(lMarkerOptionsMap.size() > 0) {
						final CameraUpdate lCameraLatLngBounds = CameraUpdateFactory.newLatLngBounds(allVenuesBounds, MAP_BOUNDS_PADDING);
						mGoogleMap.animateCamera(lCameraLatLngBounds);
					}


				}

				// The markers were created with alpha 0, as a fade requires, and now fade in over
				// 600 ms without moving.
				getMapInterpolator().interpolate(
						lMarkers,
						mGoogleMap.getProjection().getVisibleRegion().latLngBounds,
						false,
						true
				);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		Log.d("TXD/API", "scheduled async task");
	}

	/**
	 * Builds one count marker per city, placed at the centre of its located, filtered venues.
	 * Unlike the county version, cities with no located venues are skipped entirely, and the
	 * camera and empty dialog are left alone.
	 */
	private void setUpCityMarkers() {

		mMarkerCityMap.clear();

		final Map<City, MarkerOptions> lMarkerOptionsMap;
		lMarkerOptionsMap = new HashMap<City, MarkerOptions>();

		new AsyncTask<Void, Void, List<City>>() {

			@Override
			protected List<City> doInBackground(Void... pVoids) {

				final List<City> lCities;
				lCities = StyleHelper.getInstance().getFilteredCities(mServices, mVenuesServices, lastSelectedCountryCode);

				for (final City lCity : lCities) {

					final LatLngBounds.Builder  lLatLngBuilder;

					lLatLngBuilder = LatLngBounds.builder();
					int venueCount = 0;

					for (final Venue lVenue : StyleHelper.getInstance().getFilteredVenues(mServices, mVenuesServices, lCity.getVenues(), lastSelectedCountryCode)) {

						if (lVenue.getLocation() != null) {

							lLatLngBuilder.include(lVenue.getLocation());
							venueCount++;
						}
					}

					if (venueCount > 0) {
						lCity.cityVenuesBounds = lLatLngBuilder.build();
						String countValue = String.valueOf(venueCount);

						BitmapDescriptor descriptor = mBitmapMap.get(countValue);

						if (descriptor == null) {
							final Bitmap bitmap = getGroupGenerator().makeIcon(countValue);
							descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
							mBitmapMap.put(countValue, descriptor);
						}

						if (lCity.cityVenuesBounds != null) {

							final MarkerOptions lMarkerOptions;

							lMarkerOptions = new MarkerOptions()
									.alpha(0f)
									.position(lCity.cityVenuesBounds.getCenter())
									.icon(descriptor);

							lMarkerOptionsMap.put(lCity, lMarkerOptions);
						}
					}
				}

				return (lCities);
			}

			@Override
			protected void onPostExecute(List<City> pVenueMarkers) {

				super.onPostExecute(pVenueMarkers);

				mGoogleMap.clear();

				final List<Marker> lMarkers;
				lMarkers = new ArrayList<Marker>();

				for (final Map.Entry<City, MarkerOptions> lEntry : lMarkerOptionsMap.entrySet()) {

					final Marker lMarker;
					lMarker = mGoogleMap.addMarker(lEntry.getValue());

					mMarkerCityMap.put(lMarker.getId(), lEntry.getKey());
					lMarkers.add(lMarker);
				}

				getMapInterpolator().interpolate(
						lMarkers,
						mGoogleMap.getProjection().getVisibleRegion().latLngBounds,
						false,
						true
				);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * Builds one marker per located venue
	 */
	private final void onConfigureVenueMarkers(
			final List<Venue> pVenues,
			final LatLngBounds pLatLngBounds,
			final boolean pIsForceGrouping) {

		final List<MarkerOptions> lMarkerOptionsList;
		lMarkerOptionsList = new ArrayList<MarkerOptions>();
		mMarkerVenueMap.clear();

		new AsyncTask<Void, Void, List<Venue>>() {

			@Override
			protected final List<Venue> doInBackground(Void... pVoids) {

				final List<Venue> lVenues;
				lVenues = new ArrayList<Venue>();
				Bitmap lBitmap;
				BitmapDescriptor descriptor;
				MarkerOptions lMarkerOptions;

				for (final Venue lVenue : pVenues) {

					if (lVenue.getLocation() != null) {

						lBitmap = StyleHelper.getInstance().getBitmap(VenueListActivity.this, lVenue);
						descriptor = BitmapDescriptorFactory.fromBitmap(lBitmap);

						lMarkerOptions = new MarkerOptions()
								.alpha(0f)
								.position(lVenue.getLocation())
								.title(lVenue.getName())
								.icon(descriptor);

						lMarkerOptionsList.add(lMarkerOptions);
						lVenues.add(lVenue);
					}
				}

				return (lVenues);
			}

			@Override
			protected void onPostExecute(List<Venue> pVenues) {

				super.onPostExecute(pVenues);

				Marker lVenueMarker;
				final List<Marker> lVenueMarkers;

				getGoogleMap().clear();

				lVenueMarkers = new ArrayList<Marker>();

				// The onPostExecute parameter hides the outer pVenues, so this loop runs over the
				// located venues only and stays in step with lMarkerOptionsList.
				for (
						int lIndexMarker = 0, lIndexMarkerLength = pVenues.size();
						lIndexMarker < lIndexMarkerLength;
						lIndexMarker++) {

					lVenueMarker = mGoogleMap.addMarker(lMarkerOptionsList.get(lIndexMarker));

					mMarkerVenueMap.put(lVenueMarker.getId(), pVenues.get(lIndexMarker));

					lVenueMarkers.add(lVenueMarker);
				}

				if (pIsForceGrouping) {
					final CameraUpdate lCameraLatLngBounds = CameraUpdateFactory.newLatLngBounds(
							pLatLngBounds, MAP_BOUNDS_PADDING);
					getGoogleMap().animateCamera(lCameraLatLngBounds);
				}

				getMapInterpolator().interpolate(
						lVenueMarkers,
						mGoogleMap.getProjection().getVisibleRegion().latLngBounds,
						false,
						true
				);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * Bounding box of the map area currently on screen. It must be called on the UI thread because
	 * it reads the map's projection.
	 */
	private final LatLngBounds onFetchVisibleRegion() {

		final VisibleRegion lVisibleRegion;
		LatLngBounds lLatLngBounds;

		lVisibleRegion = getGoogleMap().getProjection().getVisibleRegion();
		lLatLngBounds = lVisibleRegion.latLngBounds;

		return (lLatLngBounds);
	}

	private final MapInterpolator getMapInterpolator() {
		return (mMapInterpolator);
	}

	private final void setVenueDisplayMode(final EVenueDisplayMode pVenueDisplayMode) {
		mVenueDisplayMode = pVenueDisplayMode;
	}

	private final EVenueDisplayMode getVenueDisplayMode() {
		return (mVenueDisplayMode);
	}

	private final GoogleMap getGoogleMap() {
		return (mGoogleMap);
	}

	private final MapIconGenerator getGroupGenerator() {
		return (mGroupGenerator);
	}

	private final void setDidViewMap(final boolean pDidViewMap) {
		mDidViewMap = pDidViewMap;
	}

	private final boolean isDidViewMap() {
		return (mDidViewMap);
	}

	private final void setShouldReactToVenuesUpdated(final boolean pShouldReactToVenuesUpdated) {
		mShouldReactToVenuesUpdated = pShouldReactToVenuesUpdated;
	}

	private final boolean isShouldReactToVenuesUpdated() {
		return (mShouldReactToVenuesUpdated);
	}

	/**
	 * A filter change resets the empty-dialog tracking and rebuilds the county markers without
	 * moving the camera.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleFiltersModifiedEvent(EventFiltersModified pEvent) {

		refreshFilterActive(mFilterMenuItem, true, BottomSheetVenueFilterFragment.VENUES_FILTERING);
		emptyFitleredVenuesDialogPresented.clear();
		showEmptyMapDialog = false;
		setUpCountyMarkers(true);
	}
}
