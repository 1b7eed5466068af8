package com.ixvonor.api.request;

import android.util.Log;

import com.ixvonor.api.iOrderClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest extends ApiRequest.Obj<Boolean,iOrderClient<?>> {

   /** request a password reset for the email address.
    * @param pEmailAddress : required. email address, SHOULD NOT BE NULLABLE. */
   public ResetPasswordRequest (final String pEmailAddress) {
      super(new HashMap<String, Object> () {{
         put("email", pEmailAddress);
      }});
   }

   @Override
   public final Boolean interpret(iOrderClient<?> pClient, JSONObject pJSONObject) throws JSONException {
      Log.d("TXD/API", "received response " + pJSONObject);
      // The body is only logged; reaching interpret counts as success, so this always returns
      // true.
      return (true);
   }

   @Override
   public final String getMethod() {
      return ("resetPassword");
   }
}
