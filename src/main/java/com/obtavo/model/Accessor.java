/*
 * Acts as the app-wide service object: it keeps the current venue, sales area, menu, ordering mode
 * and wait time, mostly persisted in Preferences and loaded through the DaoSession. Basket calls
 * pass through BasketManager, keyed by the current sales-area id and ordering mode, so changing
 * either one switches which basket is used. API calls build a credentials JSON object, wrap it
 * under "request", post it to the configured URL and parse the reply. It also records started
 * CoreActivity instances in order and notifies lifecycle listeners. It resolves the device
 * location with a GPS-first, timed fallback and returns venues sorted by distance. setDaoSession
 * must be called before any DAO-backed method, because the session field starts null.
 */
package com.obtavo.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.login.LoginManager;
import com.google.android.gms.maps.model.LatLng;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.AztecSalesArea;
import com.ixvonor.data.DaoFilterSetting;
import com.ixvonor.data.DaoFilterSettingDao;
import com.ixvonor.data.DaoSession;
import com.ixvonor.data.DaoVenueMetadata;
import com.ixvonor.data.DaoVenueMetadataDao;
import com.ixvonor.data.Favourite;
import com.ixvonor.data.IBasketableVisitor;
import com.ixvonor.data.MenuDao;
import com.ixvonor.data.VenueDao;
import com.ixvonor.events.EventLocationUpdated;
import com.ixvonor.events.EventUserSignInStateChanged;
import com.ixvonor.events.EventWaitTimeChanged;
import com.ixvonor.global.BasketManager;
import com.ixvonor.services.TXDLoginManager;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.TXDApplication;
import com.obtavo.txdvenues.dialogs.LocationProgressDialog;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.Http;
import com.obtavo.util.TryResult;
import com.obtavo.util.Util;
import com.alnomex.profile.ProfileManager;
import com.alnomex.termsdialog.mvp.presenter.TermsHelper;

import io.card.payment.CardIOActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as a LocationListener: onLocationChanged is called by the platform and by the location
 * flow in getClosestVenues.
 */
public class Accessor extends com.obtavo.model.generated.Accessor implements LocationListener {

    protected Context _context = null;
    /**
     * Created lazily by getPreferences, so code should call the getter and not read the field
     * directly.
     */
    protected Preferences _Preferences = null;
    /**
     * Stays null until setDaoSession is called; every basket, venue, menu and filter method
     * dereferences it.
     */
    protected DaoSession _daoSession = null;

    /* Location Code */
    protected LatLng mCurrentLocation = null;

    private com.ixvonor.data.Basket.EOrderingMode mOrderingMode = com.ixvonor.data.Basket.EOrderingMode.ORDER_AND_PAY;
    /**
     * In-memory copy of the venue whose id is stored in Preferences; null means it must be
     * reloaded on the next getCurrentVenue call.
     */
    private com.ixvonor.data.Venue mCurrentVenue = null;
    /**
     * Default wait time used until setWaitTime is called.
     */
    private int mCurrentWaitTime = 20;

    /**
     * Failure codes handed to INearestVenueResultListener.onFailure.
     */
    public static final int VENUES_UNAVAILABLE				= 1;
    public static final int LOCATION_MANAGER_UNAVAILABLE	= 3;
    public static final int LOCATION_NOT_FOUND				= 0;
    public static final int LOCATION_PERMISSIONS_UNAVAILABLE = 2;
    public static final int CODE_REQUEST_INTENT_SHARE 		= 433;
    /**
     * Nanoseconds per millisecond; 1,000,000 ns make 1 ms.
     */
    public static final double MILLI_TO_NANO			    = 1000000D;
    /**
     * Equals 1e9, the nanoseconds in one second, so dividing a System.nanoTime difference by it
     * gives seconds; for example, 2.5e9 ns gives 2.5.
     */
    public static final double NANO_VALUE_TO_THOUSAND_MILLI = (MILLI_TO_NANO * 1000D);
    
    /**
     * Registered activities in start order; the last entry is treated as topmost. The list also
     * serves as the lock for all access to it.
     */
    private final List<CoreActivity> mActivityList;
    public final List<IActivityLifeCycleListener> getActivityLifeCycleListeners() { return mActivityLifeCycleListeners; }
    /**
     * Notified while the activity-list lock is held; the TermsHelper is added to it in the
     * constructor.
     */
    private final List<IActivityLifeCycleListener> mActivityLifeCycleListeners;

    /**
     * How long getClosestVenues waits for a GPS fix before falling back, here 2000 ms.
     */
    public static final long LOCATION_TIME_OUT_MILLIS = (2 * 1000);

    protected LocationManager mLocationManager;
    
    /**
     * Callback for getClosestVenues; exactly one of its methods is invoked per request.
     */
    public static interface INearestVenueResultListener {
    	
        /**
         * The list is ordered nearest first and may be empty when no venue qualifies; it is never
         * null.
         */
        public void onNearestVenueResult(@NonNull List<com.ixvonor.data.Venue> pNearestVenues, double pGetClosestVenuesTimeMilli);

        /**
         * Receives one of the LOCATION_* or VENUES_UNAVAILABLE constants.
         */
        public void onFailure(int pTrueReason);

    }

	/**
	 * Receives callbacks from registerActivityDidStart and registerActivityDidStop, only when the
	 * list actually changes.
	 */
	public static interface IActivityLifeCycleListener {

		public void onActivityStarted(final CoreActivity activity);

		public void onActivityFinished(final CoreActivity activity);

	}

    private final ConnectivityManager mConnectivityManager;
	private final BasketManager mBasketManager;
	private final TermsHelper mTermsHelper;
    
