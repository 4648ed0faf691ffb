/*
 * Decides when to ask the Parse server for watch firmware and whether a fetched firmware is newer
 * than the watch's installed version. isUpdateTime gates the check; checkUpdate runs the query;
 * checkFirmwareList picks the newest entry; checkFirmwareObject compares it. The installed
 * software and hardware versions come from shared preferences, or from WatchCommunicationsService
 * when not stored. Results are written back to preferences as the last offered version, its
 * language and an update-available flag. The 20-minute throttle works only if callers store the
 * check time with updateLastUpdateCheck.
 */
package com.lorrera.lorrera.Utils;

import android.content.Context;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.lorrera.lorrera.App;
import com.lorrera.lorrera.BLEFunction.FirmwareHelper;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Fragments.WatchOperationFragment;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.DeviceFirmware;
import com.lorrera.lorrera.Services.WatchCommunicationsService;

import java.util.Calendar;
import java.util.List;

/**
 * This class is designed to check new software from server
 */
public class CheckSoftwareHelper {

    /**
     * this value in milliseconds is minimal time from last check
     */
    private final static int checkSchedule = 60*20*1000;


    /**
     * This method is used to check is time to check new update
     *
     * @return If true, its time to check for new software on parse
     */
    public static boolean isUpdateTime(Context context){
        // checkSchedule is compared directly with millisecond timestamps, so 60*20*1000 means
        // 20 minutes.
        long last = 	SharePreferencesHelper.getInstance(context).getLong(
                GlobalConstant.SOFTWARE_LAST_CHECK, 0);

        // The stored value is used when present; otherwise the version reported by the watch
        // service is the default.
        String versionSoftware = 	SharePreferencesHelper.getInstance(context).getString(
                GlobalConstant.WATCH_SOFTWARE_VERSION, WatchCommunicationsService.getInstance().getSoftwareVersion());

        String versionHardware = 	SharePreferencesHelper.getInstance(context).getString(
                GlobalConstant.WATCH_HARDWARE_VERSION, WatchCommunicationsService.getInstance().getHardwareVersion());
       // All conditions must hold: 20 minutes since the stored check time, a connection, and known
       // versions. With no stored time, last is 0, so the time test passes. A software version of
       // "0.0" or "1.0.0", or a hardware version of "-", blocks the check.
       return  (last < Calendar.getInstance().getTimeInMillis() - checkSchedule) && InternetConnectionHelper.checkForInternetConnection(context) && versionSoftware != null && !versionSoftware.equalsIgnoreCase("0.0") && !versionSoftware.equalsIgnoreCase("1.0.0") && versionHardware != null && !versionHardware.equalsIgnoreCase("-");
    }

    /**
     * Check if there is new version of firmware
     * @param context
     */
    public static void checkUpdate(final Context context){
        Log.d("FirmwareList", "Check Update");
        // Asks for undeleted firmware records for "mobile-2.0" that have both a version and a
        // file, newest first by versionForSorting. The query runs in the background, so this
        // method returns before any result arrives.
        ParseQuery<DeviceFirmware> query = ParseQuery.getQuery("DeviceFirmware");
        query.whereEqualTo("mobile_version", "mobile-2.0");
        query.whereDoesNotExist("deletedAt");
        query.whereExists("version");
        query.whereExists("firmware");
        query.orderByDescending("versionForSorting");
        query.findInBackground(new FindCallback<DeviceFirmware>() {
            @Override
            public void done(List<DeviceFirmware> firmwareList, ParseException e) {
                if(e == null && firmwareList != null && firmwareList.size() > 0){
                    checkFirmwareList(context, firmwareList);
                    // An error or an empty result leaves the static list in WatchOperationFragment
                    // as it was. Otherwise the list is replaced after the preferences have been
                    // updated.
                    WatchOperationFragment.firmwareList =  firmwareList;
                }
            }
        });

    }

