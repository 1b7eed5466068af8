// Stand-in for the Cardinal 3-D Secure SDK's outcome of a session or challenge (not served).
package com.cardinalcommerce.cardinalmobilesdk.models;

import java.io.Serializable;

public class ValidateResponse implements Serializable {

    private final CardinalActionCode mActionCode;
    private final String mErrorDescription;

    public ValidateResponse(CardinalActionCode actionCode, String errorDescription) {
        mActionCode = actionCode;
        mErrorDescription = errorDescription;
    }

    public CardinalActionCode getActionCode() {
        return mActionCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }
}
