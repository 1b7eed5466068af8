/*
 * Android screen that shows the user's loyalty points, monetary balance and rewards list, acting
 * as the passive view for LoyaltyBalancePresenterImpl. onCreate inflates the layout, binds views,
 * attaches an initially empty rewards adapter and asks the presenter to apply styles. onResume
 * registers the presenter as a profile observer and starts a load, and onPause unregisters it. The
 * presenter then calls back into the setters here to fill in text, update the list and toggle one
 * empty view that serves both the no-rewards and the error state.
 */
package com.ixvonor.activity.loyalty.mvp.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvonor.activity.loyalty.mvp.presenter.LoyaltyBalancePresenter;
import com.ixvonor.activity.loyalty.mvp.presenter.LoyaltyBalancePresenterImpl;
import com.ixvonor.activity.loyalty.mvp.view.adapter.LoyaltyRewardsAdapter;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.request.LoyaltyBalanceRequest;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.TXDApplication;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyBalanceActivity extends BaseActivity implements LoyaltyBalanceView {

    private LoyaltyBalancePresenter mLoyaltyBalancePresenter;
    private LoyaltyRewardsAdapter mRewardsAdapter;
    private RelativeLayout mEmptyView;
    private RecyclerView mRecyclerView;
    private Toolbar mToolbar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mPointsTextView;
    private TextView mBalanceTextView;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.layout_loyalty_balance_and_rewards);

        // The presenter takes the order client held by the application object, so the cast
        // requires the application to be a TXDApplication.
        mLoyaltyBalancePresenter = new LoyaltyBalancePresenterImpl(this, ((TXDApplication) getApplication()).getIOrderClient());

        mEmptyView = (RelativeLayout) findViewById(R.id.rl_emptyView);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_rewards_list);

        // The adapter starts with an empty list and is refilled in place by setLoyaltyRewardsList.
        mRewardsAdapter = new LoyaltyRewardsAdapter((new ArrayList<LoyaltyBalanceRequest.LoyaltyReward>()));
        mRecyclerView.setAdapter(mRewardsAdapter);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_registration);
        mPointsTextView = (TextView) findViewById(R.id.tv_points_count);
        mBalanceTextView = (TextView) findViewById(R.id.tv_balance_count);
        // A pull-to-refresh gesture triggers a new load through the presenter.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                mLoyaltyBalancePresenter.onUpdateLayout(false);
            }
        });

        TXDAnalytics.getInstance().screenView(this, "User Sign Up Native");

        // initStyles runs after the views above are bound, since it calls back into
        // setLayoutManager, setToolbar and the styling methods that use them.
        mLoyaltyBalancePresenter.initStyles();
    }

    @Override
    public final void onResume() {
        super.onResume();
        mLoyaltyBalancePresenter.registerNewObserver();
        // The refresh spinner is turned on only when isMultiResume returns false; each resume
        // reloads the data either way.
        mLoyaltyBalancePresenter.onUpdateLayout(!isMultiResume());
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so profile updates reload the screen only
        // between onResume and onPause.
        mLoyaltyBalancePresenter.unregisterObserver();
    }

    /**
     * Used for both outcomes the presenter reports: with an empty reward list it keeps the list
     * area and hides the logo, and with an error it shows the logo and hides the list. The button
     * always reloads with the spinner on.
     */
    @Override
    public final void onShowEmptyView(String pTitle, String pSubtitle, boolean pShowButton,
                                      boolean pShowLogo, boolean pShowLoyaltyRewardsList) {
        mEmptyView.setVisibility(View.VISIBLE);
        RelativeLayout layout = (RelativeLayout) $(R.id.rl_emptyView);
        ((TextView) mEmptyView.findViewById(R.id.title_emptyView)).setText(pTitle);
        ((TextView) mEmptyView.findViewById(R.id.subtitle_emptyView)).setText(pSubtitle);
        StyleHelper.getInstance().setStyledEmptyView(layout, false);

        Button button = (Button) mEmptyView.findViewById(R.id.btn_emptyView);
        // The click listener is set again on each call, replacing the previous one.
        button.setVisibility(pShowButton ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View pView) {
                mLoyaltyBalancePresenter.onUpdateLayout(true);
            }
        });
        mEmptyView.findViewById(R.id.img_emptyView).setVisibility(pShowLogo ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_rewards_list).setVisibility(pShowLoyaltyRewardsList ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSwipeLayoutRefresh(boolean pIsRefresh) {
        mSwipeRefreshLayout.setRefreshing(pIsRefresh);
    }

    @Override
    public void setToolbar(String pTitle) {
        // setSupportActionBar must run first, or getSupportActionBar has no toolbar-backed action
        // bar on which to enable the up arrow.
        setSupportActionBar(mToolbar);
        setBarTitle(pTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem pMenuItem) {
        // The up arrow closes the screen; other items are reported as unhandled.
        if (pMenuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void setLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setStyledPointsAndBalanceSection(String pLoyaltyPointsWording) {
        TextView pointsTextView = (TextView) findViewById(R.id.tv_points_count);
        TextView balanceTextView= (TextView) findViewById(R.id.tv_balance_count);
        StyleHelper.getInstance().setStyledGroupedListViewHeaderText(pointsTextView);
        StyleHelper.getInstance().setStyledGroupedListViewHeaderFontFace(pointsTextView);
        StyleHelper.getInstance().setStyledGroupedListViewHeaderText(balanceTextView);
        StyleHelper.getInstance().setStyledGroupedListViewHeaderFontFace(balanceTextView);

        TextView titlePointsTextView = (TextView) findViewById(R.id.tv_points);
        TextView titleBalanceTextView = (TextView) findViewById(R.id.tv_balance);

        titlePointsTextView.setText(pLoyaltyPointsWording);
        StyleHelper.getInstance().setStyledListViewSubHeader(titlePointsTextView);
        StyleHelper.getInstance().setStyledListViewSubHeader(titleBalanceTextView);
        titlePointsTextView.setTextColor(Util.findColor(StyleHelper.getInstance().getListViewHeaderTextColor()));
        titleBalanceTextView.setTextColor(Util.findColor(StyleHelper.getInstance().getListViewHeaderTextColor()));

        findViewById(R.id.ll_points_and_balance_container).setVisibility(View.VISIBLE);
        // The points and balance sections are shown according to StyleHelper flags, and the whole
        // container is hidden when both flags are off.
        findViewById(R.id.rl_points_container).setVisibility(StyleHelper.getInstance().isShowLoyaltyPoints() ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_balance_container).setVisibility(StyleHelper.getInstance().isShowLoyaltyBalance() ? View.VISIBLE : View.GONE);
        if (!StyleHelper.getInstance().isShowLoyaltyPoints() &&
                !StyleHelper.getInstance().isShowLoyaltyBalance()) {
            findViewById(R.id.ll_points_and_balance_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void setStyledBackground() {
        StyleHelper.getInstance().setStyledViewBackground(findViewById(R.id.loyaltyBalanceBackground));
    }

    @Override
    public void setLoyaltyPoints(String pPoints) {
        mPointsTextView.setText(pPoints);
    }

    @Override
    public void setLoyaltyBalance(String pBalance) {
        mBalanceTextView.setText(pBalance);
    }

    @Override
    public void setLoyaltyRewardsList(List<LoyaltyBalanceRequest.LoyaltyReward> pLoyaltyRewards) {
        // The adapter's data is replaced and then fully redrawn with notifyDataSetChanged.
        mRewardsAdapter.updateAdapterData(pLoyaltyRewards);
        mRewardsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHideEmptyView() {
        // The null check makes a call before onCreate binds the empty view a no-op.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }
}
