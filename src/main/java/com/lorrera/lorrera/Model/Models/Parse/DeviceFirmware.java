/*
 * Parse-backed firmware release entry. It holds the version, language, hardware version, a
 * deletion time and the firmware file, which is stored under the firmware key.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.Date;

@ParseClassName("DeviceFirmware")
public class DeviceFirmware extends ParseObject
{
	public static final String PARSE_CLASS_NAME = "DeviceFirmware";


	public DeviceFirmware() {
	}
	
	// ###################### GETTERS ###################### //
	
	public Date getDeletedAt() {
		return (Date) this.get("deletedAt");
	}
	
	/**
	 * Returns the URL of the stored ParseFile, so the firmware key must be set before this is
	 * called. setFirmwareUrl takes the file itself, not a URL string.
	 */
	public String getFirmwareUrl() {
		ParseFile file = (ParseFile) this.get("firmware");
		return file.getUrl();
	}
	
	public String getLanguage() {
		return (String) this.get("language");
	}
	
	public String getHardwareVersion() {
		// Reads the hardware_version key, which no setter here writes.
		return (String) this.get("hardware_version");
	}
	
	public String getVersion() {
		return (String) this.get("version");
	}
	
	// ###################### SETTERS ###################### //
	
	public void setDeletedAt(Date deletedAt) {
		this.put("deletedAt", deletedAt);
	}
	
	public void setFirmwareUrl(ParseFile firmwareUrl) {
		this.put("firmware", firmwareUrl);
	}
	
	public void setLanguage(String language) {
		this.put("language", language);
	}
	
	public void setVersion(String version) {
		this.put("version", version);
	}
	
}
