/*
 * Runs a venue's main screen: a navigation drawer filled from the current venue's rear menu, and a
 * content frame that holds one fragment at a time. onCreate builds the drawer, picks the first
 * content from the intent extras, and may open or lock the drawer. Rear-menu clicks and banner
 * links become iorder URIs passed to mSchemeHandler through openMenuItem, while the public
 * openFragment, onLimitEntry and onNavigateToSpecial methods change what the content frame shows.
 * Static helpers check a venue's service modes, filter banners, choose a sales area and reset the
 * frame to home. The drawer is rebuilt on every resume and on profile changes, and a sticky event
 * can sign the user out.
 */
package com.obtavo.txdvenues;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.AztecSalesArea;
import com.ixvonor.data.AztecSalesAreaDao;
import com.ixvonor.data.Banner;
import com.ixvonor.data.Basket;
import com.ixvonor.data.DaoLapse;
import com.ixvonor.data.Favourite;
import com.ixvonor.data.RearMenuItem;
import com.ixvonor.data.ServiceMode;
import com.ixvonor.data.Venue;
import com.ixvonor.events.EventShouldPushUserBackToHome;
import com.ixvonor.fragment.user.VaultFragment;
import com.ixvonor.fragment.venue.TimeslotsFragment;
import com.ixvonor.lapsed.constants.FavouritesRunnable;
import com.ixvonor.lapsed.constants.LocationWarningRunnable;
import com.ixvonor.lapsed.constants.StoreRatingRunnable;
import com.ixvonor.scheme.SchemeHandler;
import com.ixvonor.scheme.iorder.iOrderSchemeHandler;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.adapters.NavDrawerListAdapter;
import com.obtavo.txdvenues.fragments.user.BottomSheetUserAccountFragment;
import com.obtavo.txdvenues.fragments.user.UserOrdersFragment;
import com.obtavo.txdvenues.fragments.venue.HomeFragment;
import com.obtavo.txdvenues.fragments.venue.MenuListFragment;
import com.obtavo.txdvenues.fragments.venue.SpecialPromotionFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.alnomex.paymybill.tablescreen.mvp.view.SelectTableFragment;
import com.alnomex.profile.ProfileManager;
import com.alnomex.profile.observable.UserProfileObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The venue's screen: a rear menu whose links go through the iorder:// scheme handler, and a content frame.
 */
public class VenueActivity extends BaseActivity implements UserProfileObserver {

    /**
     * Boolean extra: when true, onCreate opens the drawer and removes the extra from the
     * activity's intent, so later reads of that intent no longer see it.
     */
    public static final String INTENTKEY_OPEN_REAR_MENU_ON_LOAD = "INTENTKEY_OPEN_REAR_MENU_ON_LOAD";
    /**
     * Boolean extra: when true on a first start, the frame shows a web page described by the other
     * extras instead of the named fragment, and no favourite or rating prompt runs.
     */
    public static final String INTENTKEY_NAVIGATE_TO_SPECIAL = "INTENTKEY_NAVIGATE_TO_SPECIAL";
    /**
     * Boolean extra: locks the drawer shut and hides its toggle; ShowBackButton set to false has
     * the same effect.
     */
    public static final String INTENTKEY_LOCK_REAR_MENU = "INTENTKEY_LOCK_REAR_MENU";
    /**
     * Tag of the account bottom sheet opened from the drawer header.
     */
    private static final String TAG_USER_ACCOUNT = "BottomSheetUserAccountFragment";

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavDrawerListAdapter mNavDrawerListAdapter;
    private TextView txtRearMenuUser;
    /**
     * Created in onCreate with an empty host map; every openMenuItem call goes through it.
     */
    private iOrderSchemeHandler mSchemeHandler;

    /**
     * The deleted lapse record is keyed by the canonical name of LocationWarningRunnable, the same
     * class onLimitEntry hands to DaoLapse.handle.
     */
    public static void onInitializeGeoDependencies() {
        // location prompts are confirmed afresh on every launch
        Accessor.getCurrent().getDaoSession().getDaoLapseDao().deleteByKey(LocationWarningRunnable.class.getCanonicalName());
    }

