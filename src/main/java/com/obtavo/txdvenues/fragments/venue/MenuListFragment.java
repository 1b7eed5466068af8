/*
 * Shows the menus of the current venue's sales area as a tappable list, first from the locally
 * stored sales-area menus and then from a remote menus request. On each resume, Bind makes sure a
 * sales area is picked, records its id and sends the request through the activity buffer. The
 * request's callback sets the can-place-order and availability-prompt state. When the response
 * reports a change, it resets the stored menus and posts an update event. It then restores the
 * list, empty view and wait-time strip. Swipe-to-refresh and the empty view's button reuse the
 * same request, guarded by a flag that onRefreshComplete clears. Tapping a row stores the menu id
 * and opens SlidingMenuActivity. EventBus registration lasts from onStart to onStop.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.callback.MenusCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.MenusResponse;
import com.ixvonor.data.DaoLapse;
import com.ixvonor.data.Menu;
import com.ixvonor.events.EventMenusUpdated;
import com.ixvonor.events.EventNoInternetConnection;
import com.ixvonor.lapsed.constants.VenueCanPlaceOrderRunnable;
import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.SlidingMenuActivity;
import com.obtavo.txdvenues.TXDApplication;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.adapters.MenuListAdapter;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;
import com.alnomex.logs.StepsLogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * The list of menus in a Venue.
 *
 */
public class MenuListFragment extends BaseFragment {

    /**
     * Created in onCreate, before any view exists, so that loadMenusLocal can hand it menus before
     * onCreateView attaches it to the ListView.
     */
    protected MenuListAdapter adaMenus;

    /**
     * Synchronized list that loadMenusLocal replaces on the main thread; the clear and addAll run
     * while holding the list's own lock, so another holder of that lock never sees it half
     * replaced.
     */
    private List<Menu> mMenus = Collections.synchronizedList(new ArrayList<Menu>());

    private RelativeLayout rl_emptyView;

    private RelativeLayout rl_mainContainer;

    /**
     * Guards against overlapping refreshes: initiateRefresh sets it and only onRefreshComplete
     * clears it, so a second swipe or Retry press before the request finishes is ignored.
     */
    private Boolean boolHasRefreshed = false;

    /**
     * -1 means no sales area has been recorded yet. Bind's validity callback stores the real id,
     * initiateRefresh sends no request while it is still -1, and getMenus sends this id.
     */
    private long _salesAreaId = -1;

    protected ListView mListMenus;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set from every successful menus response: true only when the response's canPlaceOrder field
     * equals 1.
     */
    private boolean mCanPlaceOrder;

    /**
     * When true, a tapped menu is opened with the MenuSuppressAvailabilityOnLoad extra. onResume
     * seeds it from the venue's can-place-order flag, and the menus callback or the availability
     * dialog may change it.
     */
    private boolean mPromptedAvailability;

    private final List<Menu> getMenus()
    {
        return mMenus;
    }

    private final void setCanPlaceOrder(final boolean canPlaceOrder)
    {
        this.mCanPlaceOrder = canPlaceOrder;
    }

    private final boolean isCanPlaceOrder()
    {
        return this.mCanPlaceOrder;
    }

    private final void setPromptedAvailability(final boolean promptedAvailability)
    {
        this.mPromptedAvailability = promptedAvailability;
    }

    private final boolean isPromptedAvailability()
    {
        return this.mPromptedAvailability;
    }

    /**
     * The wait-time strip picked by reconcileWaitTimeLayout, or null when the style shows neither
     * strip.
     */
    private RelativeLayout mWaitTimeLayout;

    private final View getWaitTimeLayout()
    {
        return mWaitTimeLayout;
    }

