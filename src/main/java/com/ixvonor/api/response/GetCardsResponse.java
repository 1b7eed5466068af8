/*
 * Wraps a list of DaoVaultedCard that is set once in the constructor; the same list reference is
 * returned, so callers share it.
 */
package com.ixvonor.api.response;

import com.ixvonor.data.DaoVaultedCard;

import java.util.List;

public final class GetCardsResponse {

    private final List<DaoVaultedCard> mVaultedCards;

    public GetCardsResponse(final List<DaoVaultedCard> vaultedCards) {
        mVaultedCards = vaultedCards;
    }

    public final List<DaoVaultedCard> getVaultedCards() {
        return mVaultedCards;
    }
}
