/*
 * Exposes one custom permission name as a string constant under Manifest.permission.
 */
package com.lorrera.lorrera;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lorrera.android.permission.C2D_MESSAGE";
    }
}
