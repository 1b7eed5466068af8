/*
 * Singleton that sends screen views and events to two analytics backends: a Google Analytics
 * tracker and Firebase Analytics. init(Context) must run before getInstance, which throws until
 * then. The constructor gets the Firebase instance and creates the tracker up front, with its
 * tracking ID read from a string resource. Each logging method returns early while
 * enableAnalytics(false) is in effect. screenView and logEvent feed both backends, while the
 * search and select-content methods feed only Firebase. The nested classes hold the screen name,
 * category and action strings that callers pass in, some of them String.format templates.
 */
package com.ixvonor.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obtavo.txdvenues.R;

public class TXDAnalytics {
    /**
     * Set only by init and null until then, which getInstance treats as an error.
     */
    private static TXDAnalytics mInstance;
    /**
     * The Context given to init, kept for the instance's lifetime and used for the analytics
     * singletons and the tracking-ID resource.
     */
    private Context mContext;
    /**
     * Created lazily by getDefaultTracker, but the constructor already calls it, so it is non-null
     * once construction finishes.
     */
    private Tracker mTracker;
    /**
     * Checked at the top of every logging method; starts true for each new instance.
     */
    private boolean mEnabled = true;
    private FirebaseAnalytics mFirebaseAnalytics;

    protected TXDAnalytics(Context c) {
        mContext = c;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        // Called for its side effect of creating the tracker before any logging call; the returned
        // tracker is ignored here.
        getDefaultTracker();
    }

    /**
     * Synchronized on the class, but each call still builds a fresh instance, so calling it again
     * replaces the old one and resets the enabled flag to true.
     */
    public synchronized static void init(Context context){
        mInstance = new TXDAnalytics(context);
    }

    /**
     * Not synchronized and creates nothing, so an instance must already exist from init or an
     * IllegalStateException is thrown.
     */
    public static TXDAnalytics getInstance() {
        if (mInstance == null)
            throw new IllegalStateException("TXDAnalytics.init must be called before TXDAnalytics.getInstance. " +
                    "Have you called Accessor.init in your applications onCreate?");

        return mInstance;
    }

