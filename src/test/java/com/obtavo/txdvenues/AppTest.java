package com.obtavo.txdvenues;

import com.obtavo.stub.OrderingServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Base of the tests that run the app: each test is a new process of the app, against fresh server data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void endProcess() throws Exception {
        // Static state outlives a test in the same JVM: clearing EventBus's default instance drops
        // subscribers the test left registered, so the next test gets a new bus.
        final Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // and the app's profile observers (screens that a test left open) with it
        final Field profiles = com.alnomex.profile.ProfileManager.class.getDeclaredField("INSTANCE");
        profiles.setAccessible(true);
        profiles.set(null, null);
        // Stopped here so that the next test starts its own server.
        OrderingServer.start().stop();
    }
}
