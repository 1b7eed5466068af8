package com.ixvonor.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.ixvonor.data.Basket;
import com.obtavo.APIError;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.Preferences;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages API calls for TXDVenues
 */
public class TXDIOrderClient {

    public static interface ResponseCallback {
        public void onAPIResponse(APIError error, JSONObject json);
    }

    /**
     * API Endpoint For BrainTree Token
     */
    private static String ENDPOINT_BRAINTREE_TOKEN = "getBraintreeToken";

    /**
     * API Endpoint For FlyPay Client Token
     */
    private static String ENDPOINT_FLYPAY_CLIENT_TOKEN = "getFlytClientToken";

    /**
     * API Endpoint For FlyPay User Token
     */
    private static String ENDPOINT_FLYPAY_USER_TOKEN = "getFlytUserToken";


    /**
     * Server request content-type
     */
    private String mContentType = "application/x-www-form-urlencoded";

    /**
     * Accepted server response content-type
     */
    private String mAcceptContentType = "application/json";

    /**
     * Android Application Context
     */
    private Context mContext;

    /**
     * Host url
     */
    private String mHost = "DEFAULT";

    /**
     * Singleton instance
     */
    private static TXDIOrderClient mInstance;

    /**
     * Protected constructor to prevent external constructing of singleton
     *
     * @param context the context used for requests
     */
    protected TXDIOrderClient(Context context) {
        mContext = context;
    }


    /**
     * Post an API request to get the BrainTree token for a venue
     *
     * @param siteID   The unique identifying id of the site
     * @param callback The response callback for when the operation is complete
     */
    public void requestBrainTreeToken(long siteID, ResponseCallback callback) {
        // Every request starts from the shared credential set, then gets the method name and ids
        // added to it.
        JSONObject params = createRequestCredentials();


        // A JSONException is only printed, and the request is still sent with whatever keys were
        // already added.
        try {
            params.put("method", TXDIOrderClient.ENDPOINT_BRAINTREE_TOKEN);
            params.put("siteId", siteID);
            params.put("venueId", siteID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The host string is passed by value here, so a later setHost call does not redirect this
        // request.
        new APIAsyncTask(mContext, mHost, params, callback).execute();
    }


    /**
     * Get the content type used to make requests to the api server
     *
     * @return The request content type
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * Set the content type used to make requests to the api server
     *
     * @param contentType The request content type
     */
    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    /**
     * Get the accepted response type used to make requests to the api server
     *
     * @return The response content type
     */
    public String getAcceptContentType() {
        return mAcceptContentType;
    }

    /**
     * Set the accepted response type used to make requests to the api server
     *
     * @param acceptContentType The response Content type
     */
    public void setAcceptContentType(String acceptContentType) {
        mAcceptContentType = acceptContentType;
    }

    /**
     * Get the server API host
     *
     * @return The host url of the server API
     */
    public String getHost() {
        return mHost;
    }

    /**
     * Sets the host for the api client
     *
     * @param host The host url for the API endpoint to target
     */
    public void setHost(String host) {
        mHost = host;
    }

    /**
     * Constructs the url string for an endpoint with the set host
     *
     * @param endpoint The API endpoint in question
     * @return The constructed url for the endpoint with the given host
     */
    private String getURLForEndpoint(String endpoint) {
        // Joins host and endpoint with a single slash when at most one side has one: "h" + "m" and
        // "h/" + "m" both give "h/m". When both sides have a slash, the result is "h//m".
        if (mHost.endsWith("/") || endpoint.startsWith("/"))
            return mHost + endpoint;

        return mHost + "/" + endpoint;
    }

    /**
     * Generates the required request parameters for API calls
     *
     * @return The post parameters for API request
     */
    private JSONObject createRequestCredentials() {
        JSONObject params = new JSONObject();
        // Device id, email and token are read from the current Accessor's preferences on every
        // call.
        Preferences preferences = Accessor.getCurrent().getPreferences();
        Resources resources = mContext.getResources();

        try {
            params.put("username", resources.getString(R.string.settings_api_username));
            params.put("password", resources.getString(R.string.settings_api_password));

            // If the package lookup fails, only version and bundleIdentifier are lost and the
            // other credentials are still built. Version is put first, so a throw from
            // getPackageInfo leaves both out.
            try {
                params.put("version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
                params.put("bundleIdentifier", mContext.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("tag", e.getMessage());
            }

            params.put("platform", resources.getString(R.string.settings_app_platform));

            // The device id is generated once and saved, so later requests reuse it. An empty
            // stored value counts as missing.
            String deviceId = preferences.getDeviceIdentifier();
            if (deviceId == null || deviceId.equalsIgnoreCase("")) {
                deviceId = UUID.randomUUID().toString();
                preferences.setDeviceIdentifier(deviceId);
            }

            params.put("userDeviceIdentifier", deviceId);

            String email = preferences.getEmailAddress();
            // The email is sent only when it is non-empty and the ordering mode is not
            // PAY_MY_BILL.
            if (email != null && !email.equalsIgnoreCase(""))
                if (Accessor.getCurrent().getOrderingMode() != Basket.EOrderingMode.PAY_MY_BILL)
                    params.put("userEmailAddress", email);

            String xauth_token = preferences.getXAuthToken();
            // The key uses a header-style name but is sent as a body parameter. It is left out
            // when the token is null or empty.
            if (xauth_token != null && !xauth_token.isEmpty())
                params.put("X-Auth-UserToken", xauth_token);

            // the loyalty code is not added to the request parameters
            String loyaltyCardId = preferences.getLoyaltyCode();
            if (loyaltyCardId != null && !loyaltyCardId.equalsIgnoreCase(""))
                Accessor.getCurrent().getOrderingMode();
        } catch (JSONException e) {
            // Callers get null rather than a partial parameter set.
            e.printStackTrace();
            return null;
        }

        return params;
    }

    /**
     * Initialises the singleton instance of the TXDIOrderClient
     *
     * @param context The context used by the client
     */
    public static synchronized void init(Context context) {
        // Each call replaces any existing instance with a new client that has the default host and
        // content types.
        mInstance = new TXDIOrderClient(context);
    }

    /**
     * Gets the singleton instance of the TXDIOrderClient.
     *
     * @return The instance of the TXD API to execute requests
     */
    public static TXDIOrderClient getInstance() {
        // Throws until init has run. This method is not synchronized, unlike init.
        if (mInstance == null)
            throw new IllegalStateException("TXDIOrderClient.init must be called before TXDIOrderClient.getInstance. Have you called TXDIOrderClient.init in your applications onCreate?");

        return mInstance;
    }

}
