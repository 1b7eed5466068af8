/*
 * Checks the two device checks made at start. A rooted device gets a warning that the user can
 * dismiss. An installed hooking tool stops the app at a security message. In both cases an empty
 * venue table shows that nothing was loaded before the check. The hooking tools come from a
 * remote-config value that lists package names separated by semicolons.
 */
package com.obtavo.txdvenues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obtavo.model.Accessor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class J36SecurityTest extends AppTest {

    @Test
    public void rootedDeviceIsWarnedBeforeAnythingLoads() {
        final AppDriver app = AppDriver.start();
        assertEquals(StartActivity.class, app.activity().getClass());
        assertTrue(app.visibleText(), app.visibleText().contains("It looks like your device has been rooted. Continue at your own risk."));
        // No venues are stored while the warning is up.
        assertEquals(0, Accessor.getCurrent().getDaoSession().getVenueDao().count());

        app.tap("Continue");
        // Continuing past the warning leads to the normal start.
        assertEquals(NearbyVenueListActivity.class, app.activity().getClass());
    }

    @Test
    public void hookingAppStopsTheApp() {
        // the remote configuration names the hooking tools; one of them is installed
        FirebaseRemoteConfig.setRemoteValue("hookapp", "com.saurik.substrate;de.robv.android.xposed");
        // The finally clears the remote value so later tests don't inherit the tool list.
        try {
            final PackageInfo hooker = new PackageInfo();
            // The installed package's name begins with one of the listed names, and the app is
            // expected to flag it.
            hooker.packageName = "de.robv.android.xposed.installer";
            hooker.applicationInfo = new ApplicationInfo();
            hooker.applicationInfo.packageName = hooker.packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hooker);

            final AppDriver app = AppDriver.start();
            final String text = app.visibleText();
            assertTrue(text, text.contains("Security") && text.contains("will not run on devices that have apps installed which are capable of hooking detection."));
            // The hooking message replaces the root warning instead of adding to it.
            assertFalse(text, text.contains("rooted"));
            assertEquals(StartActivity.class, app.activity().getClass());
            // As with the root warning, no venues are stored while the app is stopped.
            assertEquals(0, Accessor.getCurrent().getDaoSession().getVenueDao().count());
        } finally {
            FirebaseRemoteConfig.setRemoteValue("hookapp", null);
        }
    }
}