    public static boolean isOrderAndPaySupported(Context pContext, Venue pVenue) {
        return isServiceModeSupported(pVenue, Basket.EOrderingMode.ORDER_AND_PAY);
    }

    public static boolean isClickAndCollectSupported(Context pContext, StyleHelper pStyleHelper, Venue pVenue) {
        return isServiceModeSupported(pVenue, Basket.EOrderingMode.CLICK_AND_COLLECT);
    }

    public static boolean isPayMyBillSupported(Context pContext, Venue pVenue) {
        return isServiceModeSupported(pVenue, Basket.EOrderingMode.PAY_MY_BILL);
    }

    /**
     * Matches the venue's service mode ids against the mode's id; entries with a null id are
     * skipped, and a venue with no service modes supports none.
     */
    private static boolean isServiceModeSupported(Venue pVenue, Basket.EOrderingMode pMode) {
        for (ServiceMode lServiceMode : pVenue.getServiceModes()) {
            if (lServiceMode.getId() != null && lServiceMode.getId() == pMode.getId()) return true;
        }
        return false;
    }

    /** Drops the banners whose links the venue can't serve. */
    public static List<Banner> filter(Venue pVenue, Activity pActivity, List<Banner> pBanners) {
        // A banner is kept when it has no link, or when the scheme handler reports its link usable
        // for this venue; order is preserved and the input list is left as it is. For example,
        // three banners of which one links to an unsupported page give a list of two.
        final List<Banner> lBanners = new ArrayList<>(pBanners.size());
        for (Banner lBanner : pBanners) {
            if (!iOrderClient.isValidEntity(lBanner.getLink()) || iOrderSchemeHandler.isUriSupported(pActivity, Uri.parse(lBanner.getLink()), pVenue, true)) {
                lBanners.add(lBanner);
            }
        }
        return lBanners;
    }

    /** Closes a user-only screen (on sign-out) and returns to the venue's home. */
    public static void finishContentFrame(Activity pActivity) {
        // Acts only on a VenueActivity; for any other activity nothing happens. Popping with a
        // null name and the inclusive flag empties the whole back stack, so back can't return to a
        // user screen, and home then replaces the frame.
        if (pActivity instanceof VenueActivity) {
            pActivity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ((VenueActivity) pActivity).openFragment(new HomeFragment());
        }
    }

