/*
 * Maps numeric API error codes and JSON error responses to ApiError values with a title and a
 * message, and wraps an ApiError in a styled alert dialog. Messages in API_ERROR_MAP are templates
 * with one %s for the name of whatever failed to load. getFormattedApiError fills that %s and
 * falls back to the unknown-error entry for codes the map lacks. getApiErrorFromJSON recognises an
 * error response only when "response" is the string "error" in any case, and returns null
 * otherwise. Known codes get the map's text, two codes carry extra JSON fields, and other codes
 * show the server's detail text.
 */
package com.ixvonor.api;

import android.content.Context;
import android.content.DialogInterface;

import com.ixvonor.api.response.ApiError;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds user-facing errors from API error codes and error responses.
 */
public class APIErrorHandler {
    public static final int API_ERROR_CANCELLED = -999;
    public static final int API_ERROR_BAD_URL = -1000;
    public static final int API_ERROR_TIME_OUT = -1001;
    public static final int API_ERROR_UNSUPPORTED_URL = -1002;
    public static final int API_ERROR_CANNOT_FIND_HOST = -1003;
    public static final int API_ERROR_CANNOT_CONNECT_TO_HOST = -1004;
    public static final int API_ERROR_CONNECTION_LOST = -1005;
    public static final int API_ERROR_NO_CONNECTION = -1009;
    public static final int API_ERROR_MENU_NOT_AVAILABLE = -206;
    public static final int API_ERROR_PRODUCT_NOT_AVAILABLE = -216;
    public static final int API_ERROR_BASKET_NEGATIVE_AMOUNT = -715;
    public static final int API_ERROR_RETRIEVING_MENU = -556;
    public static final int API_ERROR_ENCODING_JSON = 3840;
    public static final int API_ERROR_EXPIRED_TIMESLOT = -204;
    public static final int API_ERROR_VOUCHER_PAYMENT_EXCEEDED = -302;
    public static final int API_ERROR_NOT_VERIFIED_USER = -968;
    public static final int API_ERROR_FINAL_BALANCE_ZERO = -993;
    public static final int API_ERROR_INVALID_PHONE_NUMBER = -961;

    /**
     * Fallback code, used both for codes missing from API_ERROR_MAP and for JSON error responses
     * without a code.
     */
    public static final int API_ERROR_UNKNOWN_ERROR = -998;


    public static final String UF_UNKNOWN_ERROR_TITLE = "An unknown error has occurred";
    public static final String UF_RECOVERY_MESSAGE = "\n\nPlease check you cellular network or connect to a nearby WiFi network and try again.";
    public static final String UF_DEFAULT_ERROR_MESSAGE = "%s cannot be displayed because an unknown error has occurred while loading.\n\nPlease check you cellular network or connect to a nearby WiFi network and try again.";
    public static final String UF_UNKNOWN_RESPONSE_OCCURRED_MESSAGE = "%s cannot be displayed because unfortunately, the response received wasn't what we expected.\n\nPlease try again or report it to a member of staff.";
    public static final String UF_TIME_OUT_TITLE = "The request has timed out";
    /**
     * Assembled at class initialisation and ends with "C" plus the absolute code, e.g.
     * Math.abs(-1001) yields "...\n\nC1001"; the leading %s is still unfilled.
     */
    public static final String UF_TIME_OUT_MESSAGE = "%s cannot be displayed because the request timed out."+UF_RECOVERY_MESSAGE+"\n\nC"+Math.abs(API_ERROR_TIME_OUT);
    public static final String UF_NO_CONNECTION_TITLE = "You are not connected to the Internet";
    public static final String UF_NO_CONNECTION_MESSAGE =  "%s cannot be displayed because your Internet connection appears to be offline."+UF_RECOVERY_MESSAGE+"\n\nC"+Math.abs(API_ERROR_NO_CONNECTION);
    public static final String DEFAULT_OBJECT_NAME = "This screen";

    /**
     * Read-only view over an anonymous HashMap with five entries; put on it throws
     * UnsupportedOperationException. CONNECTION_LOST and NO_CONNECTION share the same title and
     * message.
     */
    public static final Map<Integer, ApiError> API_ERROR_MAP = Collections.unmodifiableMap(new HashMap<Integer, ApiError>(){{
        // Recognised / expected custom error messages
        put(API_ERROR_TIME_OUT, new ApiError(API_ERROR_TIME_OUT, UF_TIME_OUT_TITLE, UF_TIME_OUT_MESSAGE));
        put(API_ERROR_ENCODING_JSON, new ApiError(API_ERROR_ENCODING_JSON, UF_UNKNOWN_ERROR_TITLE, UF_UNKNOWN_RESPONSE_OCCURRED_MESSAGE));
        put(API_ERROR_CONNECTION_LOST, new ApiError(API_ERROR_CONNECTION_LOST, UF_NO_CONNECTION_TITLE, UF_NO_CONNECTION_MESSAGE));
        put(API_ERROR_NO_CONNECTION, new ApiError(API_ERROR_NO_CONNECTION, UF_NO_CONNECTION_TITLE, UF_NO_CONNECTION_MESSAGE));
        put(API_ERROR_UNKNOWN_ERROR, new ApiError(API_ERROR_UNKNOWN_ERROR, UF_UNKNOWN_ERROR_TITLE, UF_UNKNOWN_RESPONSE_OCCURRED_MESSAGE));
    }});

