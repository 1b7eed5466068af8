/*
 * Builds one ViewPager page per country, each with a RecyclerView of that country's sorted venues;
 * when the country list is null, a single page shows venues sorted without a country. The service
 * list and the venue-to-service map are static and are set through the setters. Each page build
 * passes them into sorting. Each page passes venue clicks, swipe-to-refresh and a reset-filters
 * button back to the listener. getItemPosition returns POSITION_NONE, so notifyDataSetChanged
 * rebuilds every page from current data. An empty result shows a styled empty view and logs an
 * analytics event.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.ixvonor.adapter.GenericListAdapter;
import com.ixvonor.adapter.constants.VenueAdapter;
import com.ixvonor.data.Country;
import com.ixvonor.data.ServiceMode;
import com.ixvonor.data.Venue;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.fragments.venue.BottomSheetVenueFilterFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.DividerItemDecoration;
import com.alnomex.filtering.FilterHelper;
import com.alnomex.logs.FilteringLogsType;
import com.alnomex.logs.FirebaseAnalyticsLogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VenueCountriesPagerAdapter extends PagerAdapter {
    private Activity _activity;
    private List<Country> _countries = new ArrayList<Country>();
    private boolean _boolUseNewVisualDisplayStyle = false;
    /**
     * The constructor always overwrites this default.
     */
    private boolean _boolUseGrouping = true;
    private OnVenueCountriesPagerAdapterListener mVenueCountriesPagerAdapterListener;
    public static final String EMPTY_VENUES_TITLE = "No results";
    public static final String EMPTY_VENUES_SUBTITLE = "Please try editing your filter selections or you can see all venues by tapping the button below";
    public static final String EMPTY_VENUES_BUTTON_TITLE = "Reset filters";
    private static final int EMPTY_VENUES_AFTER_FILTERING_ICON = R.drawable.empty_tune_black;

    /**
     * Reassigned on every instantiateItem, so it holds the empty view of the page built most
     * recently; checkIfEmptyViewNeedToBeShown runs within the same call and so acts on that page.
     */
    private RelativeLayout rl_emptyView;
    /**
     * Static, so the value set through any instance is shared by every instance of this adapter.
     */
    private static List<ServiceMode> mServices;

    public void setmVenuesServices(Map<Long, List<Long>> mVenuesServices) {
        this.mVenuesServices = mVenuesServices;
    }

    private static Map<Long, List<Long>> mVenuesServices;


    public void setmServices(List<ServiceMode> mServices) {
        this.mServices = mServices;
    }


    /**
     * Builds the tag set on each page's SwipeRefreshLayout; page 2, for example, gets
     * "mSwipeRefreshLayout2".
     */
    public static final String getPageTag(int page) {
        return "mSwipeRefreshLayout" + page;
    }

    public VenueCountriesPagerAdapter(Activity activity, final boolean boolUseGrouping, final boolean boolUseNewVisualDisplayStyle, List<Country> countries, OnVenueCountriesPagerAdapterListener venueCountriesPagerAdapterListener) {
        this._activity = activity;
        this._countries = countries;
        this.mVenueCountriesPagerAdapterListener = venueCountriesPagerAdapterListener;

        _boolUseNewVisualDisplayStyle = boolUseNewVisualDisplayStyle;
        _boolUseGrouping = boolUseGrouping;
    }

    public void updateCountries(List<Country> countries) {
        this._countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null country list still yields one page, titled "All" and filled by instantiateItem's
        // no-country branch.
        if (_countries != null) {
            return _countries.size();
        } else {
            return 1;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (_countries == null) {
            return "All";
        } else {
            SpannableString c = new SpannableString("");

            // A negative position gets an empty title instead of indexing into the list.
            if (position > -1) {
                c = StyleHelper.getInstance().getStyledTabText(_countries.get(position).getName());
            }
            return c;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        View view = this._activity.getLayoutInflater().inflate(R.layout.pager_browseallvenues, container, false);
        rl_emptyView = view.findViewById(R.id.rl_emptyView);
        // The page is added to the container before it is returned, as PagerAdapter expects.
        container.addView(view);

        RecyclerView rv_venues = view.findViewById(R.id.rv_venues);

        StyleHelper.getInstance().setStyledEmptyView(rl_emptyView);

        FrameLayout venuesBackground = view.findViewById(R.id.venuesBackground);
        // Clears the venue filters, then calls notifyDataSetChanged, which rebuilds all pages
        // (POSITION_NONE) from the cleared filters, and then tells the listener.
        View.OnClickListener resetFilterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Reset filters and notify pager adapter
                Accessor.getCurrent().clearFilters(BottomSheetVenueFilterFragment.VENUES_FILTERING);
                notifyDataSetChanged();
                mVenueCountriesPagerAdapterListener.onResetFilterIcon();
            }
        };

        if (rv_venues != null) {
            StyleHelper.getInstance().setStyledViewBackground(rv_venues);
            StyleHelper.getInstance().setStyledViewBackground(venuesBackground);
            rv_venues.setLayoutManager(new LinearLayoutManager(_activity));
            rv_venues.addItemDecoration(new DividerItemDecoration(_activity, 1, 1));

            // The visual-style flag picks both the row layout and the matching map configuration,
            // so the two always agree.
            VenueAdapter venueAdapter = new VenueAdapter(_activity, _boolUseNewVisualDisplayStyle ? R.layout.listitem_venue_visual : R.layout.listitem_venue_small, new GenericListAdapter.Listener.Adapter<Venue>() {
                @Override
                public void onItemClick(List<Venue> venues, int position, Venue item) {
                    mVenueCountriesPagerAdapterListener.onListItemClickListener(position, item);
                }
            }, true, _boolUseGrouping, _boolUseNewVisualDisplayStyle ? VenueAdapter.MAP_CONFIGURATION_VISUAL : VenueAdapter.MAP_CONFIGURATION_SMALL);

            if (_countries != null) {
                // The grouping argument (1 or 0) comes from StyleHelper's setting, not from
                // _boolUseGrouping.
                List<Venue> displayVenues = _countries.get(pos).getSortedVenues(StyleHelper.getInstance().getVenuesUseGrouping() ? 1 : 0, StyleHelper.getInstance().getShowComingSoonVenuesFirst(), mServices, mVenuesServices);
                venueAdapter.onRefresh(displayVenues);
                checkIfEmptyViewNeedToBeShown(displayVenues, resetFilterListener);
            } else {
                List<Venue> displayVenues = FilterHelper.getSortedVenuesWithoutCountry(StyleHelper.getInstance().getShowComingSoonVenuesFirst(), mServices, mVenuesServices, StyleHelper.getInstance().getVenuesGroupBySelector());
                venueAdapter.onRefresh(displayVenues);
                checkIfEmptyViewNeedToBeShown(displayVenues, resetFilterListener);
            }
            rv_venues.setAdapter(venueAdapter);

            SwipeRefreshLayout mySwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
            mySwipeRefreshLayout.setTag(getPageTag(pos));

            if (mySwipeRefreshLayout != null) {
                mySwipeRefreshLayout.setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // The page index captured at build time tells the listener which
                                // page was pulled.
                                mVenueCountriesPagerAdapterListener.onSwipeToRefreshListener(pos);
                            }
                        }
                );
            }
        }
        return view;
    }

    private void checkIfEmptyViewNeedToBeShown(final List<Venue> _venues, final View.OnClickListener resetFilterListener) {
        // Each time a page is built with no venues, the event is logged with a value of 1 and the
        // reset-filters button is wired to the listener above.
        if (_venues.size() == 0) {
            FirebaseAnalyticsLogs.logEventRegister(_activity.getApplicationContext(), FilteringLogsType.FILTERS_BROWSEALLVENUES_NO_RESULT_PRESENTED, 1L);
            rl_emptyView.setVisibility(View.VISIBLE);
            StyleHelper.getInstance().showStyledEmptyView(rl_emptyView, EMPTY_VENUES_TITLE, EMPTY_VENUES_SUBTITLE, EMPTY_VENUES_BUTTON_TITLE, EMPTY_VENUES_AFTER_FILTERING_ICON, resetFilterListener);
        } else {
            rl_emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged,
        // which is how updateCountries and the filter reset reach pages that already exist.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its root view, as returned by instantiateItem.
        return object == view;
    }

    public interface OnVenueCountriesPagerAdapterListener {
        void onListItemClickListener(int position, Venue item);

        void onSwipeToRefreshListener(int position);

        void onResetFilterIcon();
    }


}
