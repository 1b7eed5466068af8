package com.obtavo.txdvenues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command (README): launches the app, prints the screen it settles on and writes it as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        final AppDriver app = AppDriver.launch();
        if (app.visibleText().contains("rooted")) {
            // this machine has su on its path, which the root check reads as a rooted device: go on as a user would
            app.tap("Continue");
        }
        System.out.println("Activity shown: " + app.activity().getClass().getName());
        System.out.println("Visible text:\n" + app.visibleText());
        System.out.println("Screen: " + app.screenshot("target/screen.png"));
    }
}
