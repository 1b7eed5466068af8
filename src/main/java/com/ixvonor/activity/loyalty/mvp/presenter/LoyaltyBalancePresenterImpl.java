/*
 * Drives the loyalty balance screen: it sets up styling on the view, requests the balance through
 * the interactor, and formats the points, currency balance and rewards list for display. Each load
 * first sets the refresh spinner, then hands the interactor a callback that switches to the UI
 * thread, stops the spinner and shows either the results or an error empty view. As a profile
 * observer it reloads whenever ProfileManager reports a profile update, between the register and
 * unregister calls the view makes.
 */
package com.ixvonor.activity.loyalty.mvp.presenter;

import com.ixvonor.activity.loyalty.mvp.interactor.LoyaltyBalanceInteractor;
import com.ixvonor.activity.loyalty.mvp.interactor.LoyaltyBalanceInteractorImpl;
import com.ixvonor.activity.loyalty.mvp.view.LoyaltyBalanceView;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.request.LoyaltyBalanceRequest;
import com.alnomex.profile.ProfileManager;
import com.alnomex.profile.observable.UserProfileObserver;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoyaltyBalancePresenterImpl implements LoyaltyBalancePresenter, UserProfileObserver {

    private LoyaltyBalanceView mLoyaltyBalanceView;
    private LoyaltyBalanceInteractor mLoyaltyBalanceInteractor;
    private iOrderClient mIOrderClient;

    public LoyaltyBalancePresenterImpl(LoyaltyBalanceView pLoyaltyBalanceView, iOrderClient pIOrderClient) {
        mLoyaltyBalanceView = pLoyaltyBalanceView;
        mIOrderClient = pIOrderClient;
        // The interactor is created here rather than passed in, so the presenter always uses
        // LoyaltyBalanceInteractorImpl.
        mLoyaltyBalanceInteractor = new LoyaltyBalanceInteractorImpl();
    }

    @Override
    public void initStyles() {
        mLoyaltyBalanceView.setLayoutManager();
        String cardToolbarTitle = mLoyaltyBalanceInteractor.getLoyaltyCardToolbarTitle();
        mLoyaltyBalanceView.setToolbar(cardToolbarTitle);
        String loyaltyPointsPhrase = mLoyaltyBalanceInteractor.getLoyaltyPointsPhrase();
        mLoyaltyBalanceView.setStyledPointsAndBalanceSection(loyaltyPointsPhrase);
        mLoyaltyBalanceView.setStyledBackground();
    }

    @Override
    public void onUpdateLayout(boolean pIsRefresh) {
        mLoyaltyBalanceView.setSwipeLayoutRefresh(pIsRefresh);

        LoyaltyBalanceInteractor.LoyaltyBalanceInteractorCallback loyaltyBalanceInteractorCallback =
                new LoyaltyBalanceInteractor.LoyaltyBalanceInteractorCallback() {
                    @Override
                    public void onSuccess(final Integer pPoints, final Double pBalance, final String pCurrencyCode,
                            final List<LoyaltyBalanceRequest.LoyaltyReward> pLoyaltyRewards) {

                        // Results are posted through runOnUiThread so view changes happen on the
                        // UI thread whichever thread delivers them.
                        mLoyaltyBalanceView.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoyaltyBalanceView.setSwipeLayoutRefresh(false);
                                onProcessResults(pPoints, pBalance, pCurrencyCode, pLoyaltyRewards);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        mLoyaltyBalanceView.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoyaltyBalanceView.setSwipeLayoutRefresh(false);
                                onShowEmptyView();
                            }
                        });
                    }
                };

        mLoyaltyBalanceInteractor.getLoyaltyBalance(mIOrderClient, loyaltyBalanceInteractorCallback);
    }

    @Override
    public void onProcessResults(Integer pPoints, Double pBalance, String pCurrencyCode,
                                 List<LoyaltyBalanceRequest.LoyaltyReward> pLoyaltyRewards) {
        setLoyaltyPoints(pPoints);
        setLoyaltyBalance(pBalance, pCurrencyCode);
        setLoyaltyRewards(pLoyaltyRewards);
    }

    private void setLoyaltyRewards(List<LoyaltyBalanceRequest.LoyaltyReward> pLoyaltyRewards) {
        mLoyaltyBalanceView.setLoyaltyRewardsList(pLoyaltyRewards);

        // The list is handed to the view before this check, so an empty result still clears old
        // rewards; the empty view then keeps the list area visible, shows the retry button and
        // hides the logo.
        if (pLoyaltyRewards.isEmpty()) {
            String emptyTitle = mLoyaltyBalanceInteractor.getEmptyLoyaltyRewardsTitle();
            String emptySubtitle = mLoyaltyBalanceInteractor.getEmptyLoyaltyRewardsSubtitle();
            mLoyaltyBalanceView.onShowEmptyView(emptyTitle, emptySubtitle, true, false, true);
        } else {
            mLoyaltyBalanceView.onHideEmptyView();
        }
    }

    private void setLoyaltyPoints(Integer pPoints) {
        // A null points value shows as "0".
        int points = pPoints != null ? pPoints : 0;
        mLoyaltyBalanceView.setLoyaltyPoints(Integer.toString(points));
    }

    private void setLoyaltyBalance(Double pBalance, String pIso4217) {
        // A null balance formats as zero. The locale is the first one whose currency matches the
        // code, falling back to the default locale, whose own currency symbol is then used. At
        // most two decimals are shown, so 3.456 becomes 3.46.
        double balance = pBalance != null ? pBalance : 0;
        Locale localeFromIso4217 = getLocaleFromIso4217(pIso4217);
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(
                localeFromIso4217 != null ? localeFromIso4217 : Locale.getDefault());
        currencyInstance.setMaximumFractionDigits(2);
        String format = currencyInstance.format(balance);
        mLoyaltyBalanceView.setLoyaltyBalance(format);
    }

    private Locale getLocaleFromIso4217(String pIso4217) {
        List<Locale> localesFound = getLocaleFromIso4217(pIso4217, 1);
        return localesFound.isEmpty() ? null : localesFound.get(0);
    }

    /**
     * Walks NumberFormat's available locales in array order and collects up to findFirst locales
     * whose currency code equals iso4217. With findFirst 1 and "EUR", the first euro locale in
     * that order is returned; an unmatched code yields an empty list.
     */
    private static final List<Locale> getLocaleFromIso4217(String iso4217, int findFirst) {
        List<Locale> localesFound = new ArrayList<>();
        Locale[] availableLocales = NumberFormat.getAvailableLocales();
        for (int i = 0; i < availableLocales.length && localesFound.size() < findFirst; i++) {
            Locale locale = availableLocales[i];
            if (iso4217.equals(NumberFormat.getCurrencyInstance(locale).getCurrency().getCurrencyCode())) {
                localesFound.add(locale);
            }
        }
        return localesFound;
    }

    /**
     * Error path: a fixed "Network Error" title with the configured empty-rewards text, retry
     * button and logo shown, rewards list hidden.
     */
    private void onShowEmptyView() {
        String emptySubtitle = mLoyaltyBalanceInteractor.getEmptyLoyaltyRewardsText();
        mLoyaltyBalanceView.onShowEmptyView("Network Error", emptySubtitle, true, true, false);
    }

    @Override
    public void registerNewObserver() {
       ProfileManager.getInstance().registerObserver(this);
    }

    @Override
    public void unregisterObserver() {
        ProfileManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void updateUserProfile() {
        // A profile change reloads without turning the spinner on.
        onUpdateLayout(false);
    }
}