    /**
     * Reads the current sales area's menus on a pool thread and applies them in onPostExecute on
     * the main thread, switching between the list container and the empty view.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadMenusLocal() {
        new AsyncTask<Void, Void, List<Menu>>() {

            @Override
            protected List<Menu> doInBackground(Void... params) {
                Accessor.getCurrent().getCurrentVenue();
                return Accessor.getCurrent().getCurrentSalesArea().getMenus();
            }

            @Override
            protected void onPostExecute(List<Menu> menus) {
                super.onPostExecute(menus);
                // The list is replaced under its own lock before the adapter gets it, so the
                // adapter is handed the fragment's list with the new contents.
                synchronized (getMenus()) {
                    getMenus().clear();
                    getMenus().addAll(menus);
                }
                adaMenus.setMenus(getMenus());

                // Example: a sales area with no menus gives size 0, which hides the list container
                // and shows "No Available Menus found for " followed by the venue name.
                if (menus.size() == 0) {
                    rl_mainContainer.setVisibility(View.GONE);
                    rl_emptyView.setVisibility(View.VISIBLE);
                    StyleHelper.getInstance().showStyledEmptyView(rl_emptyView, String.format("No Available Menus found for %s", getAccessor().getCurrentVenue().getName()), "");

                } else {
                    rl_mainContainer.setVisibility(View.VISIBLE);
                    rl_emptyView.setVisibility(View.GONE);
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StepsLogHelper.enterActivity(getActivity(), this);

        // Initialize Adapter Immediately
        adaMenus = new MenuListAdapter(getActivity());

        // Without a current sales area there is nothing stored to show yet; the remote load waits
        // for Bind in onResume, which ensures a sales area is picked.
        if (getAccessor().getCurrentSalesArea() != null) {
            loadMenusLocal();
        }

        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menulist, container, false);

        // The screen name carries the venue name and id; for example, a venue named Harbour with
        // id 42 gives "Available Menus - Harbour (42)".
        TXDAnalytics.getInstance().screenView(getActivity(), String.format("Available Menus - %s (%d)", getAccessor().getCurrentVenue().getName(), getAccessor().getCurrentVenue().getId()));

        mListMenus = (ListView) view.findViewById(R.id.lstMenus);
        rl_mainContainer = (RelativeLayout) view.findViewById(R.id.rlMenuContainerLayout);


        ImageView background_image = (ImageView) view.findViewById(R.id.background_image_view);
        StyleHelper.getInstance().setStyledImageViewBackground(background_image);

        mListMenus.setAdapter(adaMenus);
        mListMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                final Menu oMenu = adaMenus.getItem(position);

                TXDAnalytics.getInstance().logSelectedContentEvent("menu_banner_press", String.format("menu-%d-%d", getAccessor().getCurrentVenue().getId(), oMenu.getMenuId()), "Menu - " + oMenu.getName());

                // Load the menu
                getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                    @Override
                    public void run(final Activity pActivity) {

                        final Intent newIntent = new Intent(pActivity, SlidingMenuActivity.class);

                        // The availability prompt has already been handled, so the menu screen is
                        // told to skip showing it on load.
                        if (isPromptedAvailability())
                            newIntent.putExtra("MenuSuppressAvailabilityOnLoad", true);

                        // Include Menu Id
                        newIntent.putExtra("MenuID", oMenu.getMenuId());
                        // The chosen menu id is kept on the shared Accessor as well as passed in
                        // the intent.
                        Accessor.getCurrent().setCurrentMenuId(oMenu.getMenuId());

                        pActivity.startActivity(newIntent);
                        // The new screen slides in while this one stays in place underneath.
                        pActivity.overridePendingTransition(R.anim.slide_in, R.anim.stay);

                    }
                });

            }

        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        // Both the swipe gesture and the empty view's button call initiateRefresh(false), so both
        // share the same in-flight guard.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                initiateRefresh(false);
            }
        });

        mWaitTimeLayout = reconcileWaitTimeLayout(view);

        // A strip is hidden when the ordering mode has no wait-time support. When it is supported
        // but no sales area exists yet, the strip keeps the visibility that
        // reconcileWaitTimeLayout gave it and is filled after the menus response.
        if (getWaitTimeLayout() != null) {
            if (!Accessor.getCurrent().getOrderingMode().isWaitTimeSupported())
                getWaitTimeLayout().setVisibility(View.GONE);
            else if (Accessor.getCurrent().getCurrentSalesArea() != null) {
                setupWaitTime(getWaitTimeLayout());
            }
        }

        rl_emptyView = (RelativeLayout) view.findViewById(R.id.rl_emptyView);
        Button button = (Button) rl_emptyView.findViewById(R.id.btn_emptyView);

        StyleHelper.getInstance().setStyledEmptyView(rl_emptyView);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiateRefresh(false);
            }
        });
        return view;
    }

    /**
     * Styles both wait-time labels, so the view must contain both indicator layouts, each holding
     * a txtWaitTimeIndicator. It then compares the style's display type, ignoring case. "top" or
     * "bottom" shows that strip, hides the other and returns it. "none" hides both and returns
     * null. Any other value leaves both visibilities unchanged and also returns null.
     */
    public static final RelativeLayout reconcileWaitTimeLayout(final View view) {
        Log.d("TXD/API", "display type is " + StyleHelper.getInstance().getWaitTimeDisplayType());

        StyleHelper.getInstance().setStyledTableViewRowDetailTitle((TextView) view.findViewById(R.id.waitTimeIndicator_top).findViewById(R.id.txtWaitTimeIndicator));
        StyleHelper.getInstance().setStyledTableViewRowDetailTitle((TextView) view.findViewById(R.id.waitTimeIndicator_bottom).findViewById(R.id.txtWaitTimeIndicator));

        // Get the position of the wait time layout

        if (StyleHelper.getInstance().getWaitTimeDisplayType().equalsIgnoreCase("none")) {
            // Remove both
            view.findViewById(R.id.waitTimeIndicator_top).setVisibility(View.GONE);
            view.findViewById(R.id.waitTimeIndicator_bottom).setVisibility(View.GONE);
        } else if (StyleHelper.getInstance().getWaitTimeDisplayType().equalsIgnoreCase("top")) {
            // Remove bottom
            view.findViewById(R.id.waitTimeIndicator_top).setVisibility(View.VISIBLE);
            view.findViewById(R.id.waitTimeIndicator_bottom).setVisibility(View.GONE);

            return (RelativeLayout) view.findViewById(R.id.waitTimeIndicator_top);
        } else if (StyleHelper.getInstance().getWaitTimeDisplayType().equalsIgnoreCase("bottom")) {
            // Remove top

            view.findViewById(R.id.waitTimeIndicator_top).setVisibility(View.GONE);
            view.findViewById(R.id.waitTimeIndicator_bottom).setVisibility(View.VISIBLE);

            return (RelativeLayout) view.findViewById(R.id.waitTimeIndicator_bottom);
        }

        return null;

    }

