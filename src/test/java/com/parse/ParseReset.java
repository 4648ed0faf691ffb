package com.parse;

/** Test helper: Parse keeps static state between tests in one JVM, and only this package may clear it. */
public final class ParseReset {
    public static void reset() {
        // Logs out first, through the SDK that destroy then clears.
        ParseUser.logOut();
        Parse.destroy();
    }
}