    public static boolean checkFirmwareObject(DeviceFirmware firmware){
        String versionSoftware = 	SharePreferencesHelper.getInstance(App.getContext()).getString(
                GlobalConstant.WATCH_SOFTWARE_VERSION, WatchCommunicationsService.getInstance().getSoftwareVersion());
        String versionHardware = 	SharePreferencesHelper.getInstance(App.getContext()).getString(
                GlobalConstant.WATCH_HARDWARE_VERSION, WatchCommunicationsService.getInstance().getHardwareVersion());
        // With no firmware version, the first branch below cannot run. Only the equality branch
        // can, and it compares against Version("10.0.0").
        Version firmwareVersion;
        if(firmware.getVersion() != null)
            firmwareVersion = new Version(firmware.getVersion());
        else
            firmwareVersion = new Version("10.0.0");
        // Offers the update only for a plain dotted number such as "1.2.3" ("1.2-beta" fails the
        // regex), not "0.0" or "1.0.0", with a known hardware version, a different version string,
        // and compareTo returning exactly -1.
        if(firmware.getVersion() != null && versionSoftware != null && versionSoftware.length() > 0 && versionSoftware.matches("[0-9]+(\\.[0-9]+)*") && !versionSoftware.equalsIgnoreCase("0.0") && !versionSoftware.equalsIgnoreCase("1.0.0") && versionHardware != null && versionHardware.length() > 0 && !versionHardware.equalsIgnoreCase("-") && !versionSoftware.equalsIgnoreCase(firmware.getVersion()) && new Version(versionSoftware).compareTo(firmwareVersion) == -1)
        {
            Log.d("FirmwareList", "Condition #2");
            SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.SOFTWARE_LAST_VERSION, firmware.getVersion());
            SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.SOFTWARE_LANGUGE, firmware.getLanguage());
            SharePreferencesHelper.getInstance(App.getContext()).setBoolean(GlobalConstant.SOFTWARE__NEW_UPDATE_AVAILABLE, true);
            Log.d("FirmwareList", "Firmware ID: " + firmware.getObjectId());
            return true;
        }
        else if(versionSoftware != null && versionSoftware.length() > 0 && versionSoftware.matches("[0-9]+(\\.[0-9]+)*") && !versionSoftware.equalsIgnoreCase("0.0") && !versionSoftware.equalsIgnoreCase("1.0.0") &&  new Version(versionSoftware).compareTo(firmwareVersion) == 0){
            // An equal version clears the flag. A different but not older version leaves the flag
            // unchanged.
            SharePreferencesHelper.getInstance(App.getContext()).setBoolean(GlobalConstant.SOFTWARE__NEW_UPDATE_AVAILABLE, false);
        }
        Log.d("FirmwareList", "Firmware Ver " + firmware.getVersion() + " not for update");
        return false;
    }

    public static boolean checkFirmwareList(Context context, List<DeviceFirmware> firmwareList){
        // A null from getNewestFirmware returns false and leaves every preference unchanged.
        DeviceFirmware firmware = FirmwareHelper.getNewestFirmware(firmwareList);
        if(firmware != null) {
            Log.d("FirmwareList", "Condition #1");
            return checkFirmwareObject(firmware);
        }
         Log.d("FirmwareList", "Condition #3");
        return false;
    }

    public static void updateLastUpdateCheck(Context context){
        // Only this method writes the time that isUpdateTime compares against. Calling it restarts
        // the 20-minute wait.
        SharePreferencesHelper.getInstance(context).setLong(GlobalConstant.SOFTWARE_LAST_CHECK, Calendar.getInstance().getTimeInMillis());
    }

    public static void updateSoftwareData(Context context, String version, String language){
        SharePreferencesHelper.getInstance(context).setString(GlobalConstant.SOFTWARE_LANGUGE, language);
        SharePreferencesHelper.getInstance(context).setString(GlobalConstant.SOFTWARE_LAST_VERSION, version);
    }

}
