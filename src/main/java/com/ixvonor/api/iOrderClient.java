/*
 * Each public method wraps its arguments in a request object and passes it to execute. On the
 * calling thread, execute builds the JSON body from the subclass's credentials and identifiers
 * plus the request's own data. On a shared thread pool, it posts the body and turns the reply into
 * a typed result in two steps, text to raw value and raw value to result, or into an ApiError. The
 * outcome is posted to the main looper, where one of the callback's two methods runs. The abstract
 * getters are read while the body is built, so their values at call time are what gets sent.
 */
package com.ixvonor.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.alnomex.termsdialog.Term;
import com.ixvonor.api.callback.ApiCallback;
import com.ixvonor.api.request.AddCardRequest;
import com.ixvonor.api.request.ApiRequest;
import com.ixvonor.api.request.AreaTablesRequest;
import com.ixvonor.api.request.AvailabilityRequest;
import com.ixvonor.api.request.BrainTreePaymentRequest;
import com.ixvonor.api.request.ChangePasswordRequest;
import com.ixvonor.api.request.CheckBasketRequest;
import com.ixvonor.api.request.CheckTermsRequest;
import com.ixvonor.api.request.CheckVoucherRequest;
import com.ixvonor.api.request.FetchBillRequest;
import com.ixvonor.api.request.GetCardsRequest;
import com.ixvonor.api.request.GetRewardsRequest;
import com.ixvonor.api.request.GetUserRequest;
import com.ixvonor.api.request.HomepagesRequest;
import com.ixvonor.api.request.LoginRequest;
import com.ixvonor.api.request.LoyaltyBalanceRequest;
import com.ixvonor.api.request.MenuDisplayGroupsRequest;
import com.ixvonor.api.request.MenusRequest;
import com.ixvonor.api.request.MyOrdersRequest;
import com.ixvonor.api.request.OffersRequest;
import com.ixvonor.api.request.OpenAccountsRequest;
import com.ixvonor.api.request.OpeningTimesRequest;
import com.ixvonor.api.request.RegisterUserRequest;
import com.ixvonor.api.request.RemoveCardRequest;
import com.ixvonor.api.request.ResetLoyaltyPinRequest;
import com.ixvonor.api.request.ResetPasswordRequest;
import com.ixvonor.api.request.SignUpConfigRequest;
import com.ixvonor.api.request.TimeslotsRequest;
import com.ixvonor.api.request.UpdateUserRequest;
import com.ixvonor.api.request.UpdateUserTermsRequest;
import com.ixvonor.api.request.VenuesRequest;
import com.ixvonor.api.request.VerifyLoyaltyCardRequest;
import com.ixvonor.api.request.VoidVoucherRequest;
import com.ixvonor.api.response.AddCardResponse;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.AreaTablesResponse;
import com.ixvonor.api.response.AvailabilityResponse;
import com.ixvonor.api.response.BrainTreePaymentResponse;
import com.ixvonor.api.response.CheckBasketResponse;
import com.ixvonor.api.response.CheckVoucherResponse;
import com.ixvonor.api.response.FetchBillResponse;
import com.ixvonor.api.response.GetCardsResponse;
import com.ixvonor.api.response.GetRewardslResponse;
import com.ixvonor.api.response.HomePagesResponse;
import com.ixvonor.api.response.LoginUserResponse;
import com.ixvonor.api.response.LoyaltyBalanceResponse;
import com.ixvonor.api.response.MenuDisplayGroupsResponse;
import com.ixvonor.api.response.MenusResponse;
import com.ixvonor.api.response.MyOrdersResponse;
import com.ixvonor.api.response.ResetPinResponse;
import com.ixvonor.api.response.VenuesResponse;
import com.ixvonor.api.response.VoidVoucherResponse;
import com.ixvonor.api.util.EDisplayType;
import com.ixvonor.data.Basket;
import com.ixvonor.data.DaoSession;
import com.ixvonor.data.DaoVaultedCard;
import com.ixvonor.data.DaoVoucher;
import com.ixvonor.data.Offer;
import com.ixvonor.data.OpenAccount;
import com.ixvonor.data.OpeningTime;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.util.Http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the API: every call posts {"request": {credentials, "method", data}} to the API url off the main
 * thread and hands the interpreted result, or an {@link ApiError}, to its callback on the main thread.
 *
 * @param <T> type of the concrete client.
 */
