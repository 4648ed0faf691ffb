/*
 * Checks whether Bluetooth and BLE are available and enabled, and asks the user to switch
 * Bluetooth on. A static flag stops the enable prompt from showing again while one is pending. A
 * one-minute CountDownTimer, started on the UI thread, clears that flag, and any timer left from
 * an earlier prompt is cancelled first.
 */
package com.lorrera.lorrera.BLEFunction;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.lorrera.lorrera.App;

public class BluetoothFunction {
    public static CountDownTimer askedAboutBluetoothFixer;
    /**
     * Set while an enable prompt is pending, and turnOnBluetooth does nothing while it is true.
     * The timer's onFinish is the place in this class that sets it back to false.
     */
    private static boolean askedAboutBluetooth;

    public final static int BLUETOOTH_NOT_SUPPORT = -1;
    public final static int BLUETOOTH_ON = 1;
    public final static int BLUETOOTH_OFF = 0;
    /**
     * Request code for startActivityForResult, so the activity's onActivityResult can recognise
     * the user's answer.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    public static boolean checkIFBTSupportLE(Context context) {
        // A null context falls back to the application context.
        if (context == null) {
            Log.d("BluetoothFunction", "Empty context, getting context from app");
            context = App.getContext();
        }
        // Defaults to true, so if the package manager lookup throws NullPointerException the
        // device is reported as supporting BLE.
        boolean hasSystemFeature = true;
        try {
             hasSystemFeature = context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

        } catch (NullPointerException e) {

        }
        return hasSystemFeature;
    }

    public static int checkEnableBluetooth(Context context) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Returns one of the three status constants, and only the unsupported case shows a toast.
        if (mBluetoothAdapter == null) {
            Toast.makeText(context, "Device does not support Bluetooth", Toast.LENGTH_LONG).show();
            return BLUETOOTH_NOT_SUPPORT;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            return BLUETOOTH_OFF;
        }
        return BLUETOOTH_ON;
    }

    public static void turnOnBluetooth(final Activity activity){
        if(!askedAboutBluetooth) {
            askedAboutBluetooth = true;
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

            // Clear the flag after a minute in case no result ever resets it
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancels the timer from an earlier prompt so that only one timer is clearing
                    // the flag at a time.
                    if (askedAboutBluetoothFixer != null) {
                        askedAboutBluetoothFixer.cancel();
                        askedAboutBluetoothFixer = null;
                    }
                    // Runs 60000 ms with a tick each second. Each tick logs the seconds left and
                    // stops the timer early if the flag is already false, and a cancelled timer
                    // skips onFinish.
                    askedAboutBluetoothFixer = new CountDownTimer(60 * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            Log.d("LORRERA_TESTING", "askedAboutBluetooth flag fix coundown: " + millisUntilFinished / 1000);
                            if (!askedAboutBluetooth) {
                                cancel();
                            }
                        }

                        public void onFinish() {
                            Log.d("LORRERA_TESTING", "askedAboutBluetooth flag fix TRIGGERED!");
                            Log.d("Workouts Sync", "Set askedAboutBluetooth flag = false");
                            askedAboutBluetooth = false;
                        }
                    }.start();
                }
            });
        }
    }
}
