package com.lorrera.lorrera;

import static org.junit.Assert.assertEquals;

import com.lorrera.lorrera.Activity.ConnectToLorreraActivity;
import com.lorrera.lorrera.Activity.LoginActivity;

import org.junit.Test;

/** The start routes to the login without a cached user, and to the watch sync with one. */
public class StartTest extends AppTest {
    @Test
    public void withoutUserSplashOpensLogin() {
        AppRunner.launch();
        AppRunner.untilOnTop(LoginActivity.class, 5000);
    }

    @Test
    public void cachedUserGoesToWatchSync() throws Exception {
        signUp("ann");

        AppRunner.launch();
        ConnectToLorreraActivity sync = AppRunner.untilOnTop(ConnectToLorreraActivity.class, 5000);
        assertEquals(0, sync.getIntent().getIntExtra("action", -1));
    }
}
