/*
 * Lists the user's previous orders for the current venue, newest first, and opens an order's
 * detail screen when a row is tapped. onCreateView builds the list and the empty view, registers a
 * receiver for the REFRESH broadcast, shows a progress dialog and calls refreshData;
 * pull-to-refresh and the receiver call refreshData again. refreshData asks the order client for
 * the venue's orders. Both the success and failure paths, run through the activity buffer, dismiss
 * the dialog, push mPreviousOrders into the adapter, switch between the list and the empty view,
 * then check the host intent for share and rating extras. The share flow runs first, with request
 * code 433, and the rating prompt follows when its result comes back.
 */
package com.obtavo.txdvenues.fragments.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.callback.ApiCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.MyOrdersResponse;
import com.ixvonor.data.Basket;
import com.ixvonor.data.DaoLapse;
import com.ixvonor.lapsed.constants.StoreRatingRunnable;
import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.TXDApplication;
import com.obtavo.txdvenues.UserOrderActivity;
import com.obtavo.txdvenues.adapters.PreviousOrderListAdapter;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;
import com.alnomex.logs.StepsLogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOrdersFragment extends BaseFragment
{
    //data
    protected List<Basket> mPreviousOrders = null;
    /**
     * When true, the next refresh that returns at least one order opens the first basket, which is
     * the newest after sorting, and then clears the flag so this happens only once.
     */
    private boolean mAutoLoadNewestOrder = false;
    //ui
    private ListView lv_userOrders;
    /**
     * Extra keys looked up on the host activity's intent; each is removed after it is handled, so
     * it acts at most once.
     */
    public static String OPEN_RATING_INTENT = "openRate";
    public static String OPEN_SHARE_INTENT = "openShare";
    private RelativeLayout rl_emptyView;
    private PreviousOrderListAdapter previousOrderListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    //progress
    private ProgressDialog mProgress;

    @Override
    public void onCreate(Bundle pSavedInstanceState)
    {
        super.onCreate(pSavedInstanceState);

        StepsLogHelper.enterActivity(getActivity(), this);

        setBarTitle("My Orders");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        setBarTitle("My Orders");
    }

    /**
     * Never returns null: an empty list before the first successful load, otherwise the same list
     * instance that holds the loaded orders.
     */
    protected List<Basket> getListData()
    {
        if (mPreviousOrders != null)
        {
            return mPreviousOrders;
        }
        else
        {
            return new ArrayList<Basket>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_previousorders, container, false);

        TXDAnalytics.getInstance().screenView(getActivity(), "User Previous Orders");

        rl_emptyView = (RelativeLayout) view.findViewById(R.id.rl_emptyView);
        ImageView iv_emptyView = (ImageView) rl_emptyView.findViewById(R.id.img_emptyView);
        iv_emptyView.setImageResource(R.drawable.empty_receipt_black);

        TextView txtTitle = (TextView) rl_emptyView.findViewById(R.id.title_emptyView);
        txtTitle.setText("No Orders found");

        TextView txtSubTitle = (TextView) rl_emptyView.findViewById(R.id.subtitle_emptyView);
        txtSubTitle.setText("You don't currently have any orders. When you do, they will appear here.");

        View btn_emptyView = rl_emptyView.findViewById(R.id.btn_emptyView);
        btn_emptyView.setVisibility(View.GONE);

        lv_userOrders = (ListView) view.findViewById(R.id.lstPreviousLines);
        lv_userOrders.setDivider(new ColorDrawable(Util.findColor(StyleHelper.getInstance().getListViewRowSeparatorColor())));
        // Half a dp rounded to pixels: density 2.0 gives 0.5 + 1.0 = 1.5, truncated to 1 px;
        // density 3.0 gives 2.0, so 2 px.
        int dividerHeight = (int) (0.5 + (0.5 * getResources().getDisplayMetrics().density)); //dp
        lv_userOrders.setDividerHeight(dividerHeight);

        StyleHelper.getInstance().setStyledViewBackground(lv_userOrders);
        StyleHelper.getInstance().setStyledViewBackground(rl_emptyView);
        StyleHelper.getInstance().setStyledEmptyView(rl_emptyView);

        // The adapter starts with an empty list; later loads reach it through refreshData in
        // onRefeshComplete.
        previousOrderListAdapter = new PreviousOrderListAdapter(getActivity(), getListData(), R.layout.listitem_previousorder, true);
        lv_userOrders.setAdapter(previousOrderListAdapter);
        lv_userOrders.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Basket previousOrder = previousOrderListAdapter.getItem(position);

                Intent intent = new Intent(getActivity(), UserOrderActivity.class);
                // putExtra accepts a Basket only because Basket is Serializable or Parcelable, so
                // the order detail screen receives its own copy of the basket.
                intent.putExtra("INTENTKEY_ORDER_BASKET", previousOrder);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                refreshData();
            }
        });

        // Registered on the host activity and removed in onDestroy; any broadcast of this action
        // reloads the orders.
        IntentFilter filter = new IntentFilter("android.intent.action.REFRESH");
        getActivity().registerReceiver(_UpdateReceiver, filter);
        mProgress = new ProgressDialog(getActivity());
        StyleHelper.getInstance().setStyledProgressDialog(getActivity(), mProgress);

        mProgress.setTitle("Loading...");
        // The dialog is shown only for the first load, but each result path dismisses it,
        // including swipe and broadcast refreshes where it is not showing.
        mProgress.show();
        refreshData();

        return view;
    }

    public void refreshData()
    {
        // The catch handles a JSONException thrown by getMyOrders; in that case neither callback
        // runs.
        try
        {
            ((TXDApplication)getActivity().getApplication()).getIOrderClient().getMyOrders(Accessor.getCurrent().getCurrentVenueId(), new ApiCallback<MyOrdersResponse>()
            {
                @Override
                public void onRequestResult(iOrderClient pClient, ApiResponse pResponse, final MyOrdersResponse pMyOrdersResponse)
                {
                    // The response may arrive after the fragment has lost its activity, so the UI
                    // update is run through the activity buffer, which supplies an Activity.
                    getActivityBuffer().safely(new ActivityBuffer.IRunnable()
                    {
                        @Override
                        public void run(final Activity pActivity)
                        {
                            // The response's list replaces mPreviousOrders and is then sorted in
                            // place, so the adapter receives the orders newest first.
                            mPreviousOrders = pMyOrdersResponse.getBaskets();
                            Collections.sort(mPreviousOrders, new BasketComparator());
                            // Baskets that could not be parsed are only logged; the parsed ones
                            // are still shown.
                            if (pMyOrdersResponse.getFailedBaskets().size() > 0)
                            {
                                Log.e("TXD/API", "Failed to parse " + pMyOrdersResponse.getFailedBaskets().size() + " of the user's previous orders/");
                            }
                            onUpdateUi(pActivity);
                        }
                    });
                }

                @Override
                public void onRequestFailed(final JSONObject pResponse, final ApiError pApiError)
                {
                    getActivityBuffer().safely(new ActivityBuffer.IRunnable()
                    {
                        @Override
                        public void run(final Activity pActivity)
                        {
                            ((BaseActivity)pActivity).alert("Error Fetching Orders", pApiError.getMessage());
                            // On failure the previous list is kept, but the UI still refreshes so
                            // the dialog and the swipe spinner are cleared.
                            onUpdateUi(pActivity);
                        }
                    });
                }

                // Shared by both callbacks. The order matters: the list is updated before the
                // intent flags are checked, so the share or rating prompt appears over a loaded
                // list.
                private void onUpdateUi(final Activity pActivity)
                {
                    mProgress.dismiss();
                    onRefeshComplete(pActivity);
                    checkIntentFlags();
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * When the share extra is present the rating check is postponed until onActivityResult sees
     * request code 433; otherwise it runs right away.
     */
    private void checkIntentFlags()
    {
        if(getActivity().getIntent().hasExtra(OPEN_SHARE_INTENT))
        {
            Intent sendIntent = Accessor.getCurrent().getShareIntent(StyleHelper.getInstance().getShareOrderPhrase(
                    Accessor.getCurrent().getCurrentVenue().getName(), Accessor.getCurrent().getCurrentVenue().getCity()) + "\n\n" + Accessor.getCurrent().getGooglePlayStoreUrl(getActivity()));

            // Request code 433 is matched in onActivityResult to continue with the rating check.
            startActivityForResult(sendIntent, 433);

            TXDAnalytics.getInstance().screenView(getActivity(), "Order Completed - Share Order");
            // Removing the extra keeps later swipe or broadcast refreshes from opening the share
            // sheet again.
            getActivity().getIntent().removeExtra(OPEN_SHARE_INTENT);
        }
        else
        {
            checkReviewPromptIntent();
        }
    }

    private void checkReviewPromptIntent()
    {
        if(getActivity().getIntent().hasExtra(OPEN_RATING_INTENT))
        {
            DaoLapse.handle(Accessor.getCurrent().getDaoSession(), new StoreRatingRunnable(getBaseActivity()));

            // Removed after the first handling so that later refreshes do not queue the rating
            // prompt again.
            getActivity().getIntent().removeExtra(OPEN_RATING_INTENT);
        }
    }

    @Override
    final public void onActivityResult(int pRequestCode, int pResultCode, Intent pData)
    {
        super.onActivityResult(pRequestCode, pResultCode, pData);

        // Any result code from the share activity leads on to the rating check; cancelling the
        // share still reaches it.
        if(pRequestCode == 433)
        {
            checkReviewPromptIntent();
        }
    }

    private void onRefeshComplete(Activity pActivity)
    {
        // The null check covers a refresh that arrives before onCreateView has created the
        // adapter.
        if(previousOrderListAdapter != null)
        {
            previousOrderListAdapter.refreshData(getListData());
            mSwipeRefreshLayout.setRefreshing(false);

            // An empty result, including the case where nothing has loaded yet, shows the empty
            // view and hides the list.
            if (getListData().size() == 0)
            {
                rl_emptyView.setVisibility(View.VISIBLE);
                lv_userOrders.setVisibility(View.GONE);
            }
            else
            {
                lv_userOrders.setVisibility(View.VISIBLE);
                rl_emptyView.setVisibility(View.GONE);
            }

            // Only index 0 is opened, which after sorting is the newest basket that has a
            // timestamp.
            if (getListData().size() > 0 && mAutoLoadNewestOrder)
            {
                mAutoLoadNewestOrder = false;
                Basket previousOrder = getListData().get(0);

                Intent intent = new Intent(getActivity(), UserOrderActivity.class);
                intent.putExtra("INTENTKEY_ORDER_BASKET", previousOrder);
                pActivity.startActivity(intent);
            }
        }
    }

    //cleanup
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registerReceiver in onCreateView; without it the activity would keep
        // delivering REFRESH broadcasts to this fragment.
        getActivity().unregisterReceiver(_UpdateReceiver);
    }

    //receivers
    private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast reload shows no progress dialog; only the list contents and visibility
            // change.
            refreshData();
        }
    };

    /*Compare Baskets based on TimeStamp
    * For Sorting Baskets in descending order. Baskets with null values are placed after those with a TimeStamp */
    private class BasketComparator implements Comparator<Basket>
    {
        @Override
        public int compare(Basket lhb, Basket rhb)
        {
            // Trace: left null and right set returns 1, so left sorts later; left set and right
            // null returns -1; both null return 0. When both are set the arguments are swapped in
            // compareTo, so the later timestamp comes first.
            if (lhb.orderTimeStamp == null || rhb.orderTimeStamp == null)
                return lhb.orderTimeStamp == null ? (rhb.orderTimeStamp == null ? 0 : 1) : -1;
            return rhb.orderTimeStamp.compareTo(lhb.orderTimeStamp);
        }
    }


}
