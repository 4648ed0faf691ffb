/*
 * Parse-backed record of a paired hardware unit: model, serial number, hardware and firmware
 * revisions, language and two timestamps, each read and written by key on the underlying
 * ParseObject. Setters skip null, so an existing value is never cleared through them. The two
 * revision getters return a fixed result when their key is missing. In debug builds, toString
 * refreshes the object from the server before printing.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.lorrera.lorrera.BuildConfig;
import com.lorrera.lorrera.Utils.LogHelper;

import java.util.Date;

@ParseClassName("Device")
public class Device extends ParseObject
{
	public static final String PARSE_CLASS_NAME = "Device";


	public Device() {
	}
	
	// ###################### GETTERS ###################### //
	
	public String getModelName() {
		return (String) this.get("modelName");
	}
	
	public String getSerialNo() {
		return (String) this.get("serialNo");
	}
	
	public String getRevHardware() {
		// Checks has() first, so a missing key reads as null without the cast seeing anything
		// else.
		if (this.has("revHardware"))
			return (String) this.get("revHardware");
		else
			return null;
	}
	
	public String getRevFirmware() {
		// A missing firmware revision reads as the string 0.0 rather than null, unlike
		// getRevHardware.
		if (this.has("revFirmware"))
			return (String) this.get("revFirmware");
		else
			return "0.0";
	}
	
	public String getLanguage() {
		return (String) this.get("language");
	}
	
	public Date getWorkoutSyncedAt() {
		// The key is workoutsSyncedAt (plural), which differs from the method name. The setter
		// writes the same key, so change both together.
		return (Date) this.get("workoutsSyncedAt");
	}
	public Date getFirmwareUpdate() {
		return (Date) this.get("firmwareUpdatedAt");
	}
	
	// ###################### SETTERS ###################### //
	
	public void setModelName(String modelName) {
		if (modelName != null) this.put("modelName", modelName);
	}
	
	public void setSerialNo(String serialNo) {
		if (serialNo != null) this.put("serialNo", serialNo);
	}
	
	public void setRevHardware(String revHardware) {
		if (revHardware != null) this.put("revHardware", revHardware);
	}
	
	public void setRevFirmware(String revFirmware) {
		if (revFirmware != null) this.put("revFirmware", revFirmware);
	}
	
	public void setLanguage(String language) {
		if (language != null) this.put("language", language);
	}
	
	public void setWorkoutSyncedAt(Date workoutSyncedAt) {
		if (workoutSyncedAt != null) this.put("workoutsSyncedAt", workoutSyncedAt);
	}
	public void setFirmwareUpdate(Date firmwareUpdate) {
		if (firmwareUpdate != null) this.put("firmwareUpdatedAt", firmwareUpdate);
	}
	
	@Override
	public String toString() {
		// In debug builds, fetchIfNeeded is a blocking fetch, so toString may hit the network
		// there. Failures are only logged, and the string is still built from whatever data is
		// held locally, with a missing objectId or missing keys shown as empty.
		if (BuildConfig.DEBUG_MODE) {
			try {
				this.fetchIfNeeded(); // Refreshes the data
			} catch (ParseException e) {
				LogHelper.log("Failed fetchIfNeeded on DeviceConfig/Device object", e);
			} catch (NullPointerException e) {
				LogHelper.log("NullPointerException on DeviceConfig/Device object", e);
			}
			return "Device (objectId = " + (this.getObjectId() == null ? "" : this.getObjectId()) + "; workoutsSyncedAt = " + (!this.has("workoutsSyncedAt") ? "" : this.get("workoutsSyncedAt")) + "; serialNo = " + (!this.has("serialNo") ? "" : this.get("serialNo")) + ")";
		} else {
			// Release builds print only the objectId and do no fetch.
			return "Device (objectId = " + (this.getObjectId() == null ? "" : this.getObjectId()) + ")";
		}
	}
	
}
