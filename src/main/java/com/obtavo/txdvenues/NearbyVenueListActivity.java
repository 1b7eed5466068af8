/*
 * Lists venues nearest first, falling back to every stored venue sorted by name when no location
 * result is available. onCreate builds the list, pull-to-refresh and a styled empty view, then
 * calls onLocateVenues. On its first call without location permission, onLocateVenues shows the
 * by-name list and asks for permission; the permission result calls it again, and because
 * mRequestedPermissions is then set it goes on to the location lookup whatever the user answered.
 * The lookup's success and failure callbacks both switch to the UI thread and end in onShowVenues,
 * which stops the spinner, refills the adapter and shows or hides the empty view.
 */
package com.obtavo.txdvenues;

import android.Manifest;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvonor.adapter.GenericListAdapter;
import com.ixvonor.adapter.constants.VenueAdapter;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.data.Venue;
import com.ixvonor.data.VenueDao;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.dialogs.LocationProgressDialog;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.DividerItemDecoration;
import com.alnomex.logs.StepsLogHelper;

import java.util.List;

/**
 * Lists the venues by their distance from the user.
 */
public class NearbyVenueListActivity extends BaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult, so only this screen's own location
     * request starts a new lookup.
     */
    private static final int REQUEST_LOCATION_PERMISSIONS = 78;

    private VenueAdapter mVenueAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout rl_emptyView;
    /**
     * Set the first time permission is requested and never cleared, so later refreshes or a denial
     * never ask again and go straight to the lookup.
     */
    private boolean mRequestedPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nearby_venues);

        StepsLogHelper.enterActivity(this, this);
        TXDAnalytics.getInstance().screenView(this, "Nearby Venues - List");

        setSupportActionBar((Toolbar) $(R.id.toolbar));
        // The up arrow shows when there are no extras or ShowBackButton is absent or true; only an
        // explicit false hides it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getExtras() == null || getIntent().getExtras().getBoolean("ShowBackButton", true));

        mVenueAdapter = new VenueAdapter(this, R.layout.listitem_venue_nearby, new GenericListAdapter.Listener.Adapter<Venue>() {
            @Override
            public void onItemClick(List<Venue> pItems, int pPosition, Venue pVenue) {
                selectVenue(pVenue);
            }
        }, true, false, VenueAdapter.MAP_CONFIGURATION_SMALL_NEARBY);

        final RecyclerView lRecyclerView = $(R.id.rv_venues);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 0));
        lRecyclerView.setAdapter(mVenueAdapter);

        mSwipeRefreshLayout = $(R.id.srl_venues);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLocateVenues();
            }
        });

        rl_emptyView = $(R.id.rl_emptyView);
        StyleHelper.getInstance().setStyledEmptyView(rl_emptyView);
        ((TextView) rl_emptyView.findViewById(R.id.title_emptyView)).setText("No " + StyleHelper.getInstance().getGlobalPluralVenuePhrase() + " found");
        // The empty view's button leads to the full venue list, so a user with no nearby results
        // still has a way forward.
        final Button lBrowseAll = (Button) rl_emptyView.findViewById(R.id.btn_emptyView);
        lBrowseAll.setText("Browse All " + StyleHelper.getInstance().getGlobalPluralVenuePhrase());
        lBrowseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(VenueListActivity.class, false);
            }
        });

        StyleHelper.getInstance().setStyledViewBackground(mSwipeRefreshLayout);

        onLocateVenues();
    }

    private void onLocateVenues() {
        if (!mRequestedPermissions && !LocationProgressDialog.isLocationPermissionsGranted(this)) {
            mRequestedPermissions = true;
            // The by-name list fills the screen at once so it is not empty while the permission
            // dialog is up.
            onShowVenues(getVenuesByName());
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSIONS);
            return;
        }

        // The spinner is switched on here for every lookup, including those started from onCreate
        // or the permission result, not only a pull; onShowVenues switches it off.
        mSwipeRefreshLayout.setRefreshing(true);
        Accessor.getCurrent().getClosestVenues(this, false, new Accessor.INearestVenueResultListener() {
            @Override
            public void onNearestVenueResult(@NonNull final List<Venue> pNearestVenues, double pGetClosestVenuesTimeMilli) {
                // The lookup's callbacks may arrive off the main thread, so adapter and view
                // changes are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter's position is updated only when a location is known;
                        // otherwise it keeps whatever it held before.
                        if (Accessor.getCurrent().getCurrentLocation() != null)
                            mVenueAdapter.setPosition(Accessor.getCurrent().getCurrentLocation());
                        onShowVenues(pNearestVenues);
                    }
                });
            }

            @Override
            public void onFailure(int pTrueReason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure reason code is not used; the alphabetical list of all venues
                        // is shown instead.
                        onShowVenues(getVenuesByName());
                    }
                });
            }
        });
    }

    /** Without a location every venue is listed, by name. */
    private static List<Venue> getVenuesByName() {
        return Accessor.getCurrent().getDaoSession().getVenueDao().queryBuilder().orderAsc(VenueDao.Properties.Name).list();
    }

    private void onShowVenues(List<Venue> pVenues) {
        mSwipeRefreshLayout.setRefreshing(false);
        mVenueAdapter.onRefresh(pVenues);
        // Either source can come back empty; with zero venues the empty view and its browse button
        // appear, otherwise they are removed from layout.
        rl_emptyView.setVisibility(pVenues.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after both allow and deny; with permission denied the lookup still runs, because
        // mRequestedPermissions is already set.
        if (requestCode == REQUEST_LOCATION_PERMISSIONS) onLocateVenues();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title uses the configured plural venue phrase and is set on every resume rather than
        // once in onCreate.
        setBarTitle("Nearby " + StyleHelper.getInstance().getGlobalPluralVenuePhrase());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
