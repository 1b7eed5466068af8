package com.ixvonor.scheme.iorder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.Basket;
import com.ixvonor.data.ExternalLink;
import com.ixvonor.data.ExternalLinkDao;
import com.ixvonor.data.Venue;
import com.ixvonor.fragment.app.SettingsFragment;
import com.ixvonor.fragment.user.VaultFragment;
import com.ixvonor.scheme.SchemeHandler;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CheckBalanceActivity;
import com.obtavo.txdvenues.NearbyVenueListActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.StartActivity;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.VenueListActivity;
import com.obtavo.txdvenues.fragments.app.AboutAppFragment;
import com.obtavo.txdvenues.fragments.user.FavouriteVenuesFragment;
import com.obtavo.txdvenues.fragments.user.LoyaltyCardFragment;
import com.obtavo.txdvenues.fragments.user.UserOrdersFragment;
import com.obtavo.txdvenues.fragments.venue.AboutFragment;
import com.obtavo.txdvenues.fragments.venue.HomeFragment;
import com.obtavo.txdvenues.fragments.venue.OfferListFragment;
import com.obtavo.txdvenues.fragments.venue.OpeningTimeListFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.CaseInsensitiveHashMap;
import com.alnomex.deeplink.DeepLinkSupportedType;
import com.alnomex.logs.AllergensLogsType;
import com.alnomex.logs.FirebaseAnalyticsLogs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * Handles the iorder:// and beatone:// deep link schemes of this app.
 *
 */
