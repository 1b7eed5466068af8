/*
 * Base response carrying the HTTP status code, ETag and changed flag, all fixed at construction.
 * The getters are final, so subclasses such as ApiError cannot override them.
 */
package com.ixvonor.api.response;

public class ApiResponse {

    private final int mHttpCode;
    private final String mETag;
    private final boolean mChanged;

    public ApiResponse(final int httpCode,
                       final String eTag,
                       final boolean changed) {
        mHttpCode = httpCode;
        mETag = eTag;
        mChanged = changed;
    }

    public final int getHttpCode() {
        return mHttpCode;
    }

    public final String getETag() {
        return mETag;
    }

    public final boolean isChanged() {
        return mChanged;
    }
}
