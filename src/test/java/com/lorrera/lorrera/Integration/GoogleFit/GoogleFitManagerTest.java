/*
 * Drives the Google Fit sign-in screen under Robolectric and checks that it finishes with
 * RESULT_OK. The test builds the screen with a logo extra and clicks its confirm button. It then
 * pumps the main looper until the screen is finishing, because the client answers asynchronously.
 * The controller field carries the built screen to the teardown, which closes it.
 */
package com.lorrera.lorrera.Integration.GoogleFit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The Google Fit sign-in screen answers RESULT_OK once the Fit client has connected. */
public class GoogleFitManagerTest extends AppTest {

    /**
     * Assigned by the test when it builds the screen, so closeScreen can take that same instance
     * through the rest of its lifecycle.
     */
    private ActivityController<GoogleFitManager> controller;

    @After
    public void closeScreen() {
        // Runs the remaining lifecycle steps in their required order (pause before stop before
        // destroy), so the screen does not outlive this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void connectingGoogleFitConfirmsTheRequest() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleFitManager.class)
                .putExtra("app_logo", R.drawable.ic_google);
        // setup() takes the screen through create, start, post-create, resume and visible, so its
        // views exist before findViewById is called.
        controller = Robolectric.buildActivity(GoogleFitManager.class, intent).setup();
        GoogleFitManager activity = controller.get();

        activity.findViewById(R.id.confirm_button).performClick();
        // The click only starts the connection; the finish comes later on the main looper, so the
        // assertions must wait for it.
        runMainLooperUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** GoogleApiClient connects on a thread of its own and answers on the main looper. */
    private static void runMainLooperUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each round and stops once it holds. There are at most 100
        // rounds, each sleeping 10 ms of real time for the client's thread and then advancing the
        // looper 20 ms. If the condition never holds, the loop gives up after about one real
        // second and the assertions report the failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
