/*
 * Builds the checkTerms call and turns each entry of the reply's "terms" array into a Term,
 * keeping the array's order.
 */
package com.ixvonor.api.request;

import com.alnomex.termsdialog.Term;
import com.ixvonor.api.iOrderClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Fetches the terms the signed in user has (or has not yet) accepted. */
public final class CheckTermsRequest extends ApiRequest.Obj<List<Term>, iOrderClient<?>> {

    @Override
    public final List<Term> interpret(final iOrderClient<?> pClient, final JSONObject pJSONObject) throws JSONException {
        // A missing "terms" key throws a JSONException, which execute reports as an encoding
        // error. An empty array gives an empty list.
        final JSONArray array = pJSONObject.getJSONArray("terms");
        final List<Term> terms = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++)
            terms.add(new Term(array.getJSONObject(i)));
        return terms;
    }

    @Override
    public final String getMethod() {
        return "checkTerms";
    }
}