    /** Makes sure a sales area of the current venue is chosen, asking the user when there are several. */
    public static void ensureSalesAreaPicked(final Activity pActivity, final Runnable pOnPicked) {
        final Accessor lAccessor = Accessor.getCurrent();
        final List<AztecSalesArea> lSalesAreas = lAccessor.getDaoSession().getAztecSalesAreaDao().queryBuilder()
                .where(AztecSalesAreaDao.Properties.VenueId.eq(lAccessor.getCurrentVenueId())).list();

        // The callback runs at once when a sales area is already chosen or the venue has none.
        // With exactly one area, that area is stored without asking. With two or more, the user
        // picks from a list.
        if (lAccessor.getCurrentSalesArea() != null || lSalesAreas.isEmpty()) {
            if (pOnPicked != null) pOnPicked.run();
        } else if (lSalesAreas.size() == 1) {
            lAccessor.getPreferences().setSalesAreaId(lSalesAreas.get(0).getId());
            if (pOnPicked != null) pOnPicked.run();
        } else {
            final String[] lNames = new String[lSalesAreas.size()];
            for (int i = 0; i < lNames.length; i++) {
                final AztecSalesArea lSalesArea = lSalesAreas.get(i);
                // An area whose display name is not a valid entity is listed under its plain name
                // instead.
                lNames[i] = iOrderClient.isValidEntity(lSalesArea.getDisplayName()) ? lSalesArea.getDisplayName() : lSalesArea.getName();
            }
            final TXDAlertDialogBuilder lBuilder = new TXDAlertDialogBuilder(pActivity);
            lBuilder.setTitle("Where are you?");
            // The dialog can't be cancelled, so it closes only when an area is chosen, and
            // pOnPicked runs only after that.
            lBuilder.setCancelable(false);
            lBuilder.setItems(lNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row's index; it matches lSalesAreas because lNames was
                    // built in the same order.
                    lAccessor.getPreferences().setSalesAreaId(lSalesAreas.get(which).getId());
                    if (pOnPicked != null) pOnPicked.run();
                }
            });
            StyleHelper.getInstance().styleAlert(lBuilder);
            // In this branch pActivity must be a CoreActivity, or the cast throws a
            // ClassCastException.
            RootDialogHandler.getSingleton().show((CoreActivity) pActivity, lBuilder.create());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_venue);

        final Toolbar lToolbar = $(R.id.toolbar);
        setSupportActionBar(lToolbar);

        mDrawerLayout = $(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState after adding the
        // listener makes the icon match the drawer's current state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, lToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        StyleHelper.getInstance().setStyledViewBackground(findViewById(R.id.ll_rearMenu));

        txtRearMenuUser = $(R.id.txtRearMenuUser);
        StyleHelper.getInstance().setStyledRearMenuHeaderText(txtRearMenuUser);
        txtRearMenuUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer closes first; signed-in users then get the account sheet, and
                // everyone else goes to sign-up.
                mDrawerLayout.closeDrawers();
                if (Accessor.getCurrent().isSignedIn())
                    new BottomSheetUserAccountFragment().show(getSupportFragmentManager(), TAG_USER_ACCOUNT);
                else
                    openSignup();
            }
        });

        final RecyclerView lRearMenu = $(R.id.rv_rearMenu);
        lRearMenu.setLayoutManager(new LinearLayoutManager(this));
        // Items come from the current venue as it is at creation; onRefreshRearMenu replaces them
        // on every resume.
        mNavDrawerListAdapter = new NavDrawerListAdapter(this, getNavDrawerItems(), new NavDrawerListAdapter.NavDrawerListAdapterListener() {
            @Override
            public void onItemClick(int position, NavDrawerItem navDrawerItem) {
                onRearMenuItemClick(navDrawerItem.getRearMenuItem());
            }
        });
        lRearMenu.setAdapter(mNavDrawerListAdapter);

        mSchemeHandler = iOrderSchemeHandler.create(this, new HashMap<String, SchemeHandler.Host>());

        // Paired with the unregister call in onDestroy; updateUserProfile can be called while this
        // activity is registered.
        ProfileManager.getInstance().registerObserver(this);

        // A missing bundle becomes an empty one, so the reads below get their defaults: false for
        // the flags, true for ShowBackButton and home for the fragment name.
        final Bundle lExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        if (lExtras.getBoolean(INTENTKEY_LOCK_REAR_MENU) || !lExtras.getBoolean("ShowBackButton", true)) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }

        // Only on a first start: after a recreation the frame's fragment is restored and the
        // prompts have already run.
        if (savedInstanceState == null) {
            if (lExtras.getBoolean(INTENTKEY_NAVIGATE_TO_SPECIAL)) {
                // the page may come as an iorder://menu/special?url= link (Term.TermsDialog)
                final String lUrl = lExtras.getString(SpecialPromotionFragment.INTENTKEY_SPECIALPROMO_WEBVIEW_URL);
                // An iorder link is reduced to the value of its url query parameter before it
                // reaches the fragment; a plain web address passes through unchanged.
                if (lUrl != null && iOrderSchemeHandler.isIOrderURIScheme(Uri.parse(lUrl))) {
                    lExtras.putString(SpecialPromotionFragment.INTENTKEY_SPECIALPROMO_WEBVIEW_URL, Uri.parse(lUrl).getQueryParameter("url"));
                }
                final SpecialPromotionFragment lFragment = new SpecialPromotionFragment();
                lFragment.setArguments(lExtras);
                openFragment(lFragment);
                // This return also skips the favourite and rating prompts and the drawer-open
                // check further down.
                return;
            }
            // A missing name falls back to home; any name the switch does not know also gives
            // HomeFragment.
            openFragment(getContentFragment(lExtras.getString("fragment", "home")));
            onPromptFavourite();
            // the orders screen asks for the rating itself; after a paid bill the venue's home does
            if (lExtras.getBoolean(UserOrdersFragment.OPEN_RATING_INTENT) && !"myOrders".equals(lExtras.getString("fragment"))) {
                DaoLapse.handle(Accessor.getCurrent().getDaoSession(), new StoreRatingRunnable(this));
            }
        }

        // Checked on recreation as well as on a first start, except when the special-page branch
        // above has returned.
        if (lExtras.getBoolean(INTENTKEY_OPEN_REAR_MENU_ON_LOAD)) {
            getIntent().removeExtra(INTENTKEY_OPEN_REAR_MENU_ON_LOAD);
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private static Fragment getContentFragment(String pName) {
        // The switch throws on a null name; onCreate always passes a default, so it never receives
        // null from there. For example, myPaymentMethods gives VaultFragment.
        switch (pName) {
            case "menuList":
                return new MenuListFragment();
            case "myOrders":
                return new UserOrdersFragment();
            case "myPaymentMethods":
                return new VaultFragment();
            default:
                return new HomeFragment();
        }
    }

    private void onPromptFavourite() {
        final Venue lVenue = Accessor.getCurrent().getCurrentVenue();
        // There is no prompt without a current venue, or when the venue is already a favourite.
        if (lVenue == null || lVenue.getIsFavourite()) return;

        DaoLapse.handle(Accessor.getCurrent().getDaoSession(), new FavouritesRunnable(this, lVenue) {
            @Override
            protected void onAccepted(Venue pVenue) {
                Accessor.getCurrent().getDaoSession().getFavouriteDao().insertOrReplace(new Favourite(new Date(), pVenue.getId()));
                // Clearing the session drops its cached entities, so later loads read the venue
                // again with its new favourite state.
                Accessor.getCurrent().getDaoSession().clear();
            }
        });
    }

    private ArrayList<NavDrawerItem> getNavDrawerItems() {
        final ArrayList<NavDrawerItem> lItems = new ArrayList<>();
        final Venue lVenue = Accessor.getCurrent().getCurrentVenue();

        if (lVenue != null && lVenue.getRearMenu() != null) {
            for (RearMenuItem lItem : lVenue.getRearMenu().getRearMenuItems()) {
                // Hidden items are dropped. Items without a link are kept and show as section
                // headers. Linked items are kept only when the scheme handler supports the link
                // for this venue.
                if (lItem.getVisible() && (!iOrderClient.isValidEntity(lItem.getItem())
                        || iOrderSchemeHandler.isUriSupported(this, Uri.parse(lItem.getItem()), lVenue, false))) {
                    lItems.add(new NavDrawerItem(lItem));
                }
            }
        }
        return lItems;
    }

    private void onRearMenuItemClick(RearMenuItem pItem) {
        mDrawerLayout.closeDrawers();

        // The login check comes before the link check, so a signed-out user tapping a login-only
        // item goes to sign-up even when the item has no link.
        if (pItem.getRequireLogin() && !Accessor.getCurrent().isSignedIn()) {
            openSignup();
            return;
        }

        // An item with no link, such as a section header, only closes the drawer.
        if (!iOrderClient.isValidEntity(pItem.getItem())) return;

        Uri lUri = Uri.parse(pItem.getItem());
        if (iOrderClient.isValidEntity(pItem.getUrl()) && lUri.getQueryParameter("url") == null) {
            lUri = lUri.buildUpon().appendQueryParameter("url", pItem.getUrl()).build();
        }

        final Bundle lParameters = new Bundle();
        // The item's title is passed along so the opened screen can use it as its title.
        lParameters.putString(iOrderSchemeHandler.DEEP_LINK_BUNDLE_KEY_SPECIAL_TITLE, pItem.getTitle());
        openMenuItem(lUri, lParameters, null);
    }

    private void onRefreshRearMenu() {
        // Signed-in users see their first name and surname in the header; everyone else sees Sign
        // in.
        txtRearMenuUser.setText(Accessor.getCurrent().isSignedIn()
                ? Accessor.getCurrent().getPreferences().getFirstName() + " " + Accessor.getCurrent().getPreferences().getSurname()
                : "Sign in");
        mNavDrawerListAdapter.update(getNavDrawerItems());
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefreshRearMenu();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no profile update reaches this activity after it
        // is destroyed.
        ProfileManager.getInstance().unregisterObserver(this);
        super.onDestroy();
    }

    @Override
    public void updateUserProfile() {
        // Profile changes may be reported off the main thread, so the drawer refresh is posted to
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefreshRearMenu();
            }
        });
    }

    /** The user must sign in again (declined terms, reset password): sign out and leave the user's screens for the venue's home. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventShouldPushUserBackToHome pEvent) {
        // The sticky event is removed before its flag is checked, so it is handled only once, even
        // when the flag is false.
        EventBus.getDefault().removeStickyEvent(pEvent);
        if (!pEvent.isShouldPushUserBackToHome()) return;
        // Logout is called only for a signed-in user, but the frame is reset to home either way.
        if (Accessor.getCurrent().isSignedIn()) Accessor.getCurrent().logout(this);
        finishContentFrame(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the toolbar's drawer icon to open or close the drawer; other items
        // go to the base class.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does it pop the frame's
        // back stack or leave the screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    public void openSignup() {
        if (StyleHelper.getInstance().isUseNativeLogin(this))
            onLaunchNativeSignUp(null, false);
        else
            openActivity(SignupActivity.class, false);
    }

    public void openFragment(Fragment pFragment) {
        openFragment(pFragment, false);
    }

    /**
     * The drawer closes so the new content is visible. commitAllowingStateLoss lets the change go
     * through even after state has been saved, at the cost that the change can be lost if the
     * activity is restored.
     */
    public void openFragment(Fragment pFragment, boolean pAddToBackStack) {
        mDrawerLayout.closeDrawers();

        final FragmentTransaction lTransaction = getFragmentManager().beginTransaction().replace(R.id.content_frame, pFragment);
        if (pAddToBackStack) lTransaction.addToBackStack(null);
        lTransaction.commitAllowingStateLoss();
    }

    /** Opens an iorder:// link of a banner, the rear menu or a page. */
    public void openMenuItem(Uri pUri, Bundle pParameters, Banner pBanner) {
        // A null bundle is replaced with an empty one. When handle returns false the link is only
        // logged, with the banner id when there is one, and nothing opens.
        if (!mSchemeHandler.handle(pUri, pParameters != null ? pParameters : new Bundle())) {
            Log.e("TXD/APP", "Unhandled link " + pUri + (pBanner != null ? " of banner " + pBanner.getId() : ""));
        }
    }

    /** Opens the menus, the timeslots or the Pay My Bill table screen, once the user confirms being at the venue. */
    public void onLimitEntry(final Venue pVenue, final String pSubpath) {
        final Fragment lFragment;
        final boolean lSupported;
        // The subpath picks both the mode to check and the screen to open; anything other than
        // click-and-collect or pay-my-bill is treated as order-and-pay and opens the menus.
        switch (pSubpath) {
            case iOrderSchemeHandler.DEEP_LINK_SUBPATH_CLICK_AND_COLLECT:
                lSupported = isClickAndCollectSupported(this, StyleHelper.getInstance(), pVenue);
                lFragment = new TimeslotsFragment();
                break;
            case iOrderSchemeHandler.DEEP_LINK_SUBPATH_PAY_MY_BILL:
                lSupported = isPayMyBillSupported(this, pVenue);
                lFragment = new SelectTableFragment();
                break;
            default:
                lSupported = isOrderAndPaySupported(this, pVenue);
                lFragment = new MenuListFragment();
                break;
        }

        // An unsupported mode only shows an alert naming the venue and opens no screen.
        if (!lSupported) {
            alert("Feature Unavailable", "Unfortunately, this feature isn't currently available at " + pVenue.getName() + ".");
        } else {
            // Confirming adds the chosen screen to the back stack, so back returns to the current
            // content; declining opens the nearby venue list with its back arrow shown.
            DaoLapse.handle(Accessor.getCurrent().getDaoSession(), new LocationWarningRunnable(this) {
                @Override
                public void onPositiveButton() {
                    openFragment(lFragment, true);
                }

                @Override
                public void onNegativeButton() {
                    final Intent lIntent = new Intent(VenueActivity.this, NearbyVenueListActivity.class);
                    lIntent.putExtra("ShowBackButton", true);
                    startActivity(lIntent);
                }
            });
        }
    }

    /**
     * Short form that always adds the page to the back stack and asks for the venue name in the
     * title.
     */
    public void onNavigateToSpecial(Uri pUri, String pTitle, boolean pSuppressLoadingDialog, ArrayList<String> pJavascriptFunctionDeclarationArr, ArrayList<String> pJavascriptArgumentsArr, SpecialPromotionFragment.IDecorator pDecorator, boolean pRequestWithoutCache, Long pTimeout, boolean pDisableLoadOnResume) {
        onNavigateToSpecial(pUri, true, pTitle, true, pSuppressLoadingDialog, pJavascriptFunctionDeclarationArr, pJavascriptArgumentsArr, pDecorator, pRequestWithoutCache, pTimeout, pDisableLoadOnResume);
    }

    /** Shows a web page in the content frame; an iorder://menu/special link carries the page in its url parameter. */
    public void onNavigateToSpecial(Uri pUri, boolean pAddToBackStack, String pTitle, boolean pAppendVenueTitle, boolean pSuppressLoadingDialog, ArrayList<String> pJavascriptFunctionDeclarationArr, ArrayList<String> pJavascriptArgumentsArr, SpecialPromotionFragment.IDecorator pDecorator, boolean pRequestWithoutCache, Long pTimeout, boolean pDisableLoadOnResume) {
        // An iorder link carries the page in its url query parameter; any other URI is used whole.
        final String lUrl = iOrderSchemeHandler.isIOrderURIScheme(pUri) ? pUri.getQueryParameter("url") : pUri.toString();

        final Bundle lBundle = new Bundle();
        // A url or title that is not a valid entity is left out of the bundle, not stored blank.
        if (iOrderClient.isValidEntity(lUrl)) lBundle.putString(SpecialPromotionFragment.INTENTKEY_SPECIALPROMO_WEBVIEW_URL, lUrl);
        if (iOrderClient.isValidEntity(pTitle)) lBundle.putString(SpecialPromotionFragment.INTENTKEY_SPECIALPROMO_TITLE, pTitle);
        if (pSuppressLoadingDialog) lBundle.putBoolean(SpecialPromotionFragment.INTENTKEY_SUPPRESS_LOADING_DIALOG, true);
        // Both lists must be non-null. Scripts are passed only when there is at least one and the
        // two lists are the same length; for example, two declarations with one argument are
        // dropped together.
        if (pJavascriptFunctionDeclarationArr.size() > 0 && pJavascriptFunctionDeclarationArr.size() == pJavascriptArgumentsArr.size()) {
            lBundle.putStringArrayList(SpecialPromotionFragment.INTENTKEY_JS_FUNCTION_DECLARATION_ARR, pJavascriptFunctionDeclarationArr);
            lBundle.putStringArrayList(SpecialPromotionFragment.INTENTKEY_JS_ARGUMENTS_ARR, pJavascriptArgumentsArr);
        }
        if (pDecorator != null) lBundle.putSerializable(SpecialPromotionFragment.INTENTKEY_SPECIALPROMO_DECORATOR, pDecorator);
        if (pRequestWithoutCache) lBundle.putBoolean(SpecialPromotionFragment.INTENTKEY_REQUEST_WITHOUT_CACHE, true);
        if (pTimeout != null) lBundle.putLong(SpecialPromotionFragment.INTENTKEY_REQUEST_TIMEOUT, pTimeout);
        // These two flags are always written, so the fragment receives an explicit false rather
        // than a missing key.
        lBundle.putBoolean(SpecialPromotionFragment.INTENTKEY_SHOW_VENUE_NAME_IN_TITLE, pAppendVenueTitle);
        lBundle.putBoolean(SpecialPromotionFragment.INTENTKEY_DISABLE_LOAD_WEBVIEW_ONRESUME, pDisableLoadOnResume);

        final SpecialPromotionFragment lFragment = new SpecialPromotionFragment();
        lFragment.setArguments(lBundle);
        openFragment(lFragment, pAddToBackStack);
    }
}
