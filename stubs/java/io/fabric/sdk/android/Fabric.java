// Stand-in for Fabric (io.fabric.sdk.android), which no registry here serves: starts the given kits
// (only Crashlytics here, itself a local stand-in), which needs nothing but a log line.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        // Only logs kits, every call; Fabric initialises kits once.
        for (Object kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
        return instance;
    }
}
