/*
 * Shows a splash screen and, on the first resume, sends the push token to the backend in the
 * background, checks the device for hooking tools and root, and then runs initialization.
 * Initialization fetches the app style. If that fails, a retry dialog appears. Otherwise it either
 * loads all venues (when no current venue is stored) or uses the stored open-app setting to pick
 * the next screen, possibly choosing the nearest venue from the device location. Each route leaves
 * through onManageExit, which starts the target activity with a bundle that asks for the terms
 * prompt, and deep links from the launching intent are checked along the way. The mLoading flag
 * stops the chain from restarting while it is true, and several steps re-check itsSecure, whose
 * positive result is cached in itsSecureInstance.
 */
package com.obtavo.txdvenues;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.scottyab.rootbeer.RootBeer;
import com.ixvonor.api.callback.VenuesCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.VenuesResponse;
import com.ixvonor.data.DaoAppSetting;
import com.ixvonor.data.Favourite;
import com.ixvonor.fragment.app.SettingsFragment;
import com.ixvonor.types.EOpenAppWith;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.APIError;
import com.obtavo.model.Accessor;
import com.obtavo.model.Venue;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.Util;
import com.alnomex.deeplink.DeepLinkHelper;
import com.alnomex.deeplink.DeepLinkManager;
import com.alnomex.logs.StepsLogHelper;
import com.alnomex.security.SecurityHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity for splash screen and detection of the users venue
 */
public class StartActivity extends CoreActivity {

    /**
     * Log tag used by the Play Services check and the push registration task.
     */
    private static final String TAG = "GCMDemo";
    /**
     * Request code handed to the Play Services error dialog so its result can be matched when it
     * returns.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";

    /**
     * Splash image view, looked up and filled in onCreate.
     */
    private ImageView imgSplash = null;

    private String regid = null;

    /** flag set to true once loading has started, so initialization only runs once */
    private boolean mLoading = false;

    /**
     * caches a positive security check so the hook detection is not repeated
     */
    private boolean itsSecureInstance = false;

