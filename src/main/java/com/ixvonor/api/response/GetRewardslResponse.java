/*
 * Wraps a list of RewardItem that is set once in the constructor; the same list reference is
 * returned, so callers share it.
 */
package com.ixvonor.api.response;

import com.ixvonor.data.RewardItem;

import java.util.List;

public final class GetRewardslResponse {

    private final List<RewardItem> mRewardItemList;

    public GetRewardslResponse(final List<RewardItem> rewardItemList) {
        mRewardItemList = rewardItemList;
    }

    public final List<RewardItem> getRewardItemList() {
        return mRewardItemList;
    }
}