public final class iOrderSchemeHandler
	extends SchemeHandler
	{
	/**
	 * Bundle key for a page title; the special and allergens entries read it with an empty
	 * default, and openAllergens also treats its mere presence as a sign that the link came from
	 * the rear menu.
	 */
	public static final String DEEP_LINK_BUNDLE_KEY_SPECIAL_TITLE = "DEEP_LINK_BUNDLE_KEY_SPECIAL_TITLE";
	public static final String DEEP_LINK_PROTOCOL_IORDER = "iorder";
	public static final String	DEEP_LINK_PROTOCOL_BE_AT_ONE = "beatone";
	public static final String	DEEP_LINK_HOST_USER = "user";
	public static final String DEEP_LINK_HOST_SPECIAL = "special";
	public static final String	DEEP_LINK_HOST_MENU = "menu";
	/**
	 * These three subpaths are mixed-case, while the example links beside them are lowercase;
	 * canonicalSubpath maps any casing back to these exact strings so the switch in isUriSupported
	 * can match them.
	 */
	public static final String DEEP_LINK_SUBPATH_CLICK_AND_COLLECT = "clickAndCollect"; // iorder://menu/clickandcollect
	public static final String	DEEP_LINK_SUBPATH_ORDER_AND_PAY = "orderFood"; // iorder://menu/orderfood
	public static final String	DEEP_LINK_SUBPATH_PAY_MY_BILL = "payMyBill"; // iorder://menu/paymybill

	/**
	 * Every Terminator built here closes over pVenueActivity, so the returned handler is bound to
	 * that one activity. The caller's pCallbackMap entries are merged in last.
	 */
	public static final iOrderSchemeHandler create(final VenueActivity pVenueActivity, final Map<String,Host> pCallbackMap)
		{
		final Map<String,Host> hostMap = new CaseInsensitiveHashMap<String,Host>()
			{{
			put(DEEP_LINK_HOST_USER,new Host()
				{
				@Override
				public final Map<String,Dispatch> provide(final AtomicBoolean pResult, final Uri pUri, final Bundle pParameters)
					{
					return new CaseInsensitiveHashMap<String,Dispatch>()
						{{
						// iorder://user/signup
						put("signup",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								pVenueActivity.openSignup();
								}
							});
						// iorder://user/loyaltyCard
						put("loyaltyCard",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								// Opening the loyalty card needs a signed-in user; anyone else is
								// sent to signup instead.
								if (Accessor.getCurrent().isSignedIn())
									pVenueActivity.openFragment(new LoyaltyCardFragment(),true);
								else
									pVenueActivity.openSignup();
								}
							});
						// iorder://user/loyaltyBalance
						put("loyaltyBalance",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{

								if (Accessor.getCurrent().isSignedIn())
									{
									// With native login, the shared BaseActivity helper shows the
									// balance. Otherwise the loyalty card fragment is opened first
									// and CheckBalanceActivity is started on top of it, so the
									// card sits underneath the balance screen.
									if (StyleHelper.getInstance().isUseNativeLogin(pVenueActivity))
										BaseActivity.onOpenLoyaltyBalance(pVenueActivity,true);
									else
										{
										pVenueActivity.openFragment(new LoyaltyCardFragment(),true);
										pVenueActivity.openActivity(CheckBalanceActivity.class,false);
										}
									}
								else
									pVenueActivity.openSignup();
								}
							});
						// iorder://user/favourites
						put("favourites",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								pVenueActivity.openFragment(new FavouriteVenuesFragment(),true);
								}
							});
						// iorder://user/vaultedcards
						put("vaultedcards",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								pVenueActivity.openFragment(new VaultFragment(),true);
								}
							});
						// iorder://user/orders
						put("orders",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								// This gate checks hasUserDetails rather than isSignedIn as the
								// loyalty entries do, so the two conditions may admit different
								// users.
								if (Accessor.getCurrent().hasUserDetails())
									pVenueActivity.openFragment(new UserOrdersFragment(),true);
								else
									pVenueActivity.openSignup();
								}
							});
						// iorder://user/**
						// See StartActivity executeDeepLink
						for (DeepLinkSupportedType deepLink : DeepLinkSupportedType.values())
							{
							// iorder://user/{deeplinktype}
							put(deepLink.getUriMethod(), new Terminator()
								{
								@Override
								public final void terminate(final Uri pUri, final Bundle pParameters)
									{
									// A Terminator is registered under each
									// DeepLinkSupportedType's getUriMethod name, and each one
									// hands the whole URI to StartActivity.executeDeepLink.
									// Because these puts come after the fixed entries, a type
									// whose method name equals an earlier key replaces that entry.
									StartActivity.executeDeepLink(pUri,pVenueActivity);
									}
								});
							}
						}};
					}
				});
			put(DEEP_LINK_HOST_MENU,new Host()
				{
				@Override
				public final Map<String,Dispatch> provide(final AtomicBoolean pResult, final Uri pUri, final Bundle pParameters)
					{
					return new CaseInsensitiveHashMap<String,Dispatch>()
						{{
						// iorder://menu/signup
						put("signup",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParametersBundle)
								{
								pVenueActivity.openSignup();
								}
							});
						// iorder://menu/favourites
						put("favourites",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParametersBundle)
								{
								pVenueActivity.openFragment(new FavouriteVenuesFragment(),true);
								}
							});
						// The three ordering Terminators set the ordering mode on the shared
						// Accessor before calling onLimitEntry, so the mode is already in place
						// when the current venue is entered. Each one passes its own subpath
						// constant along with the venue.
						final Terminator clickAndCollectDispatch = new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								Accessor.getCurrent().setOrderingMode(Basket.EOrderingMode.CLICK_AND_COLLECT);
								pVenueActivity.onLimitEntry(Accessor.getCurrent().getCurrentVenue(), DEEP_LINK_SUBPATH_CLICK_AND_COLLECT);
								}
							};
						put(DEEP_LINK_SUBPATH_CLICK_AND_COLLECT,clickAndCollectDispatch);
						Dispatch orderAndPayDispatch = new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								Accessor.getCurrent().setOrderingMode(Basket.EOrderingMode.ORDER_AND_PAY);
								pVenueActivity.onLimitEntry(Accessor.getCurrent().getCurrentVenue(), DEEP_LINK_SUBPATH_ORDER_AND_PAY);
								}
							};
						put(DEEP_LINK_SUBPATH_ORDER_AND_PAY, orderAndPayDispatch);
						Dispatch payMyBillDispatch = new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								Accessor.getCurrent().setOrderingMode(Basket.EOrderingMode.PAY_MY_BILL);
								pVenueActivity.onLimitEntry(Accessor.getCurrent().getCurrentVenue(), DEEP_LINK_SUBPATH_PAY_MY_BILL);
								}
							};
						put(DEEP_LINK_SUBPATH_PAY_MY_BILL, payMyBillDispatch);
						// special pages
						put(DEEP_LINK_HOST_SPECIAL,new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								// getString is called on pParameters directly, so this entry
								// expects a non-null Bundle. A missing title key yields an empty
								// title.
								final String title = pParameters.getString(DEEP_LINK_BUNDLE_KEY_SPECIAL_TITLE,"");
								pVenueActivity.onNavigateToSpecial(pUri, title, false, new ArrayList<String>(0), new ArrayList<String>(0), null, false, null, false);
								}
							});
						// iorder://menu/home
						put("home",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								// The current menu id is reset to 0 before HomeFragment opens, so
								// the home screen starts from a cleared menu selection.
								Accessor.getCurrent().setCurrentMenuId(0L);
								pVenueActivity.openFragment(new HomeFragment());
								}
							});
						// iorder://menu/offers
						put("offers",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								pVenueActivity.openFragment(new OfferListFragment(),true);
								}
							});
						// iorder://menu/about
						put("about",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								pVenueActivity.openFragment(new AboutFragment(),true);
								}
							});
						// iorder://menu/openingTimes
						put("openingTimes", new Terminator() {
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								// The openingTimes entry calls the one-argument openFragment,
								// while the opening entry below passes true for the same fragment,
								// so the two links may open it differently.
								pVenueActivity.openFragment(new OpeningTimeListFragment());
								}
							});
						// iorder://menu/opening
						put("opening", new Terminator() {
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								pVenueActivity.openFragment(new OpeningTimeListFragment(),true);
								}
							});
						// iorder://menu/nearby
						put("nearby",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								final Intent i = new Intent(pVenueActivity,NearbyVenueListActivity.class);
								// The extra asks NearbyVenueListActivity to show a back button,
								// since it is reached from within a venue rather than as a start
								// screen.
								i.putExtra("ShowBackButton",true);
								pVenueActivity.startActivity(i);
								}
							});
						// iorder://menu/venues
						put("venues",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								pVenueActivity.openActivity(VenueListActivity.class,false);
								}
							});
						// iorder://menu/aboutThisApp
						put("aboutThisApp",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								pVenueActivity.openFragment(new AboutAppFragment(),true);
								}
							});
						// iorder://menu/settings
						put("settings",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								pVenueActivity.openFragment(new SettingsFragment(),true);
								}
							});
						// iorder://menu/allergens
						put("allergens",new Terminator()
							{
							@Override
							public final void terminate(final Uri pUri, final Bundle pParameters)
								{
								// The title defaults to empty; openAllergens checks the Bundle for
								// the key itself, independent of this value.
								final String title = pParameters.getString(DEEP_LINK_BUNDLE_KEY_SPECIAL_TITLE,"");
								iOrderSchemeHandler.openAllergens(pVenueActivity, pParameters, title);
								}
							});
						}};
					}
				});
			put("uber",new Host()
				{
				@Override
				public final Map<String,Dispatch> provide(final AtomicBoolean pResult, final Uri pUri, final Bundle pParameters)
					{
					// A one-element array lets the anonymous classes below read a value assigned
					// inside the try block, which a plain local could not, since captured locals
					// must be effectively final.
					final String[] lUberClientId = new String[] { "" };
					// Any failure reading the resource is printed and leaves the id as the empty
					// string before the validity check.
					try { lUberClientId[0] = pVenueActivity.getString(R.string.settings_uber_client_id); } catch (final Exception e) { e.printStackTrace(); }

					// The requestRide entry exists only when the client id passes
					// iOrderClient.isValidEntity. Otherwise provide returns null and this host
					// offers no entries.
					if (iOrderClient.isValidEntity(lUberClientId[0]))
						return new CaseInsensitiveHashMap<String,Dispatch>()
							{{
							put("requestRide",new Terminator()
								{
								@Override
								public void terminate(final Uri pUri, final Bundle pParameters)
									{
									final Activity activity = pVenueActivity;
									try
										{
										// getPackageInfo throws NameNotFoundException when the
										// Uber package is absent, which diverts control to the
										// sign-up web page below.
										activity.getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);

										String uri = "uber://?action=setPickup&dropoff[latitude]=%f&dropoff[longitude]=%f&dropoff[nickname]=%s&client_id=%s";
										// Locale.US keeps a dot as the decimal separator in the %f
										// coordinates (e.g. 51.5 becomes "51.500000", never
										// "51,500000"). URLEncoder turns the venue name "Bar &
										// Grill" into "Bar+%26+Grill". If encoding throws, uri
										// keeps the unformatted template.
										try { uri = String.format(Locale.US, uri, Accessor.getCurrent().getCurrentVenue().getLatitude(), Accessor.getCurrent().getCurrentVenue().getLongitude(), URLEncoder.encode(Accessor.getCurrent().getCurrentVenue().getName(), "UTF-8"), lUberClientId[0]); }
										catch (final UnsupportedEncodingException e) { e.printStackTrace(); }

										final Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse(uri));
										activity.startActivity(intent);
										}
									catch (final PackageManager.NameNotFoundException e)
										{
										// The Uber app is not installed
										final Intent intent = new Intent(Intent.ACTION_VIEW);
										// The fallback URL still carries the client id, so the
										// sign-up page is linked to this client.
										intent.setData(Uri.parse("https://m.uber.com/sign-up?client_id=" + lUberClientId[0]));
										activity.startActivity(intent);
										}
									}
								});
							}};

					// A null map here means no path under this host can be dispatched.
					return null;
					}
				});
			put("http",new Host()
				{
				@Override
				public final Map<String,Dispatch> provide(final AtomicBoolean pResult, final Uri pUri, final Bundle pParameters)
					{
					// Both web hosts share visitUrl, which opens the URI itself and returns no
					// name map.
					return visitUrl(pResult, pUri);
					}
				});
			put("https",new Host()
				{
				@Override
				public final Map<String,Dispatch> provide(final AtomicBoolean pResult, final Uri pUri, final Bundle pParameters)
					{
					return visitUrl(pResult, pUri);
					}
				});
			}

			// http(s) == http
			private final Map<String,Dispatch> visitUrl(final AtomicBoolean pResult, final Uri pUri)
				{
				try
					{
					final Intent intent = new Intent(Intent.ACTION_VIEW,pUri);
					pVenueActivity.startActivity(intent);

					// pResult is set only after startActivity returns. When no activity can handle
					// the link, the toast is shown and pResult keeps its prior value.
					pResult.set(true);
					}
				catch (final ActivityNotFoundException e)
					{
					Toast.makeText(pVenueActivity, "No browser installed that can handle web link. Please install a Web Browser.", Toast.LENGTH_LONG).show();
					e.printStackTrace();
					}
				// A null result is always returned, so a web URI is never dispatched further than
				// this.
				return null;
				}
				
			};

		// putAll runs after the built-in hosts, so a callback entry under an existing host name
		// such as "menu" replaces the built-in one.
		hostMap.putAll(pCallbackMap);
		
		return new iOrderSchemeHandler(hostMap);
		}

	private static void openAllergens(final VenueActivity pVenueActivity, final Bundle pParameters,final String pTitle) {
		// At most one ExternalLink is fetched: the current venue's link whose type matches the
		// allergen type. unique() yields null when none exists, which selects the alert branch
		// below.
		final ExternalLink externalLink = Accessor.getCurrent().getDaoSession().getExternalLinkDao().queryBuilder().where(ExternalLinkDao.Properties.VenueId.eq(Accessor.getCurrent().getCurrentVenueId()),ExternalLinkDao.Properties.Type.like(ExternalLink.ExternalLinkType.ALLERGEN.type)).limit(1).unique();
		// Presence of the key alone marks a rear-menu open, so even an empty title counts. A null
		// Bundle or a Bundle without the key is logged as a banner open.
		final boolean rearMenu = pParameters != null && pParameters.containsKey(DEEP_LINK_BUNDLE_KEY_SPECIAL_TITLE);
		if (externalLink != null) {
			// Opened from the rear menu
			if (rearMenu) {
				FirebaseAnalyticsLogs.logEventRegister(pVenueActivity, AllergensLogsType.ALLERGENS_REAR_MENU, 1L);
			} else { // Opened from a banner
				FirebaseAnalyticsLogs.logEventRegister(pVenueActivity, AllergensLogsType.ALLERGENS_BANNER, 1L);
			}
			// The stored link URL is opened as a special page with the given title; the event was
			// logged above before navigating.
			pVenueActivity.onNavigateToSpecial(Uri.parse(externalLink.getUrl()), true, pTitle, true, false, new ArrayList<String>(0), new ArrayList<String>(0), null, false, null, true);
		} else {
			// With no allergen link stored for the venue, the user gets the styled
			// missing-allergens message instead of a page.
			pVenueActivity.alert("Allergens", StyleHelper.getInstance().getMissingAllergensMessage());
		}
	}

	private iOrderSchemeHandler(final Map<String,Host> pHostMap)
		{
		super(new CaseInsensitiveHashMap<String,Protocol>()
			{{
			put(DEEP_LINK_PROTOCOL_IORDER,new Protocol()
				{
				@Override
				public final Map<String,Host> provide(final AtomicBoolean pResult, final Uri pUri, final Bundle pParameters)
					{
					return pHostMap;
					}
				});
			// Alias for the deep link
			put(DEEP_LINK_PROTOCOL_BE_AT_ONE,new Protocol()
				{
				@Override
				public final Map<String,Host> provide(final AtomicBoolean pResult, final Uri pUri, final Bundle pParameters)
					{
					return pHostMap;
					}
				});
			}});
		}

	public static final boolean isIOrderURIScheme(final Uri pUri)
		{
		// A URI without a scheme returns false. The comparison ignores case, so "IORDER" also
		// matches.
		return pUri.getScheme() != null && ( pUri.getScheme().equalsIgnoreCase(DEEP_LINK_PROTOCOL_IORDER) || pUri.getScheme().equalsIgnoreCase(DEEP_LINK_PROTOCOL_BE_AT_ONE) );
		}

	/**
	 * String switch labels compare exactly, so any casing such as "orderfood" is first mapped to
	 * "orderFood". A string matching none of the three subpaths comes back unchanged and matches
	 * no case.
	 */
	private static String canonicalSubpath(final String pPath)
		{
		for (final String subpath : new String[] { DEEP_LINK_SUBPATH_CLICK_AND_COLLECT, DEEP_LINK_SUBPATH_ORDER_AND_PAY, DEEP_LINK_SUBPATH_PAY_MY_BILL })
			if (subpath.equalsIgnoreCase(pPath))
				return subpath;
		return pPath;
		}

	/**
	 * Only iorder or beatone menu links whose first path segment is one of the three ordering
	 * subpaths are checked against the venue; every other URI, including one with no path
	 * segments, falls through to true.
	 */
	public static final boolean isUriSupported(final Context pContext, final Uri pUri, final Venue pVenue, final boolean pCheckCanOrder)
		{
		// Check compatibility only if uri has correct scheme AND host (menu)
		if ( isIOrderURIScheme(pUri) && pUri.getHost().equalsIgnoreCase(DEEP_LINK_HOST_MENU) )
			{
			final List<String> paths = pUri.getPathSegments();
			if (paths != null && !paths.isEmpty())
				{
				final String paramCheck = paths.get(0);
				if (iOrderClient.isValidEntity(paramCheck))
					{
					switch (canonicalSubpath(paramCheck))
						{
						case DEEP_LINK_SUBPATH_CLICK_AND_COLLECT:
							// With pCheckCanOrder false, getCanOrder is ignored, e.g. a supported
							// venue with getCanOrder false yields true. With pCheckCanOrder true,
							// the same venue yields false.
							return VenueActivity.isClickAndCollectSupported(pContext, StyleHelper.getInstance(), pVenue) && (pVenue.getCanOrder() || !pCheckCanOrder);
						case DEEP_LINK_SUBPATH_ORDER_AND_PAY:
							return VenueActivity.isOrderAndPaySupported(pContext, pVenue) && (pVenue.getCanOrder() || !pCheckCanOrder);
						case DEEP_LINK_SUBPATH_PAY_MY_BILL:
							// Pay-my-bill depends only on venue support; pCheckCanOrder and
							// getCanOrder are not consulted.
							return VenueActivity.isPayMyBillSupported(pContext, pVenue);
						}
					}
				}
			}

		// Links this method does not classify are reported as supported rather than rejected.
		return true;
		}

	}