    /**
     * JSON keys read by getApiErrorFromJSON from an error response.
     */
    private static final String KEY_RESPONSE = "response";
    private static final String KEY_ERROR = "error";
    private static final String KEY_CODE = "code";
    private static final String KEY_DETAIL = "detail";
    private static final String KEY_DISPLAY_ID = "displayId";
    private static final String KEY_INGREDIENT = "ingredientId";
    private static final String KEY_MISSINGREQUIRED_FIELDS = "missingRequiredFields";
    public static final String DEFAULT_BASKET_LESS_THAN_ZERO_TITLE = "Review your voucher(s)";

    /**
     * Returns the builder without showing it. The message is used as given, so a template taken
     * straight from API_ERROR_MAP would still show its %s.
     */
    public static final TXDAlertDialogBuilder build(Context context, ApiError error, DialogInterface.OnClickListener positiveClickListener) {
        final TXDAlertDialogBuilder builder = new TXDAlertDialogBuilder(context);
        builder.setTitle(error.getTitle()).setMessage(error.getMessage()).setPositiveButton("OK", positiveClickListener);
        // Styling is applied after title, message and button are set on the builder.
        StyleHelper.getInstance().styleAlert(builder);
        return builder;
    }

    public static ApiError formatApiError(ApiError error, String formatter){
        // Uses the three-argument constructor, so only code, title and formatted message carry
        // over. E.g. the time-out entry formatted with "Menu" starts "Menu cannot be displayed
        // because the request timed out."
        return new ApiError(error.getHttpCode(), error.getTitle(), String.format(error.getMessage(), formatter));
    }

    public static final ApiError getFormattedApiError(int httpCode, String formatter) {
        if(API_ERROR_MAP.containsKey(httpCode)){
            return formatApiError(API_ERROR_MAP.get(httpCode), formatter);
        }else{
            // The fallback keeps the map entry's code, so a request for -206 returns an error with
            // code -998, not -206.
            return formatApiError(API_ERROR_MAP.get(API_ERROR_UNKNOWN_ERROR), formatter);
        }
    }

    public static ApiError getApiErrorFromJSON(JSONObject object) throws JSONException {
        return getApiErrorFromJSON(object, DEFAULT_OBJECT_NAME);
    }

    public static ApiError getApiErrorFromJSON(JSONObject object, String messageFormatter) throws JSONException {
        // A null formatter falls back to "This screen" so the %s is still filled.
        if(messageFormatter == null) {
            messageFormatter = DEFAULT_OBJECT_NAME;
        }

        // A response value that is not a String, such as a nested object, is treated as not an
        // error.
        if(object.has(KEY_RESPONSE) &&
                object.get(KEY_RESPONSE) instanceof String &&
                object.getString(KEY_RESPONSE).equalsIgnoreCase(KEY_ERROR)) {
            // A missing or non-numeric code becomes -998, which is in the map, giving the
            // unknown-error message.
            int errorCode = object.optInt(KEY_CODE, API_ERROR_UNKNOWN_ERROR);
            if(API_ERROR_MAP.containsKey(errorCode)) {
                return getFormattedApiError(errorCode, messageFormatter);
            }else if(API_ERROR_PRODUCT_NOT_AVAILABLE == errorCode) {
                // Detail defaults to "" and the ingredient and display IDs default to 0 when
                // absent.
                return new ApiError(errorCode,
                        "An error has occurred",
                        object.optString(KEY_DETAIL, ""),
                        object.optLong(KEY_INGREDIENT, 0),
                        object.optLong(KEY_DISPLAY_ID, 0));
            }else if(API_ERROR_INVALID_PHONE_NUMBER == errorCode) {
                // The missingRequiredFields array is attached only when it is present as a
                // JSONArray; otherwise the result matches the product-not-available shape.
                if(object.has(KEY_MISSINGREQUIRED_FIELDS) && object.get(KEY_MISSINGREQUIRED_FIELDS) instanceof JSONArray) {
                    return new ApiError(errorCode,
                            "An error has occurred",
                            object.optString(KEY_DETAIL, ""),
                            object.optLong(KEY_INGREDIENT, 0),
                            object.optLong(KEY_DISPLAY_ID, 0),
                            object.getJSONArray(KEY_MISSINGREQUIRED_FIELDS));
                }else
                    return new ApiError(errorCode,
                            "An error has occurred",
                            object.optString(KEY_DETAIL, ""),
                            object.optLong(KEY_INGREDIENT, 0),
                            object.optLong(KEY_DISPLAY_ID, 0));
            }else{
                // Any other code, including constants defined above but not handled here, shows
                // the server's detail text unformatted; messageFormatter is not applied on this
                // path.
                return new ApiError(errorCode, "An error has occurred", object.optString(KEY_DETAIL, ""));
            }
        }else{
            // Null means the object is not an error response, so callers must check for it.
            return null;
        }
    }
}
