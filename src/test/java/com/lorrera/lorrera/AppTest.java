package com.lorrera.lorrera;

import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.parse.ParseException;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the job tests: each starts with the app as Robolectric creates it. Each test class runs in a
 * JVM of its own (pom: reuseForks=false), as the app keeps static state. Test classes run side by side
 * on one backend, so each test makes users of its own (unique e-mails) and looks only at their rows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void serverState() {
        // This runs before every test, since any class may be the first to run against a fresh
        // backend.
        Backend.firmwareCatalogue();
    }

    /** An e-mail no other test uses. */
    protected static String uniqueEmail(String name) {
        // nanoTime makes each address differ. The name prefix makes a user's rows easy to spot on
        // the backend.
        return name + "." + System.nanoTime() + "@example.com";
    }

    /** Signs up a new user on the backend; the app then finds it cached, as after a log-in. */
    protected static ParseLorreraUser signUp(String name) {
        String email = uniqueEmail(name);
        ParseLorreraUser user = new ParseLorreraUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("secret");
        try {
            // The sign-up is a blocking call to the backend. A failure fails the test here, not
            // later for want of a user.
            user.signUp();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
        return user;
    }

    @After
    public void closeApp() {
        // Screens close before Parse is reset, so their teardown still runs with the Parse state
        // they used.
        AppRunner.reset();
        ParseReset.reset();
    }
}
