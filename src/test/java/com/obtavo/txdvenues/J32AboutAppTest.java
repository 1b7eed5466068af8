/*
 * Walks the rows of the About this App screen one by one, checking the screen each row opens and
 * pressing back before the next tap. Licences and terms open screens of the app. Technology
 * partner loads a web page inside the app, while Rate this app leaves the app with a store intent.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1400dp")
public class J32AboutAppTest extends AppTest {

    @Test
    public void versionLicencesTermsAndReview() {
        final AppDriver app = AppDriver.launch().tap("The Crown & Anchor").tap("Later").tap("Open menu").tap("About this App");
        String text = app.visibleText();
        assertTrue(text, text.contains("Version\n1.0 (1)") && text.contains("Licences") && text.contains("Rate this app"));

        app.tap("Licences");
        assertEquals(LicenseActivity.class, app.activity().getClass());
        text = app.visibleText();
        assertTrue(text, text.contains("greenDAO\nApache License 2.0") && text.contains("Braintree Android SDK and Drop-in\nMIT License"));
        // back returns to the about screen so the next row can be tapped.
        app.back();

        app.tap("Terms and Conditions");
        assertEquals(TermsActivity.class, app.activity().getClass());
        assertTrue(app.visibleText().contains("Term & Conditions"));
        app.back();

        app.tap("Technology partner");
        assertEquals(SpecialPromotionActivity.class, app.activity().getClass());
        // The partner row loads the local server's root page in the app's web view.
        assertEquals("http://127.0.0.1:8765/", shadowOf((WebView) app.activity().findViewById(R.id.specialPromoWebView)).getLastLoadedUrl());
        app.back();

        app.tap("Rate this app");
        // Rating leaves the app, so its intent is read from the driver's outside list.
        final Intent review = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // The market scheme addresses the store page for this app's package name.
        assertEquals("market://details?id=com.obtavo.txdvenues", review.getDataString());
    }
}
