/*
 * Declares the basket screen's two asynchronous server requests, checking the current basket and
 * fetching rewards. Each request reports through its own callback, and basket checking also has a
 * separate onJsonError path.
 */
package com.alnomex.basketscreen.mvp.interactor;

import com.ixvonor.api.response.ApiError;
import com.ixvonor.data.IBasketableVisitor;
import com.ixvonor.data.RewardItem;
import com.obtavo.txdvenues.BaseActivity;

import java.util.List;

public interface BasketInteractor {
	void checkBasket(CheckBasketCallback callback, BaseActivity activity);
	void getRewards(RewardsCallback callback, BaseActivity activity);

	interface RewardsCallback {
		void getRewardsSuccess(List<RewardItem> rewardItems);
		void onError(ApiError apiError);
	}

	interface CheckBasketCallback {
		void checkBasketSuccess(List<IBasketableVisitor.Basketable> basketables);
		void onError(ApiError apiError);
		void onJsonError();
	}
}