    /**
     * Fetches the system services once and reuses them; the TermsHelper is subscribed at once, so
     * it sees every activity registered afterwards.
     */
    public Accessor(Context context) {
        super(context);
        this._context = context;

        this.mActivityList 				= new ArrayList<>();
        this.mActivityLifeCycleListeners = new ArrayList<>();
        this.mLocationManager 			= (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
        this.mConnectivityManager 		= (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.mBasketManager 			= new BasketManager();
        this.mTermsHelper 				= new TermsHelper();

		getActivityLifeCycleListeners().add(getTermsHelper());
    }

    /**
     * Lazy initialisation without synchronisation: the first caller creates the instance and later
     * calls reuse it.
     */
    public Preferences getPreferences() {
        if (this._Preferences == null) this._Preferences = new Preferences(this._context);
        return this._Preferences;
    }

    public LatLng getCurrentLocation() { return this.mCurrentLocation; }

    public long getCurrentVenueId() { return getPreferences().getVenueId(); }

	public final com.ixvonor.data.Basket.EOrderingMode getOrderingMode() { return mOrderingMode; }

	/**
	 * Each basket operation below uses the triple (session, current sales-area id, ordering mode),
	 * so with no sales area selected they all act on the basket keyed by -1.
	 */
	public final com.ixvonor.data.Basket getCurrentBasket() {
		return (getBasketManager().getBasket(getDaoSession(), getCurrentSalesAreaId(), getOrderingMode()));
	}

	public final void clearCurrentBasket() {
		getBasketManager().clearBasket(getDaoSession(), getCurrentSalesAreaId(), getOrderingMode());
	}

	public final void setCurrentBasketResponseItems(List<IBasketableVisitor.Basketable> pItems) {
		getBasketManager().setCurrentBasketResponseItems(getDaoSession(), getCurrentSalesAreaId(), getOrderingMode(), pItems);
	}

	public final void resetCurrentBasket() {
		getBasketManager().resetBasket(getDaoSession(), getCurrentSalesAreaId(), getOrderingMode());
	}

	public final void resetCurrentBasketResponseItemsCache() {
		getBasketManager().resetCurrentBasketResponseItems(getDaoSession(), getCurrentSalesAreaId(), getOrderingMode());
	}

	public final List<IBasketableVisitor.Basketable> getCurrentBasketResponseItems() {
		return (getBasketManager().getCurrentBasketResponseItems(getDaoSession(), getCurrentSalesAreaId(), getOrderingMode()));
	}

	/**
	 * Returns -1 when no sales area is selected; for example, a stored id of 0 makes
	 * getCurrentSalesArea return null, and this method then returns -1.
	 */
	public final long getCurrentSalesAreaId() {
		final AztecSalesArea aztecSalesArea = getCurrentSalesArea();

		return ((aztecSalesArea != null) ? (aztecSalesArea.getId().longValue()) : (-1L));
	}

	/**
	 * Unlike getCurrentBasket, this ignores the current ordering mode and sales area and always
	 * uses ORDER_AND_PAY with the given id.
	 */
	public final com.ixvonor.data.Basket getOrderAndPayBasket(final long pSalesAreaId) {
		return (getBasketManager().getBasket(getDaoSession(), pSalesAreaId, com.ixvonor.data.Basket.EOrderingMode.ORDER_AND_PAY));
	}

	/**
	 * Returns null when there is no current basket, not an empty string.
	 */
	public final String getCurrentTimeSlot() {
		final com.ixvonor.data.Basket basket = getCurrentBasket();

		return ((basket != null) ? (basket.getTimeSlot()) : (null));
	}

    public DaoSession getDaoSession() { return this._daoSession; }

    public void setDaoSession(DaoSession daoSession) { this._daoSession = daoSession; }


    /**
     * True as soon as at least one filter row of any mode is stored.
     */
    public final boolean isFiltersEnabled() {
		return (getCurrent().getDaoSession().getDaoFilterSettingDao().count() > 0);
	}

	/*
	* Checks whether any filter of the given mode is stored.
	* */
	public final boolean isFiltersEnabled(Long pFilterMode) {
		return (getCurrent().getDaoSession().getDaoFilterSettingDao().queryBuilder()
				.where(DaoFilterSettingDao.Properties.FilterMode.eq(pFilterMode))
				.count() > 0);
	}

	/**
	 * Returns null when no venue has the id; limit(1) stops the query after the first match.
	 */
	public final com.ixvonor.data.Venue getVenueById(final long pVenueId) {
		final List<com.ixvonor.data.Venue> venues = getCurrent().getDaoSession().getVenueDao().queryBuilder()
				.where(VenueDao.Properties.Id.eq(pVenueId))
				.limit(1)
				.list();

		return ((!venues.isEmpty()) ? (venues.get(0)) : (null));
	}

	public int currentWaitTime() {
		return mCurrentWaitTime;
	}

	/**
	 * Listeners are notified only on a real change: going from 20 to 25 posts one
	 * EventWaitTimeChanged, while setting 25 again posts nothing.
	 */
	public void setWaitTime(int pWaitTime) {
		final boolean lChanged = ((mCurrentWaitTime != pWaitTime));

		mCurrentWaitTime = pWaitTime;

		if (lChanged)EventBus.getDefault().post(new EventWaitTimeChanged(currentWaitTime()));
	}

	/**
	 * Loads lazily by row id from the preference-stored venue id. If the load returns null, the
	 * field stays null and every later call queries again.
	 */
	public com.ixvonor.data.Venue getCurrentVenue() {
		if (mCurrentVenue == null) {
			mCurrentVenue = getDaoSession().getVenueDao().loadByRowId(getCurrentVenueId());
		}

		return mCurrentVenue;
	}

	/**
	 * Only positive ids are looked up; 0 or -1 mean no selection and return null without touching
	 * the DAO.
	 */
	public final AztecSalesArea getCurrentSalesArea() {
		final long salesAreaId = getPreferences().getSalesAreaId();

		return ((salesAreaId > 0) ? (getDaoSession().getAztecSalesAreaDao().load(salesAreaId)) : (null));
	}

	/**
	 * Only logs when no sales area is selected, so callers receive no signal that nothing was
	 * reset.
	 */
	public void resetSalesAreaMenus() {
		final AztecSalesArea aztecSalesArea = getCurrentSalesArea();

		if (aztecSalesArea != null) {
			aztecSalesArea.resetMenus();
		} else {
			Log.e("TXD/APP", "Attempted to reset the Menus for a null AztecSalesArea reference.");
		}
	}

    /**
     * Clearing the session's entity cache together with the cached venue forces the next reads to
     * come from the database.
     */
    public void clearCurrentVenueCache() {
		getDaoSession().clear();

		mCurrentVenue = null;
	}

	public final void setCurrentMenuId(final long pMenuId) {
		getPreferences().setMenuId(pMenuId);
	}

    public final long getCurrentMenuId() { return getPreferences().getMenuId(); }

	/**
	 * The menu is resolved only during an ordering process; otherwise the id is 0 and the method
	 * returns null.
	 */
	public final com.ixvonor.data.Menu getCurrentMenu(final CoreActivity pCoreActivity) {
		final long lMenuId = getCurrentMenuId(pCoreActivity);

		if (lMenuId > 0) {
			return (getDaoSession().getMenuDao().queryBuilder().where(MenuDao.Properties.MenuId.eq(lMenuId)).limit(1).unique());
		}

		return (null);
	}

	/**
	 * Gives 0 outside an ordering process even when a menu id is stored, which makes
	 * getCurrentMenu return null.
	 */
	public final long getCurrentMenuId(final CoreActivity pCoreActivity) {
		return ((pCoreActivity.isOrderingProcess()) ? (getPreferences().getMenuId()) : (0L));
	}

    public boolean checkForCache() { return false; }

    /**
     * All steps run in one transaction, so the venue switch and the visit metadata are written
     * together.
     */
    public void setCurrentVenue(final long pVenueId) {
		// The time is read once outside the transaction, so the stored visit time is the moment of
		// the call.
		final long lCurrentTimeMillis = System.currentTimeMillis();

		getDaoSession().runInTx(new Runnable() {

			@Override
			public void run() {
				// Drops the cached venue first so that the getCurrentVenue call below reloads the
				// new one.
				setCurrentVenue(null); // *** CLEAR OLD CACHE. ***

				getPreferences().setVenueId(pVenueId);
				// Resetting the sales area makes getCurrentSalesAreaId return -1, so the basket
				// cleared next is the one keyed by -1 for the current ordering mode.
				getPreferences().setSalesAreaId(-1L);

				clearCurrentBasket();

				setCurrentMenuId(0L);

				// *** RELOAD CLEAN CACHE FOR THE NEW VENUE. ***
				getCurrentVenue();

				// The first visit creates metadata with a count of 1; later visits update the time
				// and add one, so the third visit stores 3.
				DaoVenueMetadata metadata = getDaoSession().getDaoVenueMetadataDao().load(pVenueId);

				if (metadata == null) {
					metadata = new DaoVenueMetadata(pVenueId, lCurrentTimeMillis, 1);
				} else {
					metadata.setLastVisitedMillis(lCurrentTimeMillis);
					metadata.setVisitCount(metadata.getVisitCount() + 1);
				}

				// insertOrReplace covers both the new and the existing metadata row with one call.
				getDaoSession().getDaoVenueMetadataDao().insertOrReplaceInTx(metadata);
				// Clears the identity cache after the writes; mCurrentVenue keeps the entity
				// loaded just above.
				getDaoSession().clear();
			}

		});
    }

    /**
     * Returns the favourite venue with the latest stored visit time, or null when no favourite has
     * visit metadata.
     */
    public final com.ixvonor.data.Venue getMostRecentFavouriteVenue() {
    	final List<Favourite> lFavourites = getDaoSession().getFavouriteDao().loadAll();
    	final List<Long> lFavVenueIds     = new ArrayList<>(lFavourites.size());

    	for (final Favourite lFav : lFavourites) {
    		// The favourite's own id is used as the venue id for the lookup below.
    		lFavVenueIds.add(lFav.getId());
    	}

		final List<com.ixvonor.data.Venue> lFavVenues = getDaoSession().getVenueDao().queryBuilder().where(VenueDao.Properties.Id.in(lFavVenueIds)).list();

		// The list is reused so that it keeps only the favourite ids that still match a stored
		// venue.
		lFavVenueIds.clear();

    	for (final com.ixvonor.data.Venue lFavVenue : lFavVenues) {
			lFavVenueIds.add(lFavVenue.getId());
		}

		// Sorting by last visit time in descending order puts the most recently visited favourite
		// first.
		final List<DaoVenueMetadata> lMetadata = getDaoSession().getDaoVenueMetadataDao().queryBuilder()
				.where(DaoVenueMetadataDao.Properties.VenueId.in(lFavVenueIds))
				.orderDesc(DaoVenueMetadataDao.Properties.LastVisitedMillis).list();

		return ((!lMetadata.isEmpty()) ? (getDaoSession().getVenueDao().loadByRowId(lMetadata.get(0).getVenueId().longValue())) : (null));
	}

	private void setCurrentVenueId(long pVenueId) { getPreferences().setVenueId(pVenueId); }

    public JSONObject fetchJSON(long venueId, String method) { return (fetchJSON(venueId, method, (String) null)); }

    public JSONObject fetchJSON(long venueId, String method, String urlPortion) { return (fetchJSON(venueId, method, null, urlPortion)); }

    public JSONObject fetchJSON(long venueId, String method, Map<String, Object> params) { return (fetchJSON(venueId, method, params, null)); }

    /**
     * Returns null when the request could not be sent or when the reply is not valid JSON; parse
     * errors are swallowed.
     */
    public JSONObject fetchJSON(long venueId, String method, Map<String, Object> params, String urlPortion) {
        try {
            String json = fetchJSONRaw(venueId, method, params, urlPortion);

            if (json != null) {
                return (Util.parseJSON(json));
            }

            return (null);
        } catch (JSONException ex) { return (null); }
    }

    public String getAPIUrl() { return this._context.getResources().getString(R.string.settings_api_url); }

	public final boolean hasUserDetails() {
		final String lEmail  = getCurrent().getPreferences().getEmailAddress();
		final String lAuth   = getCurrent().getPreferences().getXAuthToken();
		StyleHelper.getInstance().isUseNativeLogin(_context);
		
		return (((lEmail != null) && (!lEmail.isEmpty())) || ((lAuth != null) && (!lAuth.isEmpty())));
	}

	public boolean logWebCalls() { return (false); }

	public final boolean isSignedIn() {
		return (getPreferences().getIsSignedIn());
	}

	public void logout(final CoreActivity pCallingContext) {
		final String lTempXAuthToken = getPreferences().getXAuthToken();

		final boolean lWasSignedIn = (iOrderClient.isValidEntity(lTempXAuthToken));

		if (isFacebookPlausable(pCallingContext)) LoginManager.getInstance().logOut();

		TXDLoginManager.getInstance().onLogOut(pCallingContext);

		final Intent intent = new Intent("android.intent.action.REFRESH_VENUE");
		intent.putExtra("WasSignedUp", true);
		pCallingContext.sendBroadcast(intent);

		EventBus.getDefault().post(new EventUserSignInStateChanged(false, lWasSignedIn, false));
		ProfileManager.getInstance().updateProfileUI();
	}

	/**
	 * Every field except version and method-specific data comes from resources and Preferences.
	 * The device identifier is generated and persisted on first use, so later calls reuse the same
	 * UUID.
	 */
	@Deprecated
    public JSONObject createJSONRequestCredentials() throws JSONException {
        JSONObject json = new JSONObject();
        Preferences preferences = getCurrent().getPreferences();
        Resources resources = this._context.getResources();
        
        json.put("username", resources.getString(R.string.settings_api_username));
        json.put("password", resources.getString(R.string.settings_api_password));

        // If the package version cannot be read, the error is logged and the version key is left
        // out.
        try {
            json.put("version", TXDApplication.getVersion(this._context));
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("tag", e1.getMessage());
        }

        json.put("platform", resources.getString(R.string.settings_app_platform));

        String deviceID = preferences.getDeviceIdentifier();

        if ((deviceID == null) || (deviceID.equalsIgnoreCase(""))) {
            deviceID = UUID.randomUUID().toString();

            preferences.setDeviceIdentifier(deviceID);
        }

        json.put("userDeviceIdentifier", deviceID);

        String userEmailAddress = preferences.getEmailAddress();

        // The email is sent only when it is non-empty and the ordering mode is not PAY_MY_BILL.
        if ((userEmailAddress != null) && (!userEmailAddress.equalsIgnoreCase("")) && (getCurrent().getOrderingMode() != com.ixvonor.data.Basket.EOrderingMode.PAY_MY_BILL)) {
            json.put("userEmailAddress", userEmailAddress);
        }

        String xAuthToken = preferences.getXAuthToken();

        // The auth token is added only when present; with an empty token the request carries no
        // user token.
        if ((xAuthToken != null) && (!xAuthToken.isEmpty())) {
            json.put("X-Auth-UserToken", xAuthToken);
        }

        String loyaltyCode = preferences.getLoyaltyCode();

		if ((loyaltyCode != null) && (!loyaltyCode.equalsIgnoreCase(""))) {
			if ((getCurrent().getOrderingMode() == com.ixvonor.data.Basket.EOrderingMode.PAY_MY_BILL)) {
			}
		}

        return json;
    }
	
	public final String getLoyaltyCode() {
		return (getPreferences().getLoyaltyCode());
	}
	
	/**
	 * Builds the same fields as createJSONRequestCredentials, but URL-encodes each string value as
	 * UTF-8; the version is stored unencoded.
	 */
	@Deprecated
    public JSONObject createJSONRequestCredentialsURLEncoded() throws JSONException {
        JSONObject json = new JSONObject();
        Preferences preferences = getCurrent().getPreferences();
        Resources resources = this._context.getResources();

        // Any exception is caught for the whole block, so a failure part-way returns the fields
        // added so far.
        try {
            json.put("username", URLEncoder.encode(resources.getString(R.string.settings_api_username), "UTF-8"));
            json.put("password", URLEncoder.encode(resources.getString(R.string.settings_api_password), "UTF-8"));

            try {
                json.put("version", TXDApplication.getVersion(this._context));
            } catch (PackageManager.NameNotFoundException e1) {
                Log.e("tag", e1.getMessage());
            }

            json.put("platform", URLEncoder.encode(resources.getString(R.string.settings_app_platform), "UTF-8"));

            String deviceID = preferences.getDeviceIdentifier();

            if ((deviceID == null) || (deviceID.equalsIgnoreCase(""))) {
                deviceID = UUID.randomUUID().toString();

                preferences.setDeviceIdentifier(deviceID);
            }

            json.put("userDeviceIdentifier", URLEncoder.encode(deviceID, "UTF-8"));

            String userEmailAddress = preferences.getEmailAddress();

            if ((userEmailAddress != null) && (!userEmailAddress.equalsIgnoreCase("")) && (getCurrent().getOrderingMode() != com.ixvonor.data.Basket.EOrderingMode.PAY_MY_BILL)) {
                json.put("userEmailAddress", URLEncoder.encode(userEmailAddress, "UTF-8"));
            }

            String xAuthToken = preferences.getXAuthToken();

            if ((xAuthToken != null) && (!xAuthToken.isEmpty())) {
                json.put("X-Auth-UserToken", URLEncoder.encode(xAuthToken, "UTF-8"));
            }

            String loyaltyCode = preferences.getLoyaltyCode();

            if ((loyaltyCode != null) && (!loyaltyCode.equalsIgnoreCase(""))) {
            	if ((getCurrent().getOrderingMode() == com.ixvonor.data.Basket.EOrderingMode.PAY_MY_BILL)) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Builds the credentials object, adds the method and optional venue data and parameters, then
     * posts it nested as {"request": {...}} under a form key named "request". Returns the raw
     * reply on success; returns null on a JSON error or a failed post.
     */
    public String fetchJSONRaw(final long pVenueId, final String pMethod, final Map<String, Object> pParams, final String pUrlPortion) {
		final HashMap<String, Object> lPostDataPairs = new HashMap<>();
		JSONObject requestJSON = new JSONObject();

		try {
			JSONObject requestCredentialsJSON = createJSONRequestCredentials();

			requestCredentialsJSON.put("method", pMethod);

			// -1 means no venue; any other id is sent under both venueId and siteId.
			if (pVenueId != -1) {
				requestCredentialsJSON.put("venueId", pVenueId);
				requestCredentialsJSON.put("siteId", pVenueId);
			}

			requestCredentialsJSON.put("bundleIdentifier", this._context.getPackageName());

			// Caller parameters are written last, so a key that matches a credentials key replaces
			// it.
			if (pParams != null) {
				for (String key : pParams.keySet()) {
					requestCredentialsJSON.put(key, pParams.get(key));
				}
			}

			// Double nesting: the post field "request" holds an object whose own "request" key
			// holds the credentials and parameters.
			requestJSON.put("request", requestCredentialsJSON);

			lPostDataPairs.put("request", requestJSON);

			// The request carries credentials, so only the method name is logged.
			Log.d("TXD/API", "request: " + pMethod);
		} catch (JSONException e) {
			e.printStackTrace();

			return null;
		}

		String lResultString = null;

		// A null URL portion is replaced by an empty string, so the base API URL is used as is.
		final TryResult<String> tryResult = Http.tryPost(this._context, getAPIUrl() + ((pUrlPortion == null) ? ("") : (pUrlPortion)), lPostDataPairs);

		if ((tryResult != null) && (tryResult.isSuccess())) {
			lResultString = tryResult.getResult();

			logCall(pMethod, requestJSON, lResultString);

			return (lResultString);
		}

		// Failed calls are logged with an empty result, which logCall turns into a null result.
		logCall(pMethod, requestJSON, "");

		return (null);
    }

    /**
     * Does nothing unless logWebCalls returns true; it returns false here and is not final, so a
     * subclass can enable it.
     */
    protected void logCall(String pMethod, JSONObject pMethodCallJSON, String result) {
        if (!getCurrent().logWebCalls()) return;

        getCurrent().getPreferences();

        JSONObject response = null;

        if ((result == null) || (result.equalsIgnoreCase(""))) {
            result = null;
        } else {
            try {
                response = Util.parseJSON(result);
            } catch (JSONException e) {
            }
        }


        Resources resources = this._context.getResources();

        // The timestamp gives each call its own file, for example
        // call_getVenues_05-03-2020_14-07-09.txt.
        String logFile = "call_" + pMethod + "_" + (new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.ENGLISH)).format(new Date()) + ".txt";

        // The menupages method always writes to the same file name, so each logged call replaces
        // the previous one.
        if (pMethod.equalsIgnoreCase(resources.getString(R.string.settings_api_method_menupages))) {
            logFile = "call_" + pMethod + ".txt";
        }

        String logInfo = "";
        try {
            // Indents JSON by 3 spaces; when the reply was not JSON, the raw text is written
            // instead.
            logInfo = String.format("ApiRequest:\r%s\rResult:\r%s", pMethodCallJSON.toString(3), response != null ? response.toString(3) : result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        Util.createFileLog(logInfo, logFile);
    }


    /* Location Code */
    @Override
    public void onLocationChanged(Location pLocation) {
    	// Keeps only latitude and longitude; the fix's accuracy and time are not stored in the
    	// field.
    	mCurrentLocation = new LatLng(pLocation.getLatitude(), pLocation.getLongitude());
    	// The timestamp is persisted, so the age check in getClosestVenues also works across
    	// restarts.
    	setLastLocationUpdateMillis(System.currentTimeMillis());
    	
        EventBus.getDefault().post(new EventLocationUpdated());
    }

    @Override
    public void onProviderDisabled(String s) {
    	//STUB
    }

    @Override
    public void onProviderEnabled(String s) {
    	//STUB
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    	//STUB
    }

    private static final String _LAST_STYLE_DATE_KEY = "AutoGenSync_LastStyleDate";
	private static final Date _LAST_STYLE_DEFAULT_DATE = new Date(99, 1, 1, 0, 0, 0);	
    private static final String _LAST_LOCATION_UPDATE_MILLIS_KEY = "AutoGenSync_LastLocationMillis";
    
	/**
	 * commit writes synchronously on the calling thread, so the value is on disk before the method
	 * returns.
	 */
	public final void setLastLocationUpdateMillis(final long pTime) {
        final SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        final SharedPreferences.Editor lEditor = lPrefs.edit();
		
	    lEditor.putLong(_LAST_LOCATION_UPDATE_MILLIS_KEY, pTime);
	    lEditor.commit();
    }

   /**
    * Returns 0 when no update was ever stored; getClosestVenues treats 0 as allowing any
    * last-known fix.
    */
   public long getLastLocationUpdateMillis() {
		final SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		final long lLocationMillis = lPrefs.getLong(_LAST_LOCATION_UPDATE_MILLIS_KEY, 0);
		
		Log.d("TXD/API", "Retuning last location update millis");

		return (lLocationMillis);
	}
    
    /**
     * Wraps a plain-text ACTION_SEND in a system chooser, so the user always picks the target app.
     */
    public final Intent getShareIntent(String pText) {
    	Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, pText);
        i.setType("text/plain");
        
        return(Intent.createChooser(i, "Share"));
    }
    
    /**
     * When an app whose package starts with the given prefix can handle the text share, the send
     * intent is replaced by a view intent that opens a web share URL with the text appended
     * unencoded. Otherwise the plain send intent is started.
     */
    public final void onFacebookShareIntent(Activity pCallingContext, String pText) {
    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
    	sharingIntent.putExtra(Intent.EXTRA_TEXT, pText);

        if (isAppAvailable(pCallingContext, sharingIntent, "com.facebook.katana")) {
        	final String urlToShare = "https://www.facebook.com/sharer/sharer.php?u="+pText;

            sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToShare));
        }
        pCallingContext.startActivity(sharingIntent);
    }
    
    public final String getGooglePlayStoreUrl(final Activity pCallingContext) {
    	return ("https://play.google.com/store/apps/details?id="+pCallingContext.getPackageName());
    }

    /**
     * Returns on the first handler whose lower-cased package name starts with pAppName. As a side
     * effect it pins that package on pIntent, so a later launch of the same intent goes straight
     * to it.
     */
    public final boolean isAppAvailable(final Activity pCallingContext, final Intent pIntent, final String pAppName) {
        final PackageManager lPackageManager   = pCallingContext.getPackageManager();
        final List<ResolveInfo> lResolveInfoList = lPackageManager.queryIntentActivities(pIntent, 0);
        
        for (ResolveInfo info : lResolveInfoList)if (info.activityInfo.packageName.toLowerCase().startsWith(pAppName)) { pIntent.setPackage(info.activityInfo.packageName); return (true); }
        
        return (false);
    }
    
    public final String getFacebookAppId(final Context pCallingContext) {
    	return (pCallingContext.getResources().getString(R.string.settings_app_facebook_appId));
    }
    
    public final boolean isFacebookPlausable(final Context pCallingContext) {
    	final String lFacebookAppId = getFacebookAppId(pCallingContext);
    	
    	return((lFacebookAppId != null) && (!lFacebookAppId.isEmpty()));
    }

    /**
     * False whenever the card scanner cannot use the camera. Otherwise it is true if the camera
     * permission is granted, or if it is missing and prompting is not suppressed.
     */
    public final boolean isCameraPlausable(final Activity pCallingActivity) {
    	boolean lCanReadCards = (CardIOActivity.canReadCardWithCamera());
    	
    	if (lCanReadCards) {
    		final int lPermissionCheck = ContextCompat.checkSelfPermission(pCallingActivity, Manifest.permission.CAMERA);

    		if (PackageManager.PERMISSION_GRANTED == lPermissionCheck) {
    			lCanReadCards = true;
    		}
    		// Permission missing: usable only if the permission prompt is not suppressed.
    		else if (!StyleHelper.getInstance().isCameraPermissionsSuppressedHACK(_context)) {
    			lCanReadCards = true;
    		}
    		else {
    			lCanReadCards = false;
    		}
    	}
    	
    	return (lCanReadCards);
    }

	/**
	 * A stored identifier that iOrderClient rejects is replaced with a new persisted UUID, so
	 * every caller gets the same identifier afterwards.
	 */
	public final String getDeviceIdentifier() {
		String lDeviceIdentifier = getPreferences().getDeviceIdentifier();

		if (!iOrderClient.isValidEntity(lDeviceIdentifier)) {
			lDeviceIdentifier = UUID.randomUUID().toString();

			getPreferences().setDeviceIdentifier(lDeviceIdentifier);
		}

		return (lDeviceIdentifier);
	}

	/**
	 * Finishes every registered activity whose exact class is in the list; subclasses of a listed
	 * class are not matched.
	 */
	public final void finishActivitiesWithin(final List<Class<?>> pIgnoredActivityClasses) {
		synchronized (getCurrent().getActivityList()) {
			final List<CoreActivity> lActivities = getCurrent().getActivityList();

			// The loop runs from the end, so the topmost activities are scheduled to finish first.
			for (int i = (lActivities.size() - 1); (i >= 0); --i) {
				final CoreActivity lActivity = lActivities.get(i);

				if (pIgnoredActivityClasses.contains(lActivity.getClass())) {
					// finish is posted to each activity's UI thread, so it runs after this method
					// releases the lock and not inside the loop.
					lActivity.runOnUiThread(new Runnable() {

						@Override
						public final void run() {
							lActivity.finish();
						}
						
					});
				}
			}
		}
	}

	/**
	 * A duplicate registration is logged and ignored without notifying listeners; listeners run
	 * while both locks are held, always taking the activity list lock first.
	 */
	public final void registerActivityDidStart(final CoreActivity pStartedActivity) {
		synchronized (getActivityList()) {
			if (!getActivityList().contains(pStartedActivity))  {
				getActivityList().add(pStartedActivity);

				synchronized (getActivityLifeCycleListeners()) {
					for (final IActivityLifeCycleListener lActivityLifeCycleListener : getActivityLifeCycleListeners()) {
						lActivityLifeCycleListener.onActivityStarted(pStartedActivity);
					}
				}
			} else {
				Log.e("TXD/APP", "Attempted to register a CoreActivity that was already registered! " + pStartedActivity.toString() + ".");
			}
		}
	}

	/**
	 * Mirrors registerActivityDidStart: listeners are told only when the activity was actually
	 * registered.
	 */
	public final void registerActivityDidStop(final CoreActivity pStoppedActivity) {
		synchronized (getActivityList()) {
			if (getActivityList().contains(pStoppedActivity))  {
				getActivityList().remove(pStoppedActivity);

				synchronized (getActivityLifeCycleListeners()) {
					for (final IActivityLifeCycleListener lActivityLifeCycleListener : getActivityLifeCycleListeners()) {
						lActivityLifeCycleListener.onActivityFinished(pStoppedActivity);
					}
				}
			} else {
				Log.e("TXD/APP", "Attempted to unregister a CoreActivity that was already unregistered! " + pStoppedActivity.toString() + ".");
			}
		}
	}

	/**
	 * Returns null as soon as neither location permission is granted; otherwise it picks the most
	 * accurate of the enabled providers' cached fixes.
	 */
	private Location getLastKnownLocation(final Context pContext, final LocationManager pLocationManager) {
	    List<String> providers =pLocationManager.getProviders(true);
	    
	    Location bestLocation = null;
	   
	    for (String provider : providers) {
	    	if ((ActivityCompat.checkSelfPermission(pContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
	    			(ActivityCompat.checkSelfPermission(pContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
	    		return (null);

	        Location l = mLocationManager.getLastKnownLocation(provider);
	        
	        if (l == null) {
	            continue;
	        }
	        // A smaller accuracy value means a tighter radius, so between fixes of 25 and 60 the
	        // one with 25 wins.
	        if ((bestLocation == null) || (l.getAccuracy() < bestLocation.getAccuracy())) {
	            bestLocation = l;
	        }
	    }
	
	    return bestLocation;
	}
	
    /**
     * Runs a two-track lookup: a coarse single update whose fix is cached, and a GPS single update
     * guarded by a timeout. If GPS answers first, the timeout is cancelled and its fix is used.
     * Otherwise the timeout falls back to the coarse fix, then to a last-known fix. It must be
     * called on a thread with a Looper, such as the main thread, because the handler and GPS
     * callback use Looper.myLooper().
     */
    @SuppressWarnings({"unchecked", "MissingPermission"})
    public void getClosestVenues(final Activity pContext, final boolean pShouldIntersect, @NonNull final INearestVenueResultListener pCallback) {
    	// Fails with LOCATION_PERMISSIONS_UNAVAILABLE unless location services are on and both
    	// fine and coarse permissions are granted.
    	if ((!LocationProgressDialog.isLocationServicesAvailable(pContext)) ||
    			(ActivityCompat.checkSelfPermission(pContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
    			(ActivityCompat.checkSelfPermission(pContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
    		pCallback.onFailure(LOCATION_PERMISSIONS_UNAVAILABLE);
    		
    		return;
    	}

		final LocationManager   lLocationManager = (LocationManager) pContext.getSystemService(Context.LOCATION_SERVICE);
        // Index 0 times the coarse request and index 1 the GPS request; each holds a start
        // nanoTime until its callback turns it into elapsed seconds.
        final double[]          lTimer           = new double[2];

        if (lLocationManager!=null) {
            // One-element arrays let the anonymous listeners and the runnable share and change
            // these values.
            final Location[] lCachedLocation = new Location[1];
            
            final Criteria criteria = new Criteria();

            criteria.setAccuracy(Criteria.ACCURACY_COARSE);

            criteria.setPowerRequirement(Criteria.POWER_HIGH);
            criteria.setCostAllowed(true);

            criteria.setSpeedRequired(false);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);

            lTimer[0] = System.nanoTime();

            // A null looper makes the callback run on the calling thread's looper; this listener
            // only stores the fix for the timeout path.
            lLocationManager.requestSingleUpdate(criteria, new LocationListener() {
                
                @Override
                public void onLocationChanged(Location location) {
                    lTimer[0] = ((System.nanoTime()-lTimer[0])/NANO_VALUE_TO_THOUSAND_MILLI);

                    lCachedLocation[0] = location;
                }

                @Override
                public final void onProviderDisabled(String s) { }
                
                @Override
                public final void onProviderEnabled(String s) { }
                
                @Override
                public final void onStatusChanged(String s, int i, Bundle bundle) { }
            }, null);

            // Array holder so the GPS listener, created before the runnable, can still cancel it.
            final Runnable[]    runnableCancelCallback = new Runnable[1];
            final Looper        looper                 = Looper.myLooper();
            final Handler       myHandler              = new Handler(looper);

            final LocationListener fineLocationListener =  new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    Accessor.this.onLocationChanged(location);

                    // Cancels the pending timeout so the fallback does not produce a second
                    // result.
                    myHandler.removeCallbacks(runnableCancelCallback[0]);

                    // For example, a GPS fix 1.2e9 ns after the request gives 1.2.
                    lTimer[1] = ((System.nanoTime()-lTimer[1])/NANO_VALUE_TO_THOUSAND_MILLI);

                    Accessor.this.getClosestVenues(location, pShouldIntersect, pCallback, lTimer[1]);
                }

                @Override
                public final void onProviderDisabled(final String s) { }
                
                @Override
                public final void onProviderEnabled(final String s) { }

                @Override
                public final void onStatusChanged(final String s, final int i, final Bundle bundle) { }
            };


            // Timeout path: stops waiting for GPS, then reports the cached coarse fix, an
            // acceptable last-known fix, or null, which becomes LOCATION_NOT_FOUND.
            runnableCancelCallback[0] = new Runnable() {

                @Override
                public void run() {
                    lLocationManager.removeUpdates(fineLocationListener);

                    if (lCachedLocation[0] != null) {
                        // The coarse fix also updates mCurrentLocation and the stored update time,
                        // as a GPS fix would.
                        Accessor.this.onLocationChanged(lCachedLocation[0]);
                    } else {
                        Location bestLocation = getLastKnownLocation(pContext, lLocationManager);

                        // The last-known fix is used only when it exists and either no update time
                        // was ever stored or the stored time falls within this age limit.
                        if ((bestLocation!=null) && ((getLastLocationUpdateMillis() == 0L) || ((System.currentTimeMillis() - getLastLocationUpdateMillis())<1000*60*1000*1000L))) {
                            lCachedLocation[0] = bestLocation;
                        }
                    }

                    Accessor.this.getClosestVenues(lCachedLocation[0], pShouldIntersect, pCallback, lTimer[0]);
                }
            };

            lTimer[1] = System.nanoTime();

            // The GPS listener is registered after its start time is recorded, so the measured
            // time covers only the wait for the fix.
            lLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, fineLocationListener, looper);
            
            // Starts the fallback countdown of LOCATION_TIME_OUT_MILLIS.
            myHandler.postDelayed(runnableCancelCallback[0], LOCATION_TIME_OUT_MILLIS);
        } else {
            pCallback.onFailure(LOCATION_MANAGER_UNAVAILABLE);
        }
    }

    /**
     * A null location fails with LOCATION_NOT_FOUND. Otherwise every stored venue is measured from
     * the location, optionally filtered by its tolerance, sorted nearest first and handed to the
     * callback.
     */
    public void getClosestVenues(final Location pCurrentLocation, final boolean pShouldIntersect, @NonNull final INearestVenueResultListener pCallback, final double pGetClosestVenuesTimeMilli) {
		if (pCurrentLocation == null) {
			pCallback.onFailure(LOCATION_NOT_FOUND);
		} else {
			final List<Pair<com.ixvonor.data.Venue, Double>> lCandidateVenueDistancePairs   = new ArrayList<>(0);
			final List<com.ixvonor.data.Venue>               lVenues                        = getCurrent().getDaoSession().getVenueDao().loadAll();

			if ((lVenues != null) && (!lVenues.isEmpty())) {
				for (final com.ixvonor.data.Venue v : lVenues) {
					// A new LatLng for the current location is built on each pass; the distance is
					// the haversine result between the two points.
					final Double                lVenueDistance    = TXDAlertDialogBuilder.Location.haversine(new LatLng(pCurrentLocation.getLatitude(), pCurrentLocation.getLongitude()), new LatLng(v.getLatitude(), v.getLongitude()));
					final Pair<com.ixvonor.data.Venue, Double>   lNoRange          = new Pair<>(v, lVenueDistance);

					if (pShouldIntersect) //means we want venues with distance tolerance in range
					{
						// A venue qualifies when its tolerance exceeds the distance minus the
						// fix's accuracy. For example, with a distance of 120, an accuracy of 30
						// and a tolerance of 100, 100 > 90, so the venue is kept.
						if (v.getDistanceTolerance() > (lVenueDistance - pCurrentLocation.getAccuracy())) {
							lCandidateVenueDistancePairs.add(lNoRange);
						}
					}
					else {
						lCandidateVenueDistancePairs.add(lNoRange);
					}
				}
			}

			// Sorts by ascending distance, so the first element is the nearest venue.
			Collections.sort(lCandidateVenueDistancePairs, new Comparator<Pair<com.ixvonor.data.Venue, Double>>() {

				@Override
				public int compare(Pair<com.ixvonor.data.Venue, Double> o1, Pair<com.ixvonor.data.Venue, Double> o2) {
					return(o1.second.compareTo(o2.second));
				}

			});

			// Copies only the venues out of the sorted pairs, keeping their order.
			final List<com.ixvonor.data.Venue> lClosestVenues = new ArrayList<com.ixvonor.data.Venue>() {
				{
					for(final Pair<com.ixvonor.data.Venue, Double> p : lCandidateVenueDistancePairs)add(p.first);
				}
			};

			pCallback.onNearestVenueResult(lClosestVenues, pGetClosestVenuesTimeMilli);
		}
    }

	/**
	 * Changing the mode switches which basket every current-basket method works on.
	 */
	public final void setOrderingMode(final com.ixvonor.data.Basket.EOrderingMode pOrderingMode) {
		this.mOrderingMode = pOrderingMode;
	}

	public final BasketManager getBasketManager() {
		return (mBasketManager);
	}

	public final TermsHelper getTermsHelper() {
		return (mTermsHelper);
	}

	/**
	 * Returns the most recently registered activity that is still registered, or null when none
	 * is.
	 */
	public final CoreActivity getTopMostActivity() {
		synchronized (getActivityList()) {
			return ((!getActivityList().isEmpty()) ? (getActivityList().get((getActivityList().size() - 1))) : (null));
		}
	}

	/**
	 * Any exception from the connectivity query is printed and treated as having no network.
	 */
	public final boolean isNetworkAvailable() {
		try {
			final NetworkInfo lNetworkInfo = getConnectivityManager().getActiveNetworkInfo();

			return ((lNetworkInfo != null) && (lNetworkInfo.isConnected()));
		} catch (final Exception pException) {
			pException.printStackTrace();
		}

		return (false);
	}

	private final List<CoreActivity> getActivityList() {
		return (mActivityList);
	}

	private final void setCurrentVenue(final com.ixvonor.data.Venue pVenue) {
		this.mCurrentVenue = pVenue;
	}
    
	private final ConnectivityManager getConnectivityManager() {
		return (mConnectivityManager);
	}

    /**
     * Deletes only the filters of the given mode; the entities already loaded stay in the session
     * cache.
     */
    public void clearFilters(Long pFilterMode) {
        QueryBuilder qb = getCurrent().getDaoSession().queryBuilder(DaoFilterSetting.class);

        qb.where(DaoFilterSettingDao.Properties.FilterMode.eq(pFilterMode));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
