package com.lorrera.lorrera;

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

    @After
    public void closeApp() {
        AppRunner.reset();
        ParseReset.reset();
    }
}
