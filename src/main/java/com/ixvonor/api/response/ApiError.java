/*
 * Error result built on ApiResponse that adds a title, a message, two long ids and an optional
 * JSON array of missing fields. Each of the three constructors passes a null ETag and a false
 * changed flag to the base class. The constructors fill progressively more of these fields.
 */
package com.ixvonor.api.response;

import org.json.JSONArray;

public class ApiError extends ApiResponse {

    /**
     * Only the six-argument constructor sets this, and the other two leave it null, so
     * getJsonArrayMissingFields can return null.
     */
    private JSONArray jsonArrayMissingFields;
    private final String mTitle;
    private final String mMessage;
    /**
     * Not final because the three-argument constructor never assigns it, so this and mDisplayId
     * stay 0 there.
     */
    private long mIngredientId;
    private long mDisplayId;

    public ApiError(final int httpCode,
                    final String title,
                    final String message) {
        super(httpCode, null, false);
        this.mTitle = title;
        this.mMessage = message;
    }

    public ApiError(final int httpCode,
                    final String title,
                    final String message,
                    final long ingredientId,
                    final long displayId) {
        super(httpCode, null, false);
        this.mTitle = title;
        this.mMessage = message;
        this.mIngredientId = ingredientId;
        this.mDisplayId = displayId;
    }

    public ApiError(final int httpCode,
                    final String title,
                    final String message,
                    final long ingredientId,
                    final long displayId,
                    final JSONArray missingFields) {
        super(httpCode, null, false);
        this.mTitle = title;
        this.mMessage = message;
        this.mIngredientId = ingredientId;
        this.mDisplayId = displayId;
        this.jsonArrayMissingFields = missingFields;

    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public long getIngredientId() {
        return mIngredientId;
    }

    public long getDisplayId() {
        return mDisplayId;
    }

    public JSONArray getJsonArrayMissingFields() {
        return jsonArrayMissingFields;
    }
}
