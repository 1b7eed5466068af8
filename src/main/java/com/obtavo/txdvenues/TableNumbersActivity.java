/*
 * Shows the tables of the current sales area so the user can pick one for the current basket. Bind
 * reads the sales area and the menu display item id each time the screen is created or resumed.
 * The table list is fetched from the API on resume and on swipe-to-refresh, and the adapter only
 * gets its data from that request's success path. The search box filters the adapter as the user
 * types. Picking a table stores its number on the basket and finishes with RESULT_OK, returning
 * the menu display item id it was started with.
 */
package com.obtavo.txdvenues;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.callback.AreaTablesCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.AreaTablesResponse;
import com.ixvonor.data.AztecSalesArea;
import com.ixvonor.data.AztecTable;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.adapters.TableListAdapter;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.DividerItemDecoration;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TableNumbersActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    private SearchView searchTables;
    protected RecyclerView rv_tables;
    protected TableListAdapter adaAreaTables;

    /**
     * Intent extra key. It is read from the starting intent in Bind and written back into the
     * result intent when a table is picked.
     */
    public final static String INTENTKEY_MENUDISPLAYITEM = "MenuDisplayItemId";
    public final static String INTENTKEY_SALESAREAID = "SalesAreaId";

    protected AztecSalesArea mSalesArea;
    /**
     * Stays "" until Bind runs. getString can set it to null if the starting intent has no such
     * extra.
     */
    protected String mMenuDisplayItemId = "";

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public AztecSalesArea getSalesArea() {
        return getAccessor().getCurrentSalesArea();
    }

    // for binding the data of the activity.
    protected void Bind() {
        // The sales area is read again from Accessor on every call, so a resumed screen uses
        // whatever sales area is current then.
        mSalesArea = null;
        mSalesArea = getSalesArea();
        // getExtras() returns null for an intent with no extras, so this screen must be started
        // with an extras Bundle.
        mMenuDisplayItemId = getIntent().getExtras().getString(TableNumbersActivity.INTENTKEY_MENUDISPLAYITEM);
        Log.i("TXD/TableNumbers", "Menu Display Item ID from Intent : " + mMenuDisplayItemId);
        setBarTitleWithVenueName(String.format("Available %s", StyleHelper.getInstance().getTablePhrasePlural(false)));
    }

    protected List<AztecTable> getListData() {
        // Returns the tables of the sales area that Bind last captured, not a fresh Accessor
        // lookup.
        return mSalesArea.getTables();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tables);
        TXDAnalytics.getInstance().screenView(this, String.format("Table Selector - %s (%d)", getAccessor().getCurrentVenue().getName(), getAccessor().getCurrentVenue().getId()));

        Toolbar toolbar = $(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
        }

        // Bind must run before the adapter is set up, because the click listener sends
        // mMenuDisplayItemId back to the caller.
        Bind();

        rv_tables = $(R.id.rv_tables);
        rv_tables.setLayoutManager(new LinearLayoutManager(this));
        rv_tables.addItemDecoration(new DividerItemDecoration(this, 1, 0));

        mSwipeRefreshLayout = $(R.id.swipeToRefresh);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onUpdateTables();

            }
        });

        adaAreaTables = new TableListAdapter(this, new TableListAdapter.TableListAdapterListener() {
            @Override
            public void onItemClick(int position, AztecTable table) {
                // update the basket with the chosen table.
                getAccessor().getCurrentBasket().setTableNumber(table.getNumber());
                // The table number is set before update() so that the saved basket carries the
                // chosen table.
                getAccessor().getCurrentBasket().update();
                Intent intent = new Intent();
                intent.putExtra(TableNumbersActivity.INTENTKEY_MENUDISPLAYITEM, mMenuDisplayItemId);
                setResult(RESULT_OK, intent);
                finish();
                // Uses the same close animation as the home button, so leaving the screen looks
                // the same either way.
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        }, getAccessor().getCurrentBasket().getTableNumber());

        rv_tables.setAdapter(adaAreaTables);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tables, menu);
        MenuItem itemSearch = menu.findItem(R.id.action_showtablesearch);

        searchTables = (SearchView) MenuItemCompat.getActionView(itemSearch);
        searchTables.setIconifiedByDefault(false);
        searchTables.setOnQueryTextListener(this);
        searchTables.setSubmitButtonEnabled(false);
        searchTables.setQueryHint(String.format("Search %s", StyleHelper.getInstance().getTablePhrasePlural(false)));
        // Only numeric input is accepted, so the filter receives digit strings.
        searchTables.setInputType(InputType.TYPE_CLASS_NUMBER);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_showtablesearch);
        Drawable drawable = item.getIcon();
        // Styles the search icon each time the menu is prepared, not only when it is first
        // inflated.
        StyleHelper.getInstance().setStyledToolbarItemDrawable(drawable);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bind();
        // Every return to the screen triggers a new table request, not just the first display.
        onUpdateTables();
    }

    private final void onUpdateTables() {
        try {

            // The venue and sales area ids come from preferences rather than from mSalesArea, so
            // the request follows whatever the stored ids are.
            getTXDApplication().getIOrderClient().getAreaTables(Accessor.getCurrent().getPreferences().getVenueId(), Accessor.getCurrent().getPreferences().getSalesAreaId(), new AreaTablesCallback() {
                @Override
                public final void onRequestResult(final iOrderClient iOrderClient, final ApiResponse apiResponse, final AreaTablesResponse response) {
                    super.onRequestResult(iOrderClient, apiResponse, response);

                    // The cached table list is reset and the DAO session is cleared before
                    // getListData runs. This way the adapter receives the tables read after the
                    // response, not entities left over from the earlier session.
                    Accessor.getCurrent().getCurrentSalesArea().resetTables();

                    iOrderClient.getDaoSession().clear();

                    // The UI update is posted with runOnUiThread because the views may only be
                    // changed on the main thread.
                    runOnUiThread(new java.lang.Runnable() {
                        @Override
                        public final void run() {
                            onUpdateUi();

                            adaAreaTables.setTables(getListData());
                        }
                    });
                }

                @Override
                public final void onRequestFailed(JSONObject jsonObject, ApiError apiError) {
                    super.onRequestFailed(jsonObject, apiError);

                    runOnUiThread(new java.lang.Runnable() {
                        @Override
                        public final void run() {
                            // The response can arrive after the user has left the screen. A dialog
                            // is shown only while the activity is still alive.
                            if (!isFinishing() && !isDestroyed()) {

                                onUpdateUi();

                                TXDAlertDialogBuilder builder = new TXDAlertDialogBuilder(TableNumbersActivity.this);
                                builder.setTitle(String.format("Available %s", StyleHelper.getInstance().getTablePhrasePlural(false)))
                                        .setMessage(String.format("Sorry there was an issue retrieving a list of available %s, please try again later.", StyleHelper.getInstance().getTablePhrasePlural(true)))
                                        .setCancelable(true)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Dismissing the error closes the screen without
                                                // setting a result.
                                                finish();
                                            }
                                        });

                                StyleHelper.getInstance().styleAlert(builder);

                                RootDialogHandler.getSingleton().show(TableNumbersActivity.this, builder.create());
                            }
                        }
                    });
                }

                // Both callbacks use this to stop the swipe spinner, whether the request succeeded
                // or failed.
                private final void onUpdateUi() {

                    if (mSwipeRefreshLayout.isRefreshing())
                        mSwipeRefreshLayout.setRefreshing(false);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Clearing focus hides the keyboard. Returning true marks the submit as handled, because
        // filtering already happens on each text change.
        searchTables.clearFocus();
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // TextUtils.isEmpty is also true for null, so a null query is passed to the filter as "".
        if (TextUtils.isEmpty(s)) {
            adaAreaTables.getFilter().filter("");
        } else {
            adaAreaTables.getFilter().filter(s);
        }

        // The adapter is set again after each filter call, which makes the RecyclerView rebind its
        // rows.
        rv_tables.setAdapter(adaAreaTables);
        // Returning false leaves the SearchView free to do its default handling of the text
        // change.
        return false;
    }
}
