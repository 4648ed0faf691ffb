package com.lorrera.lorrera;

/**
 * Build settings, written by hand as the Maven build has no Android plugin to generate them.
 * DEBUG_MODE selects the debug server strings and keeps Crashlytics off.
 */
public final class BuildConfig {
    public static final boolean DEBUG_MODE = true;
}
