package com.obtavo.txdvenues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command (README): launches the app, prints the screen it settles on and writes it as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Native graphics mode renders real pixels, so the PNG under target/screen.png shows the
     * settled screen rather than a blank bitmap.
     */
    @Test
    public void start() throws Exception {
        final AppDriver app = AppDriver.launch();
        System.out.println("Activity shown: " + app.activity().getClass().getName());
        System.out.println("Visible text:\n" + app.visibleText());
        System.out.println("Screen: " + app.screenshot("target/screen.png"));
    }
}