    /**
     * Synchronized on the instance so concurrent first calls cannot create two trackers; every
     * later call returns the same tracker.
     */
    private synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            mTracker = analytics.newTracker(mContext.getResources().getString(R.string.settings_analytics_googleua));
        }

        return mTracker;
    }

    /**
     * Affects only later calls; hits already sent are not withdrawn.
     */
    public void enableAnalytics(boolean enable){
        mEnabled = enable;
    }

    /**
     * Template names from ScreenName must be formatted first, e.g.
     * String.format(ScreenName.SCREEN_MENU, "Cafe", 12) gives "Menu - Cafe (12)"; otherwise the
     * raw "%s (%d)" text is reported.
     */
    public void screenView(Activity a, String screenName) {
        if (!mEnabled)
            return;

        // The screen name is set on the tracker before the hit is built, because a
        // ScreenViewBuilder hit takes the screen name from the tracker; the tracker keeps it for
        // later hits too.
        getDefaultTracker().setScreenName(screenName);
        getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());

        // Passing null as the class override leaves Firebase to use its default screen class for
        // this Activity.
        mFirebaseAnalytics.setCurrentScreen(a, screenName, null);
    }

    /**
     * The same pair goes to both backends: as category and action of a tracker event, and as a
     * Firebase event.
     */
    public void logEvent(String eventCategory, String eventAction) {
        if(!mEnabled)
            return;

        getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
                .build());

        // For example, logEvent(EventCategory.HOMESCREEN, EventAction.ACTION_BANNER_PRESS_HOME)
        // logs Firebase event "HomeScreenAction" with CONTENT_TYPE "HomeScreenAction" and
        // ITEM_NAME "home_banner_press".
        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, eventCategory);
        b.putString(FirebaseAnalytics.Param.ITEM_NAME, eventAction);

        // The Firebase event is named by the category, not the action, so all actions in one
        // category share one Firebase event name.
        mFirebaseAnalytics.logEvent(eventCategory, b);
    }

    /**
     * Firebase only; no tracker hit is sent for searches.
     */
    public void logSearchEvent(String searchTerm) {
        if (!mEnabled)
            return;

        Bundle b = new Bundle();
        b.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchTerm);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, b);
    }

    /**
     * Firebase only; logs the predefined SELECT_CONTENT event without an item category.
     */
    public void logSelectedContentEvent(String contentType, String itemId, String itemName) {
        if (!mEnabled)
            return;

        Bundle b = new Bundle();

        b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        b.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        b.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);
    }

    /**
     * Same as the three-argument overload, plus ITEM_CATEGORY.
     */
    public void logSelectedContentEvent(String contentType, String itemId, String itemName, String itemCategory) {
        if (!mEnabled)
            return;

        Bundle b = new Bundle();

        b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        b.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        b.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        b.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);
    }

    /**
     * Names for screenView. Entries ending in "%s (%d)" expect a string then an integer when
     * formatted, and SCREEN_SPECIALPROMO takes only a string.
     */
    public static class ScreenName {
        protected ScreenName() {}

        public static final String SCREEN_BROWSEVENUESLIST = "Browse All Venues - List";
        public static final String SCREEN_BROWSEVENUESMAP = "Browse All Venues - Map";
        public static final String SCREEN_NEARBYVENUES = "Nearby Venues";
        public static final String SCREEN_VENUEHOME = "VenueHomepage - %s (%d)";
        public static final String SCREEN_ABOUTVENUE = "About Venue - %s (%d)";
        public static final String SCREEN_ABOUTAPP = "About App";
        public static final String SCREEN_BASKET = "Basket - %s (%d)";
        public static final String SCREEN_BASKETRESPONSE = "Basket Response - %s (%d)";
        public static final String SCREEN_LATESTOFFERSLIST = "Latest Offers - %s (%d)";
        public static final String SCREEN_LATESTOFFERDETAIL = "Latest Offers - %s (%d)";
        public static final String SCREEN_MENU = "Menu - %s (%d)";
        public static final String SCREEN_REARMENUVIEW = "Rear Menu - %s (%d)";
        public static final String SCREEN_OPENINGTIMES = "Opening Times - %s (%d)";
        public static final String SCREEN_CHOICESELECTION = "Choice Selection - %s (%d)";
        public static final String SCREEN_PORTIONSELECTOR = "Portion Selector - %s (%d)";
        public static final String SCREEN_AVAILABLEMENUS = "Available Menus - %s (%d)";
        public static final String SCREEN_MENUSEARCH = "Menu Search - %s (%d)";
        public static final String SCREEN_CARDPAYMENT = "Card Payment";
        public static final String SCREEN_WEBPAYMENT = "Web Payment";
        public static final String SCREEN_PAYMENTOPTIONS = "Payment Options";
        public static final String SCREEN_USERLOYALTYBALANCE = "User Loyalty Balance";
        public static final String SCREEN_TIMESLOTS = "Select a Timeslot";
        public static final String SCREEN_USERLOYALTYCARD = "User Loyalty Card";
        public static final String SCREEN_USERFAVOURITEVENUES = "User Favourite Venues";
        public static final String SCREEN_VAULTEDCARDS = "My Payment Methods";
        public static final String SCREEN_USERREGISTERNATIVE = "User Registration Native";
        public static final String SCREEN_USERSIGNUPNATIVE = "User Sign Up Native";
        public static final String SCREEN_USERSIGNUP = "User Sign Up";
        public static final String SCREEN_USEREDIT = "User Edit Details";
        public static final String SCREEN_SPECIALPROMO = "Special Promotion - %s";
        public static final String SCREEN_TABLESELECT = "Table Selector - %s (%d)";
        public static final String SCREEN_PREVIOUSORDERS = "User Previous Orders";
        public static final String SCREEN_PREVIOUSORDERDETAIL = "User Previous Order Detail";
        public static final String SCREEN_CARDPAYMENT_SCAN = "Card Payment - Scan Card";
        public static final String SCREEN_SHARE_ORDER = "Order Completed - Share Order";
    }

    /**
     * Values for the first argument of logEvent, which also becomes the Firebase event name.
     */
    public static class EventCategory {
        protected EventCategory() {}
        public static final String UI = "UI";
        public static final String APP = "APP";
        public static final String HOMESCREEN = "HomeScreenAction";
        public static final String MENUSCREEN = "MenuScreenAction";
        public static final String MENUSSCREEN = "MenusScreenAction";
    }

    /**
     * Values for the second argument of logEvent, mixing app-defined strings with Firebase's
     * predefined event-name constants. When passed to logEvent, even the Firebase constants end up
     * in ITEM_NAME rather than as the event name.
     */
    public static class EventAction {
        protected EventAction() {}
        //home screen
        public static final String ACTION_BANNER_PRESS_HOME = "home_banner_press";
        public static final String ACTION_SOCIAL_PRESS_HOME = "home_social_press";
        public static final String ACTION_FAVOURITE_ENABLE_HOME = "home_favourite_venue_enable";
        public static final String ACTION_FAVOURITE_DISABLE_HOME = "home_favourite_venue_disable";

        // general
        public static final String ACTION_APP_OPEN = FirebaseAnalytics.Event.APP_OPEN;
        public static final String ACTION_SIGN_UP = FirebaseAnalytics.Event.SIGN_UP;
        public static final String ACTION_SHARE = FirebaseAnalytics.Event.SHARE;
        public static final String ACTION_SEARCH_VENUES = "search_venues";
        public static final String ACTION_SEARCH_MENUS = "search_menus";
        public static final String ACTION_SPEND_VIRTUAL_CURRENCY = FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY;
        public static final String ACTION_VIEW_MENU_GROUP = "view_menu_group";
        public static final String ACTION_VIEW_PORTION = "view_portion";
        public static final String ACTION_ADD_TO_CART = FirebaseAnalytics.Event.ADD_TO_CART;
        public static final String ACTION_ECOMMERCE_PURCHASE = FirebaseAnalytics.Event.ECOMMERCE_PURCHASE;
        public static final String ACTION_PRESENT_OFFER = FirebaseAnalytics.Event.PRESENT_OFFER;

        //menu screen
        public static final String ACTION_MENU_FILTER_PRESS = "menu_filter_press";
        public static final String ACTION_MENU_SEARCH_PRESS = "menu_search_press";
        public static final String ACTION_MENU_PRESS_BANNER = "menu_banner_press";
        public static final String ACTION_MENU_BASKET_PRESS = "menu_basket_press";

        //payment screen
        public static final String ACTION_ADD_PAYMENT_INFO = FirebaseAnalytics.Event.ADD_PAYMENT_INFO;
        public static final String ACTION_BEGIN_CHECKOUT = FirebaseAnalytics.Event.BEGIN_CHECKOUT;
    }
}
