// Stand-in for com.parse.fcm.ParseFCM (Parse's Firebase Cloud Messaging module), which no registry here
// serves: push registration needs Firebase and Google servers, so this plain stand-in registers
// nothing; the installation stays without a push token and the app runs without push.
package com.parse.fcm;

import android.content.Context;
import android.util.Log;

public class ParseFCM {

    public static void register(Context context) {
        Log.i("ParseFCM", "push registration skipped: no Firebase Cloud Messaging in this build");
    }
}
