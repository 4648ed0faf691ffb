/*
 * Reports whether the phone has a usable Wi-Fi or mobile data network by asking
 * ConnectivityManager. Wi-Fi is tested first, then mobile. The first match returns true, and each
 * result is logged through LogHelper. A null context falls back to the application context.
 */
package com.lorrera.lorrera.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.lorrera.lorrera.App;

/**
 * Class used to Check Internet Connection On Phone
 */
public class InternetConnectionHelper
{

    /**
     * Delegates unchanged; the two public entry points give the same result.
     */
    public static boolean checkForInternetConnection(Context context)
    {
        return checkForInternetConnectionAvailable(context);
    }

    public static boolean checkForInternetConnectionAvailable(Context context)
    {
        // With a null argument, App.getContext() is used. If that is also null, the method logs
        // and returns false.
        if(context == null)
        {
            context = App.getContext();
        }

        if (context != null)
        {
            // Check for Wifi
            if (isConnectedWifi(context))
            {
                LogHelper.log("Internet ON, wifi connected");
                return true;
            }

            // Check for Phone Network
            if (isConnectedMobile(context))
            {
                LogHelper.log("Internet ON, mobile connected");
                return true;
            }
        }
        LogHelper.log("Internet OFF, no context or no network");
        return false;
    }

    private static boolean isConnectedNetwork(NetworkInfo info)
    {
        // A network counts only if its info exists and it is both available and connected.
        return ((info != null) && (info.isAvailable()) && (info.isConnected()));
    }

    private static boolean isConnectedType(Context context, int type)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // From API 21, every network is scanned for one of the requested type that is connected.
        // An empty network list gives false.
        if (Build.VERSION.SDK_INT >= 21)
        {
            for (Network net : manager.getAllNetworks())
            {
                NetworkInfo networkInfo = manager.getNetworkInfo(net);
                if (isConnectedNetwork(networkInfo) && (networkInfo.getType() == type))
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            // Before API 21, the type-based getNetworkInfo lookup is used directly, and its null
            // result counts as not connected.
            return isConnectedNetwork(manager.getNetworkInfo(type));
        }
    }

    private static boolean isConnectedWifi(Context context)
    {
        return isConnectedType(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isConnectedMobile(Context context)
    {
        return isConnectedType(context, ConnectivityManager.TYPE_MOBILE);
    }
}
