/*
 * Opens venues from the launch list and checks the venue home screen: the favourite prompt, the
 * address, the banners and social links, a banner that leads to offers, the server-defined rear
 * menu, and the message shown for a venue without content. The tall screen qualifier keeps every
 * home item and menu entry laid out, so they can be tapped and read as text.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.activity.signup.NativeSignInActivity;
import com.obtavo.stub.OrderingServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

// tall enough for the whole home page and rear menu
@Config(qualifiers = "w360dp-h1400dp")
public class J03OpenVenueTest extends AppTest {

    @Test
    public void homeBannersSocialLinksAndRearMenu() {
        final AppDriver app = AppDriver.launch().tap("The Crown & Anchor");
        assertTrue(app.visibleText().contains("Would you like to add The Crown & Anchor as a favourite venue?"));
        app.tap("Later");
        assertEquals(VenueActivity.class, app.activity().getClass());
        assertTrue(app.visibleText().contains("12 Wharf Lane, Southwark, London"));

        // header, the venue's three banners, and its social links (it has no Snapchat)
        final RecyclerView banners = app.activity().findViewById(R.id.lstHomeBanners);
        // The five items are the header, the three banners and the social links row, so 1 + 3 + 1
        // = 5.
        assertEquals(5, banners.getAdapter().getItemCount());
        assertEquals(View.GONE, app.activity().findViewById(R.id.btn_snapchat).getVisibility());
        app.tap("Facebook").tap("Instagram");
        // app.outside records intents that leave the app, in order, so the last two entries are
        // the Facebook tap and then the Instagram tap.
        assertEquals("https://www.facebook.com/crownandanchor", app.outside.get(app.outside.size() - 2).getDataString());
        assertEquals("http://www.instagram.com/crownanchor", app.outside.get(app.outside.size() - 1).getDataString());
        assertEquals(Intent.ACTION_VIEW, app.outside.get(app.outside.size() - 1).getAction());

        // the third banner links to the offers; back returns home
        banners.getChildAt(3).findViewById(R.id.bannerContainer).performClick();
        // Child 0 is the header, so child 3 is the third banner. Its click opens the offers.
        app.settle();
        assertTrue(app.visibleText(), app.visibleText().contains("Two pints for 8.00"));
        // Back stays in VenueActivity and shows the banners again, while the offers text is gone.
        app.back();
        assertEquals(VenueActivity.class, app.activity().getClass());
        assertTrue(app.activity().findViewById(R.id.lstHomeBanners).isShown());
        assertFalse(app.visibleText().contains("Two pints for 8.00"));

        // the rear menu from the server; a signed-in item asks to sign in first
        app.tap("Open menu");
        final String menu = app.visibleText();
        assertTrue(menu, menu.contains("Sign in") && menu.contains("Order & Pay") && menu.contains("Opening Times") && menu.contains("Change Venue"));
        // Each test starts with fresh server data and no session, so My Orders leads to the native
        // sign-in screen.
        app.tap("My Orders");
        assertEquals(NativeSignInActivity.class, app.activity().getClass());
    }

    @Test
    public void venueWithoutContentSaysSo() throws Exception {
        // The footer is switched off before launch, so nothing is left on The Old Bell's home page
        // except the empty message.
        OrderingServer.start().style().put("shouldHomeShowFooter", false);
        final AppDriver app = AppDriver.launch().tap("The Old Bell").tap("Later");
        assertTrue(app.visibleText(), app.visibleText().contains("No content found for The Old Bell."));
        // With no content, the banner list is hidden entirely rather than left empty.
        assertEquals(View.GONE, app.activity().findViewById(R.id.lstHomeBanners).getVisibility());
    }
}