public abstract class iOrderClient<T> {

    /**
     * One cached pool serves every client instance and makes new threads as needed. Requests
     * therefore run concurrently, and their callbacks can arrive in a different order than the
     * calls were made.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String mUserAgent;
    private final Preferences mPreferences;
    /**
     * Used to resolve the API url string resource and handed to Http.post on every call.
     */
    private final Context mContext;
    private final DaoSession mDaoSession;
    private final EDisplayType mDisplayType;
    /**
     * Bound to the main looper no matter which thread builds the client, so callbacks always run
     * on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public iOrderClient(final String userAgent, final Preferences preferences, final Context context, final DaoSession daoSession, final EDisplayType displayType) {
        mUserAgent = userAgent;
        mPreferences = preferences;
        mContext = context;
        mDaoSession = daoSession;
        mDisplayType = displayType;
    }

    protected abstract String getClientVersion();

    protected abstract boolean isUseNativeLogin();

    protected abstract String getApiUsername();

    protected abstract String getApiPassword();

    /**
     * The bundle identifier, client version, API username and password, and device identifier are
     * put into every request body.
     */
    protected abstract String getBundleIdentifier();

    protected abstract String getPlatform();

    /**
     * Only sent when the request asks for it through isDefinePlatform.
     */
    protected abstract String getDeviceIdentifier();

    protected abstract String getLoyaltyCode();

    /**
     * The email and token are optional: a null or blank value means the field is left out of the
     * body.
     */
    protected abstract String getUserEmail();

    protected abstract String getUserToken();

