/*
 * Checks one venue's About Us screen: its text, its gallery, and what its contact rows do. Phone,
 * mail and directions leave the app, so each is checked through the newest intent in the driver's
 * outside list, read by last. The web link instead loads inside the app's own web view. Telephony
 * is a device feature that the first test turns on; the second leaves it off, so there calling is
 * refused.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1400dp")
public class J28AboutVenueTest extends AppTest {

    static AppDriver about() {
        return AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("About Us");
    }

    /**
     * The newest intent that left the app; at least one must have been recorded, or get(-1)
     * throws.
     */
    private static Intent last(AppDriver app) {
        return app.outside.get(app.outside.size() - 1);
    }

    @Test
    public void aboutShowsTheVenueAndStartsTheDiallerMailAndWebPage() {
        // a phone
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        final AppDriver app = about();
        final String text = app.visibleText();
        assertTrue(text, text.contains("About The Crown & Anchor") && text.contains("A riverside pub with a big beer garden")
                && text.contains("12 Wharf Lane\nSouthwark\nLondon") && text.contains("Sam Turner") && text.contains("Directions to The Crown & Anchor"));
        // The gallery pager holds two pages for this venue.
        assertEquals(2, ((ViewPager) app.activity().findViewById(R.id.pgVenueGallery)).getAdapter().getCount());

        app.tap("020 7946 0001");
        // ACTION_DIAL opens the dialler with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, last(app).getAction());
        assertEquals("tel:020 7946 0001", last(app).getDataString());

        app.tap("hello@crown-anchor.example");
        assertEquals(Intent.ACTION_SEND, last(app).getAction());
        // The address is the first entry of EXTRA_EMAIL, which holds an array of recipients.
        assertEquals("hello@crown-anchor.example", last(app).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The website row loads its address in the app's own web view instead of sending an intent
        // outside.
        app.tap("http://127.0.0.1:8765/pages/venue?id=101");
        final WebView web = app.activity().findViewById(R.id.specialPromoWebView);
        assertEquals("http://127.0.0.1:8765/pages/venue?id=101", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void directionsStartMapsFromTheUsersLocationAndCallsNeedAPhone() {
        // GPS is enabled before the tap so the app can ask for a location; the fix is simulated
        // after the tap, while the directions request waits for it.
        final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final AppDriver app = about().tap("Directions to The Crown & Anchor");
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.1);
        shadowOf(locations).simulateLocation(here);
        // settle lets the location callback run before the intent is checked.
        app.settle();
        assertEquals(Intent.ACTION_VIEW, last(app).getAction());
        // saddr is the simulated fix 51.5,-0.1, daddr holds the venue's coordinates, and
        // mode=driving asks for driving directions.
        assertEquals("http://maps.google.com/maps?saddr=51.5,-0.1&daddr=51.5081,-0.0759&mode=driving", last(app).getDataString());

        // a tablet without telephony
        app.tap("020 7946 0001");
        // FEATURE_TELEPHONY was not set in this test, so the app shows a message instead of
        // starting the dialler.
        assertTrue(app.visibleText(), app.visibleText().contains("Sorry, phone calling is not available."));
    }
}
