package com.lorrera.lorrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorrera.lorrera.Activity.ConnectToLorreraActivity;
import com.lorrera.lorrera.Activity.LoginActivity;
import com.lorrera.lorrera.Services.WatchCommunicationsService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start routes to the login without a cached user, and to the watch sync with one. */
public class StartTest extends AppTest {
    @Test
    public void withoutUserSplashOpensLogin() {
        AppRunner.launch();
        AppRunner.untilOnTop(LoginActivity.class, 5000);
        // The watch service is started with the first screen shown.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream().anyMatch(
                i -> i.getComponent() != null && WatchCommunicationsService.class.getName().equals(i.getComponent().getClassName())));
    }

    @Test
    public void cachedUserGoesToWatchSync() throws Exception {
        signUp("ann");

        AppRunner.launch();
        ConnectToLorreraActivity sync = AppRunner.untilOnTop(ConnectToLorreraActivity.class, 5000);
        assertEquals(0, sync.getIntent().getIntExtra("action", -1));
    }
}
