/*
 * Holds device-information strings read from a watch and saves the hardware and software revisions
 * to shared preferences as they are set. The software revision may carry a language in parentheses
 * after the version. getSoftwareRevisionVersionOnly and getSoftwareRevisionLanguageOnly split it
 * into those parts. The version is saved only when it is something other than the fallback "0.0".
 */
package com.lorrera.lorrera.Model.Models.Dis;

import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.GlobalConstant;

public class DisModel {
    private String manufacturerName;
    private String modelNumber;
    private String serialNumber;
    private String hardwareRevision;
    private String softwareRevision;
    private SysteIDFieldModel systemID;
    private String IEEERegulatoryCertificationData;

    public DisModel() {
    }

    /**
     * Assigns the fields directly, so unlike setHardwareRevision and setSoftwareRevision it writes
     * nothing to shared preferences.
     */
    public DisModel(String manufacturerName, String modelNumber, String serialNumber, String hardwareRevision, String firmewareRevision, String softwareRevision, SysteIDFieldModel systemID, String IEEERegulatoryCertificationData) {
        this.manufacturerName = manufacturerName;
        this.modelNumber = modelNumber;
        this.serialNumber = serialNumber;
        this.hardwareRevision = hardwareRevision;
        this.softwareRevision = softwareRevision;
        this.systemID = systemID;
        this.IEEERegulatoryCertificationData = IEEERegulatoryCertificationData;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public void setHardwareRevision(String hardwareRevision) {
        this.hardwareRevision = hardwareRevision;
        // A null revision is kept in the field but not written, so the value saved earlier stays
        // in preferences.
        if (getHardwareRevision() != null)
            SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_HARDWARE_VERSION, getHardwareRevision());
    }

    public String getSoftwareRevision() {
        return softwareRevision;
    }

    /**
     * For "1.2.3 (de)", splitting on the space before the parenthesis gives "1.2.3". For "1.2",
     * the dotted-digits pattern matches and the string is returned whole. Without that space,
     * "1.2(de)" comes back unchanged. null, "" or "v1" fall back to "0.0".
     */
    public String getSoftwareRevisionVersionOnly() {
        if (softwareRevision != null && softwareRevision.contains("(")) {
            return softwareRevision.split(" \\(")[0];
        } else if (softwareRevision != null && softwareRevision.matches("[0-9]+(\\.[0-9]+)*")) {
            return softwareRevision;
        } else {
            return "0.0";
        }
    }

    /**
     * For "1.2.3 (de)" this returns "de". A ")" must follow the "(", otherwise substring throws
     * StringIndexOutOfBoundsException.
     */
    public String getSoftwareRevisionLanguageOnly() {
        if (softwareRevision != null && softwareRevision.contains("(")) {
            return softwareRevision.substring(softwareRevision.indexOf("(") + 1, softwareRevision.indexOf(")"));
        } else {
            return "en";
        }
    }

    public void setSoftwareRevision(String softwareRevision) {
        this.softwareRevision = softwareRevision;
        // The field is assigned before this check because the check reads it. A value that yields
        // "0.0", null included, leaves the saved version unchanged.
        if (!getSoftwareRevisionVersionOnly().equalsIgnoreCase("0.0"))
            SharePreferencesHelper.getInstance(App.getContext()).setString(GlobalConstant.WATCH_SOFTWARE_VERSION, getSoftwareRevisionVersionOnly());
    }

    public SysteIDFieldModel getSystemID() {
        return systemID;
    }

    public void setSystemID(SysteIDFieldModel systemID) {
        this.systemID = systemID;
    }

    public String getIEEERegulatoryCertificationData() {
        return IEEERegulatoryCertificationData;
    }

    public void setIEEERegulatoryCertificationData(String IEEERegulatoryCertificationData) {
        this.IEEERegulatoryCertificationData = IEEERegulatoryCertificationData;
    }
}
