package com.lorrera.lorrera.BLEFunction;

import android.util.Log;

import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.DeviceFirmware;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.Utils.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FirmwareHelper {

    private static final String LOG_TAG = "FirmwareHelper";

    /**
     * Leaves out every entry whose hardware version differs from the watch's; the caller's list is
     * kept whole. Returns the highest version that matches the full locale,
     * else the language part only, else "en". Returns null if nothing matches.
     */
    public static DeviceFirmware getNewestFirmware(List<DeviceFirmware> deviceFirmwareList) {
        Log.d(LOG_TAG, "getNewestFirmware");
        deviceFirmwareList = new ArrayList<>(deviceFirmwareList);
		/* get language locale*/
        final String locale = Locale.getDefault().toString();
        // The full locale is kept for the first pass. Only the part before the first underscore is
        // used for the second pass, so "pl_PL" becomes "pl".
        String languageStr = Locale.getDefault().toString(); //example pl_PL -> pl
        if (languageStr.contains("_")) {
            languageStr = languageStr.split("_")[0];
        }
		/* get hardware and software version*/
        String hardwareVersion = SharePreferencesHelper.getInstance(App.getContext()).getString(
                GlobalConstant.WATCH_HARDWARE_VERSION, WatchCommunicationsService.getInstance().getHardwareVersion());
        String softwareVersion = SharePreferencesHelper.getInstance(App.getContext()).getString(
                GlobalConstant.WATCH_SOFTWARE_VERSION, WatchCommunicationsService.getInstance().getSoftwareVersion());
        if (hardwareVersion == null) {
            hardwareVersion = "-";
        }
        if (softwareVersion == null) {
            softwareVersion = "0.0";
        }
        Log.d(LOG_TAG, "HW Ver " + hardwareVersion);
        Log.d(LOG_TAG, "SW Ver " + softwareVersion);
		/* remove firmware for a different hardware version*/
        for (int i = deviceFirmwareList.size() - 1; i >= 0; i--) {
            if (deviceFirmwareList.get(i).getHardwareVersion() == null ||
                    !deviceFirmwareList.get(i).getHardwareVersion().equalsIgnoreCase(hardwareVersion)) {
                Log.d(LOG_TAG, "Version " + i + " -> " + deviceFirmwareList.get(i).getVersion() + " NOT");
                deviceFirmwareList.remove(i);
            } else {
                Log.d(LOG_TAG, "Version " + i + " -> " + deviceFirmwareList.get(i).getVersion() + " OK");
            }
        }
		/* if too few version*/
        if (deviceFirmwareList.size() < 1) {
            return null;
        }
		/* get newest firmware with same language*/
        DeviceFirmware actualDeviceVersion = null;
        for (DeviceFirmware deviceFirmware : deviceFirmwareList) {
            // An entry with a null version is compared as "0.0.0". The version of the current best
            // entry is passed to Version with the same fallback.
            Version version = new Version((deviceFirmware.getVersion() != null) ? deviceFirmware.getVersion() : "0.0.0");
            if ((deviceFirmware.getLanguage() != null) && deviceFirmware.getLanguage().equalsIgnoreCase(locale)) {
                // Only a strict "less than" result replaces the current best. When two entries
                // have equal versions, the one that comes first in the list is kept.
                if ((actualDeviceVersion == null) || (new Version((actualDeviceVersion.getVersion() != null) ? actualDeviceVersion.getVersion() : "0.0.0").compareTo(version) == -1)) {
                    actualDeviceVersion = deviceFirmware;
                }
            }
        }
		/* get newest firmware with language as language general*/
        if (actualDeviceVersion == null) {
            for (DeviceFirmware deviceFirmware : deviceFirmwareList) {
                Version version = new Version((deviceFirmware.getVersion() != null) ? deviceFirmware.getVersion() : "0.0.0");
                if ((deviceFirmware.getLanguage() != null) && languageStr.equalsIgnoreCase(deviceFirmware.getLanguage())) {
                    if ((actualDeviceVersion == null) || (new Version((actualDeviceVersion.getVersion() != null) ? actualDeviceVersion.getVersion() : "0.0.0").compareTo(version) == -1)) {
                        actualDeviceVersion = deviceFirmware;
                    }
                }
            }
        }
		/* get newest firmware with language as EN*/
        if (actualDeviceVersion == null) {
            for (DeviceFirmware deviceFirmware : deviceFirmwareList) {
                Version version = new Version((deviceFirmware.getVersion() != null) ? deviceFirmware.getVersion() : "0.0.0");
                if ((deviceFirmware.getLanguage() != null) && deviceFirmware.getLanguage().equalsIgnoreCase("en")) {
                    if ((actualDeviceVersion == null) || (new Version((actualDeviceVersion.getVersion() != null) ? actualDeviceVersion.getVersion() : "0.0.0").compareTo(version) == -1)) {
                        actualDeviceVersion = deviceFirmware;
                    }
                }
            }
        }
        Log.d(LOG_TAG, "Newest Version " + ((actualDeviceVersion == null) ? "none" : actualDeviceVersion.getVersion()));
        return actualDeviceVersion;
    }
}
