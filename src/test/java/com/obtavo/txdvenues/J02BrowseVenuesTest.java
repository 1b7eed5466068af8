/*
 * Drives the venue-browsing screens against the stub ordering server. It covers the all-venues
 * list reached from a venue's rear menu, with its per-country pages, search, filters and map
 * toggle. It also covers the nearby list's switch from name order to distance order once location
 * is allowed, and the legacy map screen's fallback when Play services are absent. Helpers read
 * venue names straight from the list adapters, so expected order can be asserted exactly. Server
 * style flags are put before the app is launched.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvonor.adapter.constants.VenueAdapter;
import com.ixvonor.data.Venue;
import com.obtavo.model.Accessor;
import com.obtavo.stub.OrderingServer;
import com.obtavo.txdvenues.adapters.VenueCountriesPagerAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

// tall enough for the whole rear menu
@Config(qualifiers = "w360dp-h1400dp")
public class J02BrowseVenuesTest extends AppTest {

    /** The venues that the shown country page lists. */
    private static List<String> page(AppDriver app) {
        // The shown page is found by the tag that the pager adapter gives each position, and its
        // own RecyclerView is read, so venues on other country pages are not counted.
        final ViewPager pager = app.activity().findViewById(R.id.vp_venues);
        final View page = pager.findViewWithTag(VenueCountriesPagerAdapter.getPageTag(pager.getCurrentItem()));
        return names(page.findViewById(R.id.rv_venues));
    }

    private static List<String> names(RecyclerView list) {
        final List<String> names = new ArrayList<>();
        // Names come from the adapter's data in order, not from drawn rows, so the result includes
        // items that are off screen.
        for (Venue venue : ((VenueAdapter) list.getAdapter()).getData()) names.add(venue.getName());
        return names;
    }

    /** From a venue's rear menu ("Change Venue") to the list of all venues. */
    private static AppDriver browseAll() {
        // The chain opens a venue, dismisses the favourite prompt with Later, opens the rear menu
        // and picks Change Venue.
        return AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("Change Venue");
    }

    @Test
    public void browseByCountrySearchFilterAndPick() throws Exception {
        // The country selector flag is set on the server before browseAll launches the app.
        OrderingServer.start().style().put("venuesShowCountrySelector", true);
        final AppDriver app = browseAll();
        final VenueListActivity list = (VenueListActivity) app.activity();
        assertTrue(app.visibleText().contains("Browse All Pubs"));

        // a page per country, venues grouped by county
        assertEquals(List.of("The Brazen Head"), page(app));
        // Tapping the country tab moves the pager, so page() now reads the United Kingdom page
        // with its three venues and the county heading.
        app.tap("United Kingdom");
        assertEquals(List.of("The Crown & Anchor", "The Red Lion", "The Old Bell"), page(app));
        assertTrue(app.visibleText().contains("Greater Manchester"));

        // search by town, and a search that finds nothing
        list.mTopMenu.findItem(R.id.action_showvenuesearch).expandActionView();
        // Search runs in its own list, rv_searchVenues, and matches by town, so "manchester"
        // leaves only The Red Lion.
        app.type("Search All Pubs", "manchester");
        assertEquals(List.of("The Red Lion"), names(list.findViewById(R.id.rv_searchVenues)));
        app.type("Search All Pubs", "glasgow");
        // A search with no match shows the empty message instead of a list.
        assertTrue(app.visibleText().contains("No results found"));
        list.mTopMenu.findItem(R.id.action_showvenuesearch).collapseActionView();
        // Collapsing the search action returns to the country pages, and settle lets the UI finish
        // before the filter is opened.
        app.settle();

        // only the venues that offer Pay My Bill
        list.mTopMenu.findItem(R.id.action_showvenuefilter).getActionView().performClick();
        // The filter dialog opens from the action view's click. After Apply, the United Kingdom
        // page, still the current page, keeps only The Crown & Anchor.
        app.settle().toggle("Pay My Bill").tap("Apply");
        assertEquals(List.of("The Crown & Anchor"), page(app));
        // The small marker on the filter action is visible while any filter is applied.
        assertEquals(View.VISIBLE, list.mTopMenu.findItem(R.id.action_showvenuefilter).getActionView().findViewById(R.id.v_action_active).getVisibility());

        // the map: Google Maps can't draw here, its place holds Play services' notice; the list comes back
        shadowOf(list).clickMenuItem(R.id.action_showvenuemap);
        // The first map click hides the list container. The second click brings it back.
        app.settle();
        assertEquals(View.GONE, list.findViewById(R.id.ll_listContainer).getVisibility());
        shadowOf(list).clickMenuItem(R.id.action_showvenuemap);
        app.settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_listContainer).getVisibility());

        // Picking a venue opens VenueActivity and makes venue 101 the current venue in Accessor.
        app.tap("The Crown & Anchor");
        assertEquals(VenueActivity.class, app.activity().getClass());
        assertEquals(101L, Accessor.getCurrent().getCurrentVenueId());
    }

    @Test
    public void filterWithoutMatchesOffersToResetIt() throws Exception {
        // This test starts on the Ireland page, which is the pager's first page.
        OrderingServer.start().style().put("venuesShowCountrySelector", true);
        final AppDriver app = browseAll();
        final VenueListActivity list = (VenueListActivity) app.activity();
        list.mTopMenu.findItem(R.id.action_showvenuefilter).getActionView().performClick();
        // With only Click & Collect selected, the Ireland page is empty and shows its no-results
        // text.
        app.settle().toggle("Click & Collect").tap("Apply");
        assertTrue(page(app).isEmpty());
        assertTrue(app.visibleText(), app.visibleText().contains("No results"));

        // filters add up: a venue that offers either mode is listed
        list.mTopMenu.findItem(R.id.action_showvenuefilter).getActionView().performClick();
        // Adding Pay My Bill widens the result instead of narrowing it: the Ireland page now lists
        // The Brazen Head.
        app.settle().toggle("Pay My Bill").tap("Apply");
        assertEquals(List.of("The Brazen Head"), page(app));
        app.tap("United Kingdom");
        assertEquals(List.of("The Crown & Anchor", "The Red Lion"), page(app));

        list.mTopMenu.findItem(R.id.action_showvenuefilter).getActionView().performClick();
        // Turning Pay My Bill off leaves only Click & Collect. The empty Ireland page then offers
        // Reset filters, which restores The Brazen Head and hides the marker again.
        app.settle().toggle("Pay My Bill").tap("Apply").tap("Ireland").tap("Reset filters");
        assertEquals(List.of("The Brazen Head"), page(app));
        assertEquals(View.GONE, list.mTopMenu.findItem(R.id.action_showvenuefilter).getActionView().findViewById(R.id.v_action_active).getVisibility());
    }

    @Test
    public void nearbySortsByDistanceOnceTheUserAllowsLocation() {
        // A fresh launch has no location fix yet.
        final AppDriver app = AppDriver.launch();
        // without a location the venues are listed by name, and the app asks for it
        assertEquals(List.of("The Brazen Head", "The Crown & Anchor", "The Old Bell", "The Red Lion"), names(app.activity().findViewById(R.id.rv_venues)));
        // The permission request that the app made on launch is captured so the test can answer it
        // with the same request code and permissions.
        final ShadowActivity.PermissionsRequest asked = shadowOf(app.activity()).getLastRequestedPermission();
        final LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Enabling the GPS provider lets the app listen for the fix that is simulated below.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The permissions are granted in the shadow application first and then the result is
        // delivered by hand, as if the user allowed them. The two-entry array assumes exactly two
        // permissions were asked for.
        app.activity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        app.settle();
        // a fix in Dublin
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.35);
        here.setLongitude(-6.26);
        shadowOf(locations).simulateLocation(here);
        app.settle();
        // With a fix in Dublin, the list is reordered nearest first.
        assertEquals(List.of("The Brazen Head", "The Red Lion", "The Old Bell", "The Crown & Anchor"), names(app.activity().findViewById(R.id.rv_venues)));
        // Distances are shown in miles to one decimal: The Brazen Head is 0.8 mi away and the
        // farthest venue is 166.2 mi.
        assertTrue(app.visibleText(), app.visibleText().contains("0.8 mi") && app.visibleText().contains("166.2 mi"));
    }

    @Test
    public void legacyMapScreenFallsBackWithoutPlayServices() {
        final AppDriver app = AppDriver.launch();
        ((BaseActivity) app.activity()).openActivity(VenueMapActivity.class, false);
        app.settle();
        assertEquals(VenueMapActivity.class, app.activity().getClass());
        // Without Google Play services, the screen shows Play services' notice where the map would
        // be.
        assertTrue(app.visibleText(), app.visibleText().contains("won't run without Google Play services"));
        // The show-list menu item leads on to VenueListActivity.
        shadowOf(app.activity()).clickMenuItem(R.id.action_showvenuelist);
        app.settle();
        assertEquals(VenueListActivity.class, app.activity().getClass());
    }
}