    /**
     * The integer wait time is turned into text so that it can be checked with isValidEntity
     * together with the style's phrase; if either check fails, the label is cleared. Colours are
     * applied only when the label is found. The strip is shown whenever wait times are supported
     * and is hidden otherwise.
     */
    public static void setupWaitTime(final View view) {
        Accessor accessor = Accessor.getCurrent();
        Log.d("TXD/API", "Setting up wait time.");
        if (accessor.getOrderingMode().isWaitTimeSupported()) {
            TextView waitTimeIndicator = (TextView) view.findViewById(R.id.txtWaitTimeIndicator);

            if (waitTimeIndicator != null) {
                String waitTimePhrase = StyleHelper.getInstance().getWaitTimePhrase();
                String currentWaitTime = Integer.toString(accessor.currentWaitTime());
                if (iOrderClient.isValidEntity(currentWaitTime) && iOrderClient.isValidEntity(waitTimePhrase)) {
                    waitTimeIndicator.setText(StyleHelper.getInstance().getWaitTimeDescription(currentWaitTime));
                } else {
                    waitTimeIndicator.setText(null);
                }
                view.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getWaitTimeBackgroundColor()));
                waitTimeIndicator.setTextColor(Util.findColor(StyleHelper.getInstance().getWaitTimeTextColor()));

            }

            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final Accessor accessor = Accessor.getCurrent();

        // If the venue reports that it cannot place orders, the flag starts true, so a tapped menu
        // will suppress its own availability prompt; the menus response may change the flag
        // afterwards.
        setPromptedAvailability(!accessor.getCurrentVenue().isVenueCanPlaceOrder());

        // Set bar title
        setBarTitleWithVenueName("Available Menus");

        final BaseActivity activity = (BaseActivity) getActivity();
        activity.refreshBasketCount(true);

        // Runs on every resume, so the remote menus are requested again each time the fragment
        // returns to the foreground.
        Bind(false);

