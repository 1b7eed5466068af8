/*
 * Builds the updateUserTerms call from a terms type, a version number and an agree flag; the flag
 * goes under the key "agree".
 */
package com.ixvonor.api.request;

import com.ixvonor.api.iOrderClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Records whether the user agrees to the given version of a type of terms. */
public final class UpdateUserTermsRequest extends ApiRequest.Obj<Boolean, iOrderClient<?>> {

    public UpdateUserTermsRequest(final String pType, final int pVersion, final boolean pAgrees) {
        super(new HashMap<String, Object>() {{
            put("type", pType);
            put("version", pVersion);
            put("agree", pAgrees);
        }});
    }

    @Override
    public final Boolean interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {
        // The reply's content is never read. Any reply that passes execute's error checks gives
        // true.
        return Boolean.TRUE;
    }

    @Override
    public final String getMethod() {
        return "updateUserTerms";
    }
}
