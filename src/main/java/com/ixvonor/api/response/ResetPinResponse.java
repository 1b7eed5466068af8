/*
 * Carries one message string that is fixed at construction and returned unchanged by its getter; a
 * null message stays null.
 */
package com.ixvonor.api.response;

public final class ResetPinResponse {

    private final String mDetailMessage;

    public ResetPinResponse(final String detailMessage) {
        mDetailMessage = detailMessage;
    }

    public final String getDetailMessage() {
        return mDetailMessage;
    }
}