        // Open the basket straight away when the launching intent asks for it
        if (getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().getString("autolaunch", "").equalsIgnoreCase("BasketActivity")) {
            // The extra is removed before the basket opens, so the basket is not opened again on
            // the next resume of this fragment.
            getActivity().getIntent().removeExtra("autolaunch");
            activity.openBasket();
        }

    }

    /**
     * Waits for an activity through the buffer, then lets ensureSalesAreaPicked confirm a sales
     * area. Only in that completion runnable is the sales area id captured and the request sent,
     * so the id matches the area that was picked.
     */
    protected final void Bind(final boolean pIsForceDialog) {

        ActivityBuffer.IRunnable runnable = new ActivityBuffer.IRunnable() {
            @Override
            public void run(final Activity pActivity) {
                Runnable onValidityComplete = new Runnable() {

                    public void run() {
                        _salesAreaId = Accessor.getCurrent().getCurrentSalesAreaId();

                        // Load remote menus
                        loadMenus(pIsForceDialog);
                        return;
                    }

                };

                VenueActivity.ensureSalesAreaPicked(pActivity, onValidityComplete);
            }
        };

        getActivityBuffer().safely(runnable);


    }


    @Override
    public void onStop() {
        super.onStop();
        // Paired with the register call in onStart, so the subscribers below receive events only
        // while the fragment is started.
        EventBus.getDefault().unregister(this);
    }


    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

    }

    /*
     * Receives the generic no internet event.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNoInternetEvent(EventNoInternetConnection event) {

    }


    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.ordering, menu);

        MenuItem item = menu.findItem(R.id.action_basket);
        // An action view handles its own clicks, so the basket opens from this listener and not
        // through onOptionsItemSelected.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = (BaseActivity) getActivity();
                activity.openBasket();
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }


    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {

        final BaseActivity activity = (BaseActivity) getActivity();
        activity.refreshBasketCount(true);

        // The menu filter action from the shared ordering menu is hidden on this list.
        MenuItem item = menu.findItem(R.id.action_showmenufilter);
        item.setVisible(false);

        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Only the basket item has an action here, and every item reports the selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_basket:
                TXDAnalytics.getInstance().logSelectedContentEvent("menu_basket_press", null, "Basket Icon - Available Menus");
                BaseActivity activity = (BaseActivity) getActivity();
                activity.openBasket();
                return true;
        }
        return true;
    }


    /**
     * Does nothing while a refresh is in flight. Otherwise it shows the spinner and sets the
     * guard, and it sends the request only once a sales area id has been recorded.
     */
    private void initiateRefresh(boolean pForce) {
        if (!boolHasRefreshed) {
            mSwipeRefreshLayout.setRefreshing(true);

            if (_salesAreaId > -1) {
                loadMenus(pForce);
            }

            boolHasRefreshed = true;
        }
    }

    /**
     * Reached from both the success and the failure path. It rebinds the adapter to the sales
     * area's menus as they are read now, stops the spinner and clears the guard, so the next
     * refresh can run.
     */
    private void onRefreshComplete() {
        adaMenus.setMenus(getAccessor().getCurrentSalesArea().getMenus());
        mSwipeRefreshLayout.setRefreshing(false);

        boolHasRefreshed = false;
    }

    /**
     * If we get a message via event bus that a area has updated its menu
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMenusUpdatedEvent(EventMenusUpdated event) {
        // Posted by the menus callback when the response reports a change, after the stored menus
        // are reset; it is delivered on the main thread, so the adapter can be updated directly.
        adaMenus.setMenus(getAccessor().getCurrentSalesArea().getMenus());
    }

    /**
     * Executes HTTP request to get menus
     *
     * @param pActivity
     */
    private void executeGetMenusRequest(final Activity pActivity) {
        MenusCallback callBack = new MenusCallback() {
            @Override
            public void onRequestResult(iOrderClient client, ApiResponse response, MenusResponse data) {
                super.onRequestResult(client, response, data);

                // Determine can place order status
                setCanPlaceOrder(data.getCanPlaceOrder() == 1);

                if (isCanPlaceOrder()) {
                    // Ordering is possible, so the venue's stored can-place-order record is
                    // cleared through the DAO session, and the next menu tap shows availability
                    // normally.
                    VenueCanPlaceOrderRunnable.clear(Accessor.getCurrent().getDaoSession(), Accessor.getCurrent().getCurrentVenue());
                    setPromptedAvailability(false);
                } else {
                    ((CoreActivity) pActivity).onCheckAvailability(pActivity, false,
                            new DaoLapse.Runnable(null, null) {

                                // A rejected availability check leaves later menus free to prompt
                                // again, while an accepted one marks the prompt as shown.
                                @Override
                                public void onRejected() {
                                    setPromptedAvailability(false);
                                }

                                @Override
                                public void onAccepted(final boolean pbGoBack) {
                                    setPromptedAvailability(true);
                                }

                            });
                }

                // Update local sales area entity from api response
                if (response.isChanged()) {
                    // Resets the stored menus before posting the event, so handleMenusUpdatedEvent
                    // rebinds the adapter to the refreshed sales-area menus.
                    Accessor.getCurrent().resetSalesAreaMenus();
                    EventBus.getDefault().post(new EventMenusUpdated());
                }

                // The view updates run through the activity buffer, which receives an Activity to
                // run them with.
                ActivityBuffer.IRunnable runnable = new ActivityBuffer.IRunnable() {
                    @Override
                    public void run(final Activity pActivity) {
                        // set view visibility
                        rl_mainContainer.setVisibility(View.VISIBLE);
                        rl_emptyView.setVisibility(View.GONE);

                        if (getWaitTimeLayout() != null) {
                            if (Accessor.getCurrent().getCurrentSalesArea() != null) {
                                setupWaitTime(getWaitTimeLayout());
                            }
                        }

                        // If the adapter is still empty after a successful response, the menus are
                        // reloaded from local storage, which also switches to the empty view when
                        // there are none.
                        if (MenuListFragment.this.adaMenus.getCount() == 0) {
                            loadMenusLocal();
                        }

                        onRefreshComplete();

                    }
                };

                getActivityBuffer().safely(runnable);
            }

            @Override
            public void onRequestFailed(final JSONObject response, final ApiError pApiError) {
                super.onRequestFailed(response, pApiError);

                ActivityBuffer.IRunnable runnable = new ActivityBuffer.IRunnable() {
                    @Override
                    public void run(final Activity pActivity) {
                        rl_mainContainer.setVisibility(View.GONE);
                        rl_emptyView.setVisibility(View.VISIBLE);


                        // Error code -556 shows the plain no-menus message. Code 500 shows the
                        // empty view without restyling it. Any other code shows the error's title
                        // and message with a Retry button.
                        if (pApiError.getHttpCode() == -556) {
                            StyleHelper.getInstance().showStyledEmptyView(rl_emptyView, String.format("No Available Menus found for %s", getAccessor().getCurrentVenue().getName()), "");
                        } else if (pApiError.getHttpCode() != 500) {
                            Log.d("TXD/API", "ApiError passed to menu failed request is " + pApiError.getTitle() + ", " + pApiError.getMessage());
                            StyleHelper.getInstance().showStyledEmptyView(rl_emptyView, pApiError.getTitle(), pApiError.getMessage(), "Retry", R.drawable.empty_error_black);
                        }

                        onRefreshComplete();
                    }
                };

                getActivityBuffer().safely(runnable);
            }
        };

        try {
            // The order type comes from the current basket. A JSONException here is only printed,
            // and then neither callback runs.
            int iOrderType = Accessor.getCurrent().getCurrentBasket().getOrderType();

            iOrderClient apiClient = ((TXDApplication) pActivity.getApplication()).getIOrderClient();
            // Sends the current venue id, the recorded sales area id, the current time slot and
            // the basket's order type.
            apiClient.getMenus(Accessor.getCurrent().getCurrentVenueId(), _salesAreaId, Accessor.getCurrent().getCurrentTimeSlot(), iOrderType, callBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the menus from remote location
     *
     * @param pIsForceDialog
     */
    private void loadMenus(boolean pIsForceDialog) {

        // The request runs only once an activity is available through the buffer, because
        // executeGetMenusRequest takes the API client from the activity's application and passes
        // the activity to the availability check.
        ActivityBuffer.IRunnable runnable = new ActivityBuffer.IRunnable() {
            @Override
            public void run(final Activity pActivity) {
                executeGetMenusRequest(pActivity);
            }
        };

        getActivityBuffer().safely(runnable);
    }
}
