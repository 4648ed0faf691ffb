package com.lorrera.lorrera;

import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.parse.ParseException;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the job tests: each starts from an empty backend and the app as Robolectric creates it.
 * Each test class runs in a JVM of its own (pom: reuseForks=false), as the app keeps static state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void emptyBackend() {
        Backend.purge();
    }

    /** Signs up a user on the backend; the app then finds it cached, as after a log-in. */
    protected static ParseLorreraUser signUp(String email) {
        ParseLorreraUser user = new ParseLorreraUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("secret");
        try {
            user.signUp();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
        return user;
    }

    @After
    public void closeApp() {
        AppRunner.reset();
        ParseReset.reset();
    }
}
