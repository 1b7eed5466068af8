/*
 * Immutable result of adding a card: a success flag and a token string, both set once in the
 * constructor and read back through getters.
 */
package com.ixvonor.api.response;

public final class AddCardResponse {

    private final boolean mSuccess;
    private final String mToken;

    public AddCardResponse(final boolean success,
                           final String token) {
        mSuccess = success;
        mToken = token;
    }

    public final boolean isSuccess() {
        return mSuccess;
    }

    public final String getToken() {
        return mToken;
    }
}