    /**
     * Example result: "com.example/1.2 (Android 13; Maker Model)". If the package info lookup
     * fails, version stays empty and the text becomes "com.example/ (Android ...".
     */
    public static String getUserAgent(final Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    /** @return true if the value holds more than white space. */
    public static boolean isValidEntity(final CharSequence value) {
        // For example, null gives false, "   " gives false and " a " gives true.
        return value != null && !value.toString().trim().isEmpty();
    }

    public final DaoSession getDaoSession() {
        return mDaoSession;
    }

    public final Preferences getPreferences() {
        return mPreferences;
    }

    public final EDisplayType getDisplayType() {
        return mDisplayType;
    }

    /**
     * Like every wrapper below, this builds the request and calls execute. A JSONException from
     * either one is thrown here, before anything is sent, and in that case the callback is never
     * called.
     */
    public void getVenues(long currentVenueId, long currentSalesAreaId, ApiCallback<VenuesResponse> callback) throws JSONException {
        execute(new VenuesRequest(currentVenueId, currentSalesAreaId), callback);
    }

    public void getHomepage(long venueId, ApiCallback<HomePagesResponse> callback) throws JSONException {
        execute(new HomepagesRequest(venueId), callback);
    }

    public void getMenus(long venueId, long salesAreaId, String timeslot, int serviceId, ApiCallback<MenusResponse> callback) throws JSONException {
        execute(new MenusRequest(venueId, salesAreaId, timeslot, serviceId), callback);
    }

    public void getMenuDisplayGroups(long venueId, long salesAreaId, long menuId, ApiCallback<MenuDisplayGroupsResponse> callback) throws JSONException {
        execute(new MenuDisplayGroupsRequest(venueId, salesAreaId, menuId), callback);
    }

    public void getAvailability(long venueId, long menuId, ApiCallback<AvailabilityResponse> callback) throws JSONException {
        execute(new AvailabilityRequest(venueId, menuId), callback);
    }

    public void getTimeslots(long venueId, long salesAreaId, ApiCallback<List<TimeslotsRequest.Timeslot>> callback) throws JSONException {
        execute(new TimeslotsRequest(venueId, salesAreaId), callback);
    }

    public void getAreaTables(long venueId, long salesAreaId, ApiCallback<AreaTablesResponse> callback) throws JSONException {
        execute(new AreaTablesRequest(venueId, salesAreaId), callback);
    }

    public void getOffers(long venueId, ApiCallback<List<Offer>> callback) throws JSONException {
        execute(new OffersRequest(venueId), callback);
    }

    public void getOpeningTimes(long venueId, ApiCallback<List<OpeningTime>> callback) throws JSONException {
        execute(new OpeningTimesRequest(venueId), callback);
    }

    public void getMyOrders(long venueId, ApiCallback<MyOrdersResponse> callback) throws JSONException {
        execute(new MyOrdersRequest(venueId), callback);
    }

    /**
     * Despite the name, this sends a basket check for the given basket, and the callback receives
     * the checked basketables.
     */
    public void getBaskets(long venueId, Basket basket, ApiCallback<CheckBasketResponse> callback) throws JSONException {
        execute(new CheckBasketRequest(venueId, basket), callback);
    }

    public void getRewards(long venueId, long salesAreaId, ApiCallback<GetRewardslResponse> callback) throws JSONException {
        execute(new GetRewardsRequest(venueId, salesAreaId), callback);
    }

    public void checkVoucher(Basket basket, long venueId, String voucherCode, ApiCallback<CheckVoucherResponse> callback) throws JSONException {
        execute(new CheckVoucherRequest(basket, venueId, voucherCode), callback);
    }

    public void voidVoucher(long venueId, DaoVoucher voucher, ApiCallback<VoidVoucherResponse> callback) throws JSONException {
        execute(new VoidVoucherRequest(venueId, voucher), callback);
    }

    public void onMakeBrainTreePayment(Basket.EOrderingMode orderingMode, long venueId, long salesAreaId, String basketId, String timeslot, String table,
                                       String nonce, String deviceData, String paymentMethod, ApiCallback<BrainTreePaymentResponse> callback) throws JSONException {
        execute(new BrainTreePaymentRequest(orderingMode, venueId, salesAreaId, basketId, timeslot, table, nonce, deviceData, paymentMethod), callback);
    }

    /**
     * With PAY_MY_BILL, basketId, timeslot and table are ignored; only the venue, sales area,
     * device data and saved card reach the request.
     */
    public void onMakeBrainTreePayment(Basket.EOrderingMode orderingMode, long venueId, long salesAreaId, String basketId, String timeslot, String table,
                                       String deviceData, DaoVaultedCard vaultedCard, ApiCallback<BrainTreePaymentResponse> callback) throws JSONException {
        // a bill is paid with the saved card through its own request (account, amount and tip; no basket)
        execute(orderingMode == Basket.EOrderingMode.PAY_MY_BILL ? new BrainTreePaymentRequest(orderingMode, venueId, salesAreaId, deviceData, vaultedCard)
                : new BrainTreePaymentRequest(orderingMode, venueId, salesAreaId, basketId, timeslot, table, deviceData, vaultedCard), callback);
    }

    /**
     * The xAuthToken is handed to the request together with the nonce, so the payment and the
     * vaulting of the user's card go in one call.
     */
    public void onMakeBrainTreePaymentAndVaultUser(Basket.EOrderingMode orderingMode, String xAuthToken, long venueId, long salesAreaId, String basketId,
                                                   String timeslot, String table, String nonce, String deviceData, ApiCallback<BrainTreePaymentResponse> callback) throws JSONException {
        execute(new BrainTreePaymentRequest(orderingMode, xAuthToken, venueId, salesAreaId, basketId, timeslot, table, nonce, deviceData), callback);
    }

    /**
     * This is the bill variant of the nonce payment: there is no basket, timeslot or table.
     */
    public void onMakeBrainTreePayMyBillPayment(Basket.EOrderingMode orderingMode, long venueId, long salesAreaId, String nonce, String deviceData,
                                                String paymentMethod, ApiCallback<BrainTreePaymentResponse> callback) throws JSONException {
        execute(new BrainTreePaymentRequest(orderingMode, venueId, salesAreaId, nonce, deviceData, paymentMethod), callback);
    }

    public void onMakeBrainTreePaymentAndVaultPayMyBillUser(Basket.EOrderingMode orderingMode, long venueId, long salesAreaId, String nonce, String deviceData,
                                                            ApiCallback<BrainTreePaymentResponse> callback) throws JSONException {
        execute(new BrainTreePaymentRequest(orderingMode, venueId, salesAreaId, nonce, deviceData), callback);
    }

    public void getBill(long venueId, long salesAreaId, long accountId, ApiCallback<FetchBillResponse> callback) throws JSONException {
        execute(new FetchBillRequest(venueId, salesAreaId, accountId), callback);
    }

    /**
     * The argument order is salesAreaId before venueId, unlike most methods here.
     */
    public void searchOpenAccounts(long salesAreaId, long venueId, int table, ApiCallback<List<OpenAccount>> callback) throws JSONException {
        execute(new OpenAccountsRequest(salesAreaId, venueId, table), callback);
    }

    /**
     * GetCardsRequest stamps the token onto every card it builds from the reply; it is not part of
     * that request's data.
     */
    public void getCards(String xAuthToken, long venueId, ApiCallback<GetCardsResponse> callback) throws JSONException {
        execute(new GetCardsRequest(xAuthToken, venueId), callback);
    }

    public void addCard(String nonce, boolean makeDefault, long venueId, ApiCallback<AddCardResponse> callback) throws JSONException {
        execute(new AddCardRequest(nonce, makeDefault, venueId), callback);
    }

    /**
     * The Pair holds the server's success flag, true when the reply omits it, and its detail text.
     */
    public void removeCard(String paymentMethodToken, long venueId, ApiCallback<Pair<Boolean, String>> callback) throws JSONException {
        execute(new RemoveCardRequest(paymentMethodToken, venueId), callback);
    }

    public void getLoyaltyBalance(String xAuthToken, ApiCallback<LoyaltyBalanceResponse> callback) throws JSONException {
        execute(new LoyaltyBalanceRequest(xAuthToken), callback);
    }

    public void verifyLoyaltyCard(boolean isAddingNewCard, Map<String, Object> fields, ApiCallback<Boolean> callback) throws JSONException {
        execute(new VerifyLoyaltyCardRequest(isAddingNewCard, fields), callback);
    }

    public void resetLoyaltyPin(String cardNumber, ApiCallback<ResetPinResponse> callback) throws JSONException {
        execute(new ResetLoyaltyPinRequest(cardNumber), callback);
    }

    public void onLoginUser(String emailAddress, String password, ApiCallback<LoginUserResponse> callback) throws JSONException {
        execute(new LoginRequest(emailAddress, password), callback);
    }

    public void onLoginUser(JSONObject facebookUser, ApiCallback<LoginUserResponse> callback) throws JSONException {
        execute(new LoginRequest(facebookUser), callback);
    }

    public void onRegisterUser(Map<String, Object> credentials, String facebookUserId, ApiCallback<LoginUserResponse> callback) throws JSONException {
        execute(new RegisterUserRequest(credentials, facebookUserId), callback);
    }

    public void onUpdateUser(Map<String, Object> credentials, ApiCallback<LoginUserResponse> callback) throws JSONException {
        execute(new UpdateUserRequest(credentials), callback);
    }

    public void getUser(ApiCallback<LoginUserResponse> callback) throws JSONException {
        execute(new GetUserRequest(), callback);
    }

    public void onResetPassword(String emailAddress, ApiCallback<Boolean> callback) throws JSONException {
        execute(new ResetPasswordRequest(emailAddress), callback);
    }

    public void onChangePassword(String newPassword, String token, ApiCallback<Boolean> callback) throws JSONException {
        execute(new ChangePasswordRequest(newPassword, token), callback);
    }

    public void getSignUpConfig(ApiCallback<JSONObject> callback) throws JSONException {
        execute(new SignUpConfigRequest(), callback);
    }

    public void checkTerms(ApiCallback<List<Term>> callback) throws JSONException {
        execute(new CheckTermsRequest(), callback);
    }

    public void updateUserTerms(String type, int version, boolean agrees, ApiCallback<Boolean> callback) throws JSONException {
        execute(new UpdateUserTermsRequest(type, version, agrees), callback);
    }

    /**
     * D is the type the callback receives and V is the raw value parsed from the reply text. The
     * request interprets twice: the body text becomes V, then V plus this client becomes D.
     */
    private <D, V> void execute(final ApiRequest<D, iOrderClient<?>, V> request, final ApiCallback<D> callback) throws JSONException {
        // what callbacks see of a failed request: the method and its data, without credentials
        final JSONObject data = new JSONObject(request.getData());
        // The method name is stored in data, so it reaches the body through the copy loop below
        // and also appears in what a failed callback receives.
        data.put("method", request.getMethod());

        final JSONObject params = new JSONObject();
        params.put("username", getApiUsername());
        params.put("password", getApiPassword());
        params.put("version", getClientVersion());
        params.put("bundleIdentifier", getBundleIdentifier());
        // The platform is added per request, unlike the identifiers around it.
        if (request.isDefinePlatform())
            params.put("platform", getPlatform());
        params.put("userDeviceIdentifier", getDeviceIdentifier());
        // The email is added only when the request asks for it and the getter returns more than
        // white space.
        if (request.isTransmitEmailAddress() && isValidEntity(getUserEmail()))
            params.put("userEmailAddress", getUserEmail());
        if (request.isTransmitUserToken() && isValidEntity(getUserToken()))
            params.put("X-Auth-UserToken", getUserToken());
        // Request data is copied in after the credentials, and JSONObject.put replaces an existing
        // key. A data key such as "version" would therefore overwrite the client's value.
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            params.put(key, data.get(key));
        }
        // The whole body is one JSON string, passed to Http.post as the single parameter named
        // "request".
        final String body = new JSONObject().put("request", params).toString();

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ApiError error = null;
                ApiResponse response = null;
                D result = null;
                HttpURLConnection connection = null;
                try {
                    // The URL is read from resources on each call, on the pool thread.
                    connection = Http.post(mContext, mContext.getString(R.string.settings_api_url), Collections.<String, Object>singletonMap("request", body));
                    final int status = connection.getResponseCode();
                    // Any status other than 200 becomes a generic error carrying that status, and
                    // the reply body is not read. For example, 503 gives ApiError(503, unknown
                    // title, default message).
                    if (status != HttpURLConnection.HTTP_OK) {
                        error = new ApiError(status, APIErrorHandler.UF_UNKNOWN_ERROR_TITLE, String.format(APIErrorHandler.UF_DEFAULT_ERROR_MESSAGE, APIErrorHandler.DEFAULT_OBJECT_NAME));
                    } else {
                        // First step: the reply text is parsed into the request's raw type V.
                        final V raw = request.interpret(Http.read(connection));
                        // Only a JSON object is checked for errors. The shared handler runs first,
                        // and the request's own getError is asked only if the handler finds none.
                        // Arrays and other raw types skip both checks.
                        if (raw instanceof JSONObject) {
                            error = APIErrorHandler.getApiErrorFromJSON((JSONObject) raw);
                            if (error == null)
                                error = request.getError((JSONObject) raw);
                        }
                        if (error == null) {
                            // Second step: runs only when no error was found. ETag is null when
                            // the reply has no such header.
                            result = request.interpret(iOrderClient.this, raw);
                            response = new ApiResponse(status, connection.getHeaderField("ETag"), true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    error = APIErrorHandler.getFormattedApiError(APIErrorHandler.API_ERROR_ENCODING_JSON, APIErrorHandler.DEFAULT_OBJECT_NAME);
                } catch (SocketTimeoutException e) {
                    error = APIErrorHandler.getFormattedApiError(APIErrorHandler.API_ERROR_TIME_OUT, APIErrorHandler.DEFAULT_OBJECT_NAME);
                } catch (IOException e) {
                    e.printStackTrace();
                    error = APIErrorHandler.getFormattedApiError(APIErrorHandler.API_ERROR_NO_CONNECTION, APIErrorHandler.DEFAULT_OBJECT_NAME);
                } catch (Exception e) {
                    e.printStackTrace();
                    error = APIErrorHandler.getFormattedApiError(APIErrorHandler.API_ERROR_UNKNOWN_ERROR, APIErrorHandler.DEFAULT_OBJECT_NAME);
                } finally {
                    // The connection is closed on success and on every failure path.
                    if (connection != null)
                        connection.disconnect();
                }

                // Copied into finals because error, response and result are reassigned above, and
                // the inner Runnable can only capture final or effectively final locals.
                final ApiError lError = error;
                final ApiResponse lResponse = response;
                final D lResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed call passes data, the copy without credentials, rather than the
                        // sent body. A successful call gets the response and result, and the
                        // result may be null if interpret returned null.
                        if (lError != null)
                            callback.onRequestFailed(data, lError);
                        else
                            callback.onRequestResult(iOrderClient.this, lResponse, lResult);
                    }
                });
            }
        });
    }
}
