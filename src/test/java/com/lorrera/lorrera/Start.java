package com.lorrera.lorrera;

import android.app.Activity;

import com.lorrera.lorrera.watch.StandInWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this machine: Robolectric is its host. Robolectric creates App from the manifest,
 * this launches SplashScreenActivity as a phone's launcher does, lets the app go its own way for a while
 * and saves a PNG of the screen shown in screens/. The stand-in watch is in range. Run by the README's start command, not by the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Put in range before the launch, so the watch is there from the app's start.
        StandInWatch.putInRange(RuntimeEnvironment.getApplication());
        AppRunner.launch();
        // Runs for start.millis ms (a system property, default 8000) and returns the screen then
        // on top.
        Activity screen = AppRunner.run(Long.getLong("start.millis", 8000));
        System.out.println("Screen shown: " + screen.getClass().getName() + " -> "
                + AppRunner.screenshot(screen, "start").getAbsolutePath());
    }
}