    /**
     * init splash screen and progress indicator
     * @param savedInstanceState instance supplied to the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        StepsLogHelper.enterActivity(this, this);

        this.setContentView(R.layout.activity_start);

        this.imgSplash = (ImageView) findViewById(R.id.imgSplash);
        this.imgSplash.setImageResource(R.drawable.splash);

        ProgressBar progressBar = findViewById(R.id.progressBar1);
        // Tints the indeterminate spinner with the venue primary colour; MULTIPLY blends that
        // colour with the drawable's own pixels instead of replacing them.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.venue_primary_default), PorterDuff.Mode.MULTIPLY);

    }

    /**
     * registers the push token and starts initialization, warning first on rooted devices
     */
    @Override
    public void onResume() {

        super.onResume();

        // onResume runs again after dialogs close or the user returns from other screens, so
        // without this guard the token upload and initialization would repeat on every resume.
        if(!this.isLoading()) {

            // Set before any asynchronous work starts, so a resume that arrives while loading is
            // still under way skips the whole block.
            this.setLoading(true);

            // Token registration failures are only printed, so a problem here never stops startup.
            try {
                // When no token is available yet, nothing is sent on this resume.
                if (FirebaseInstanceId.getInstance().getToken() != null){
                    this.sendRegistrationIdToBackend(this, FirebaseInstanceId.getInstance().getToken());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the environment fails the security check, nothing further runs and the splash
            // with its spinner stays on screen.
            if(this.itsSecure()) {

                // The root warning appears only when isMultiResume returns false and the RootBeer
                // check reports root; in every other case initialization starts at once.
                if(!this.isMultiResume() && new RootBeer(this).isRooted()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Warning");
                    builder.setMessage("It looks like your device has been rooted. Continue at your own risk.");

                    // The dialog cannot be dismissed and has only a Continue button, so the user's
                    // only way forward is to start initialization.
                    builder.setCancelable(false);

                    builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            initialize();
                        }
                    });


                    RootDialogHandler.getSingleton().show(this, builder.create());

                } else {

                    this.initialize();
                }


            }

        }

    }

    /**
     *  Get the initialization bundle.
     * @return the bundle.
     */
    private final Bundle getInitializationBundle(){

        // A new bundle is built on each call; its single flag tells the destination activity to
        // request the terms.
        Bundle lBundle = new Bundle();
        lBundle.putBoolean("CoreActivity/INTENTKEY_SHOULD_REQUEST_TERMS", true);

        return lBundle;

    }

    /**
     * Once the app settings have been established, fetch all available venues.
     */
    private final void onPrepareVenues(){

        if(this.itsSecure()) {

            try {

                TXDApplication lApplication = (TXDApplication) getApplication();

                // Both callbacks switch to the UI thread before they show dialogs or start
                // activities.
                lApplication.getIOrderClient().getVenues(-1L, -1L, new VenuesCallback() {

                    @Override
                    public final void onRequestFailed(JSONObject pRequestBody, final com.ixvonor.api.response.ApiError pApiError) {

                        super.onRequestFailed(pRequestBody, pApiError);

                        Log.d("TXD/API", "request failed "+pRequestBody);

                        StartActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The label "2 caused error" marks this stage in the log and in
                                // the retry log line; Retry calls initialize, which restarts the
                                // chain from the style fetch.
                                StartActivity.this.onFirstLoadFail(StartActivity.this, "2 caused error", pApiError);
                            }
                        });

                    }

                    @Override
                    public final void onRequestResult(iOrderClient pClient, ApiResponse pResponse, VenuesResponse pVenuesResponse) {

                        super.onRequestResult(pClient, pResponse, pVenuesResponse);

                        // Built here so the final reference can be captured by the UI-thread
                        // runnable below.
                        final Bundle lBundle = StartActivity.this.getInitializationBundle();

                        StartActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Deep links in the launching intent are handled before the next
                                // screen is chosen.
                                checkDeepLinks();

                                if (itsSecure()) {

                                    // With a current venue, the favourite venues are copied into
                                    // the Favourite table and VenueActivity opens; without one,
                                    // NearbyVenueListActivity opens.
                                    if (Accessor.getCurrent().getCurrentVenue() != null) {

                                        ExpressionCollection<Filter> filterCollection = new ExpressionCollection<>();
                                        // Selects venues whose isFavourite column matches 1,
                                        // ordered by name ascending.
                                        filterCollection.add(new Filter("isFavourite", 1, true));

                                        ExpressionCollection<Order> orderCollection = new ExpressionCollection<>();
                                        orderCollection.add(new Order("name", OrderDirection.Ascending));

                                        List<Venue> venueList = Accessor.getCurrent().getVenues().getAll(filterCollection, orderCollection);

                                        // Inserts one Favourite per selected venue, keyed by its
                                        // bookmarked date and venue id. Each pass through here
                                        // repeats the inserts, and the DAO decides what happens to
                                        // an id that is already stored.
                                        for (Venue pVenue : venueList) {
                                            Favourite favourite = new Favourite(pVenue.getBookmarkedDate(), pVenue.getId());
                                            Accessor.getCurrent().getDaoSession().getFavouriteDao().insert(favourite);
                                        }

                                        StartActivity.this.onManageExit(new Runnable() {
                                            @Override
                                            public final void run() {

                                                final Intent intent = new Intent();
                                                intent.putExtras(lBundle);

                                                intent.setClass(StartActivity.this, VenueActivity.class);

                                                // VenueActivity starts only once the style request
                                                // reports back; the listener ignores both the style
                                                // and the error, so a failed style fetch still moves
                                                // on.
                                                StyleHelper.getInstance().getStyle(new StyleHelper.OnStyleFinderCompletionListener() {
                                                    @Override
                                                    public void onStyleFinderCompletionListener(JSONObject styleJSON, APIError error) {
                                                        StartActivity.this.startActivity(intent);
                                                        // Finishing removes the splash from the back stack,
                                                        // so Back from the next screen does not return here.
                                                        StartActivity.this.finish();
                                                    }
                                                });
                                            }
                                        });


                                    } else {

                                        StartActivity.this.onManageExit(new Runnable() {
                                            @Override
                                            public final void run() {

                                                final Intent intent = new Intent();
                                                intent.putExtras(lBundle);

                                                intent.setClass(StartActivity.this, NearbyVenueListActivity.class);

                                                StartActivity.this.startActivity(intent);
                                                StartActivity.this.finish();
                                            }
                                        });

                                    }
                                }

                            }
                        });

                    }

                });

            } catch (JSONException e) {
                // A JSONException from building the request is only printed; no dialog appears and
                // the splash stays on screen.
                e.printStackTrace();
            }

        }

    }

    /**
     * execute a deep link URI and perform some checks
     * @param pUri The URI to execute.
     * @return boolean True if the link was successfully executed, false if not.
     */
    public static boolean executeDeepLink(Uri pUri, CoreActivity pActivity){

        boolean isValidate = false;

        // Only links that the helper accepts as reset-password links are executed; all others are
        // logged and the method returns false.
        if(DeepLinkHelper.isValidateResetPasswordLink(pUri)) {

            isValidate = true;

            DeepLinkManager deepLinkListener = new DeepLinkManager(pUri, pActivity);
            // The manager runs the link with the given activity as its context.
            deepLinkListener.execute();

        } else {
            DeepLinkHelper.logInvalidUrl(pUri);
        }

        return isValidate;
    }

    /**
     * The method to initialize the user details, venue details and styling
     */
    private final void initialize(){

        // Captured before the style request, so the branch below uses the venue state from the
        // time of the call.
        boolean lIsFirstTime = (Accessor.getCurrent().getCurrentVenue() == null);

        StyleHelper.getInstance().getStyle(new StyleHelper.OnStyleFinderCompletionListener() {
            @Override
            public void onStyleFinderCompletionListener(JSONObject styleJSON, APIError error) {

                // A style error ends in the retry dialog and no navigation takes place.
                if (error != null) {
                    // Error code 1009 is swapped for the connection-timed-out error before it is
                    // copied into the ApiError type that onFirstLoadFail takes.
                    if (error.getCode() == 1009) {
                        error = APIError.connectionTimedOutError();
                    }

                    final com.ixvonor.api.response.ApiError modifiedError = new com.ixvonor.api.response.ApiError(error.getCode(), error.getTitle(), error.getMessage());

                    StartActivity.this.onFirstLoadFail(StartActivity.this, "1 caused error", modifiedError);
                } else {

                    if (itsSecure()) {

                        VenueActivity.onInitializeGeoDependencies();

                        // On a first run the venue list is fetched; later runs route by the stored
                        // open-app setting.
                        if (lIsFirstTime) {


                            Log.d("TXD/API", "doing first time to nearby");
                            StartActivity.this.onPrepareVenues();

                        } else {

                            // Loads the global settings row; if it is missing, it is recreated
                            // with defaults so the lookup below always has an object to read.
                            DaoAppSetting appSetting = Accessor.getCurrent().getDaoSession().getDaoAppSettingDao().load(DaoAppSetting.GLOBAL_SETTING_ID);

                            Log.d("TXD/API", "got app setting? " + appSetting);

                            if (appSetting == null) {

                                Log.e("TXD/API", "Detected missing migration dependency. { daoAppSetting }");
                                appSetting = DaoAppSetting.onInsertOrReplaceGlobalDaoAppSetting(Accessor.getCurrent().getDaoSession(), StartActivity.this);
                                Log.d("TXD/API", "created a default setting");
                            }

                            // Resolution order: the stored openAppWith string if it is non-null
                            // and non-empty, otherwise the style's default string. If no enum
                            // matches, the null result leads to the fallback branch below.
                            final EOpenAppWith lOpenAppSettingEnum = (EOpenAppWith) ((appSetting.getOpenAppWith() != null && (!appSetting.getOpenAppWith().isEmpty())) ? Util.getApiEnumForString(EOpenAppWith.class, appSetting.getOpenAppWith())
                                    : Util.getApiEnumForString(EOpenAppWith.class, StyleHelper.getInstance().getOpenAppWithDefaultSetting()));

                            Log.d("TXD/API", "detching open app with setting " + (lOpenAppSettingEnum != null ? lOpenAppSettingEnum.getApiEquivalent() : null) + " when styles are " + StyleHelper.getInstance().getOpenAppWithDefaultSetting());

                            final Bundle lBundle = StartActivity.this.getInitializationBundle();

                            if (lOpenAppSettingEnum != null) {

                                // NEAREST depends on a location fix, so it has its own routing;
                                // every other value opens its activity directly.
                                if (lOpenAppSettingEnum.equals(EOpenAppWith.NEAREST)) {

                                    try {

                                        // Without a plausible device location, startup falls back
                                        // to browse all.
                                        if (SettingsFragment.isDeviceLocationPlausible(StartActivity.this)) {

                                            Accessor.getCurrent().getClosestVenues(StartActivity.this, false, new Accessor.INearestVenueResultListener() {

                                                @Override
                                                public void onNearestVenueResult(@NonNull List<com.ixvonor.data.Venue> nearestVenueList, double searchRadius) {

                                                    // Example: current venue 12 and nearest list [15,
                                                    // 20] makes 15 current; a list headed by 12 leaves
                                                    // it unchanged; an empty list keeps the current
                                                    // venue as it is.
                                                    long venueId = Accessor.getCurrent().getCurrentVenueId();

                                                    if (!(nearestVenueList.isEmpty())) {

                                                        if (venueId != nearestVenueList.get(0).getId()) {
                                                            Accessor.getCurrent().setCurrentVenue(nearestVenueList.get(0).getId());
                                                        }

                                                    }

                                                    // In this branch the screen opens first and deep
                                                    // links are checked afterwards.
                                                    StartActivity.this.onManageExit(new Runnable() {
                                                        @Override
                                                        public final void run() {

                                                            lOpenAppSettingEnum.openActivity(StartActivity.this, true, lBundle);
                                                        }
                                                    });

                                                    StartActivity.this.checkDeepLinks();

                                                }

                                                @Override
                                                public void onFailure(int failure) {
                                                    // The failure code is ignored; deep links are
                                                    // checked and the nearby list opens instead.
                                                    StartActivity.this.onManageExit(new Runnable() {
                                                        @Override
                                                        public final void run() {

                                                            StartActivity.this.checkDeepLinks();
                                                            EOpenAppWith.NEARBY.openActivity(StartActivity.this, true, lBundle);
                                                        }
                                                    });
                                                }
                                            });

                                        } else {

                                            StartActivity.this.onManageExit(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    // default to the browse all
                                                    StartActivity.this.checkDeepLinks();
                                                    EOpenAppWith.BROWSE_ALL.openActivity(StartActivity.this, true, lBundle);
                                                }
                                            });

                                        }

                                    } catch (Exception pException) {

                                        // Any exception from the location check or the
                                        // nearest-venue request leads to browse all; this path
                                        // does not check deep links.
                                        pException.printStackTrace();

                                        StartActivity.this.onManageExit(new Runnable() {
                                            @Override
                                            public final void run() {
                                                // default to the browse all
                                                EOpenAppWith.BROWSE_ALL.openActivity(StartActivity.this, true, lBundle);
                                            }
                                        });

                                    }

                                } else {

                                    // Non-nearest settings open their activity, and deep links are
                                    // checked afterwards.
                                    StartActivity.this.onManageExit(new Runnable() {
                                        @Override
                                        public final void run() {
                                            lOpenAppSettingEnum.openActivity(StartActivity.this, true, lBundle);
                                        }
                                    });

                                    StartActivity.this.checkDeepLinks();

                                }

                            } else {

                                // An unmatched setting string opens the default from StyleHelper,
                                // without a deep link check.
                                StartActivity.this.onManageExit(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // fall back to the default open-app setting
                                        StyleHelper.DEFAULT_OPEN_APP_WITH.openActivity(StartActivity.this, true, lBundle);
                                    }
                                });

                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * checks that no hooking library or app is installed; a positive result is cached
     * once the hook lists are non-empty
     * @return true if the environment is considered secure
     */
    private boolean itsSecure() {

        // already secure?
        if (this.itsSecureInstance)
            return true;

        // The environment counts as secure only when neither a hooked library nor a hooked app is
        // detected.
        boolean secure = !SecurityHelper.isHookedLibInstalled() && !SecurityHelper.isHookedAppInstalled(this.getPackageManager());

        // A positive result is cached only when both hook lists are non-empty; otherwise each
        // later call runs the detection again. A negative result is never cached.
        if (secure && (SecurityHelper.getHookedAppList().length != 0) && (SecurityHelper.getHookedLibList()).length != 0) {
            this.itsSecureInstance = true;
        }

        return secure;
    }

    /**
     * Reads any deep link carried by the launching intent and executes it, but only while the
     * security check passes.
     */
    private void checkDeepLinks() {

        if (itsSecure()) {

                Log.d("TXD/API5", "check deeplinks");
                // Non-null links go to executeDeepLink; a failure to receive a link is only
                // logged.
                DeepLinkHelper.DeepLinkListener mDeepLinkListener = new DeepLinkHelper.DeepLinkListener() {

                    @Override
                    public void onReceiveDeepLink(Uri uri) {
                        if (uri != null) {
                            StartActivity.executeDeepLink(uri, StartActivity.this);
                        }
                    }

                    @Override
                    public void onFailReceiveDeepLink() {
                        Log.d("TXD/API", "deep link failed ");
                    }
                };

                // Uses this activity's current intent, so the link that launched the app is the
                // one examined.
                DeepLinkHelper.getDeepLinkUrl(this, this.getIntent(), mDeepLinkListener);
        }
    }


    /**
     * runs the given exit action
     */
    private final void onManageExit(Runnable pExitDispatcher) {

        // Runs synchronously on the caller's thread. Every move to the next screen in initialize
        // and onPrepareVenues goes through here.
        pExitDispatcher.run();

    }

    /**
     * notification about api errors events
     * @param pContext The context used to build the dialog.
     */
    private final void onFirstLoadFail(final Context pContext, final String pTask, ApiError pError){

        TXDAlertDialogBuilder builder = new TXDAlertDialogBuilder(pContext);

        if (pTask != null) {
            Log.d("TXD/API", pTask);
        }

        // HTTP code 1009 is replaced by a 1001 timed-out error whose message contains a %s
        // placeholder.
        if(pError.getHttpCode() == 1009){
            pError = new ApiError(1001, "The request has timed out", "%s cannot be displayed because the request timed out.\n\nPlease check you cellular network or connect to a nearby WiFi network and try again.\n\n(C1001)");
        }

        builder.setTitle(pError.getTitle());
        // The %s is filled with the app name; a message without a placeholder prints unchanged,
        // because String.format ignores extra arguments.
        builder.setMessage(String.format(pError.getMessage(), pContext.getResources().getString(R.string.settings_app_appname)));
        builder.setCancelable(false);

        StyleHelper.getInstance().styleAlert(builder);

        // The dialog cannot be cancelled and has only Retry, which calls initialize directly;
        // mLoading stays true, so onResume does not restart the chain as well.
        RootDialogHandler.getSingleton().show(this, builder, new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>(){{

            put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>("Retry", new DialogInterface.OnClickListener(){

                @Override
                public final void onClick(DialogInterface pDialog, int which) {

                    Log.e("TXD/API", "StartActivity initialization failure. ("+pTask+")");
                    StartActivity.this.initialize();
                }
            }));
        }});

    }

    // Checks that Google Play Services are available on the device.
    private boolean checkPlayServices()
    {

        // For any non-success result, a recoverable error shows the Play Services dialog and an
        // unrecoverable one finishes the activity; both paths return false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else
            {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;

    }

    private String getSimpleName(){
        return "GCMPreferences";
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // The version code comes from the installed package info; a missing package is
            // rethrown as an unchecked exception.
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * The lint suppression covers the anonymous AsyncTask, which holds a reference to this
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    private void sendRegistrationIdToBackend(Context pContext, String token)
    {
        Log.d(TAG, "sendRegistrationIdToBackend");

        // Captured as finals so the background thread can use them.
        final Accessor accessor = Accessor.getCurrent();
        final StartActivity sStartActivity = this;

        new AsyncTask<Void, Void, JSONObject>(){

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected JSONObject doInBackground(Void... params)
            {

                try
                {
                    // The request body holds two JSON objects, "user" and "device".
                    HashMap<String, Object> body = new HashMap<>();

                    JSONObject user = new JSONObject();

                    Preferences prefs = accessor.getPreferences();

                    // Get any existing credentials
                    if(accessor.hasUserDetails())
                    {

                        // The email address is sent only when user details exist; the auth token
                        // is never added, only logged.
                        if(prefs.getEmailAddress() != null){
                            user.put("emailAddress", prefs.getEmailAddress());
                        }

                        if(prefs.getXAuthToken() != null){

                            Log.e("TXD/API", "Should we be transmitting the X-Auth-Token on the StartActivity for RegistrationIdToBackend?");
                        }

                    }

                    // Append the device id when it is not empty
                    String lDeviceID = prefs.getDeviceIdentifier();

                    // An empty device id is left out. A null id throws here and, like any
                    // exception in this block, makes the task return null before anything is sent.
                    if(!lDeviceID.equalsIgnoreCase("")){
                        user.put("deviceId", lDeviceID);
                    }

                    body.put("user", user);

                    // Add the Device
                    JSONObject device = new JSONObject();
                    device.put("version", android.os.Build.VERSION.RELEASE);
                    // Example: manufacturer "Acme" and model "X1" give "Acme X1".
                    device.put("model", String.format("%s %s", android.os.Build.MANUFACTURER, android.os.Build.MODEL));
                    // The device type string comes from the screen size class checked in isTablet.
                    if (isTablet(pContext))
                    {
                        device.put("type", "Android - Tablet");
                    }
                    else
                    {
                        device.put("type", "Android - Phone");
                    }
                    device.put("token", token);
                    body.put("device", device);
                    // Posts the body to the registration API method named in resources, for the
                    // stored venue id; onPostExecute ignores the result.
                    return Accessor.getCurrent().fetchJSON(accessor.getPreferences().getVenueId(), sStartActivity.getResources().getString(R.string.settings_api_method_registerPN), body, null);
                } catch (Exception e)
                {
                    // Any failure, including a failed request, is swallowed and nothing is
                    // reported.
                    return null;
                }

            }

            @Override
            protected void onPostExecute(JSONObject result)
            {
                super.onPostExecute(result);
            }

        }.execute((Void)null);

    }


    private static boolean isTablet(Context pContext) {
        // Masks the screen size bits from screenLayout. The size constants ascend from small to
        // xlarge, so large and xlarge screens count as tablets and small or normal ones as phones.
        return (pContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Set whether the application is loading.
     * @param loading Whether the application is loading.
     */
    public final void setLoading(boolean loading){

        // Setting this back to false lets the next onResume run the whole start chain again.
        this.mLoading = loading;

    }

    /**
     * Get whether the application is loading.
     * @return boolean Whether the application is loading.
     */
    private final boolean isLoading(){

        return this.mLoading;

    }
}
