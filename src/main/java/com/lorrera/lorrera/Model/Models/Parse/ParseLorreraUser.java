/*
 * Subclass of the Parse user that reads and writes profile keys (name, photo, Facebook id,
 * language, location, gender, age, weight and weight unit, last session time) and a pointer to the
 * device config. The device is not stored on the user record at all. It lives in one static field
 * shared by every instance of the class, and setDeviceId also queues it for saving.
 * getSessionToken is overridden to hand back null when the parent has no token.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Date;

import org.json.JSONObject;

@ParseClassName("_User")
public class ParseLorreraUser extends ParseUser {

	public static final String PARSE_CLASS_NAME = "_User";
	public static final String FIELD_PHOTO_URL = "fbPhotoUrl";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_LANGUAGE = "language";
	public static final String FIELD_LAST_SESSION_ID = "lastSessionAt";
	public static final String FIELD_FACEBOOK_ID = "facebookId";
	public static final String FIELD_LOCATION = "location";

	/**
	 * Static, so one value serves every user instance in the process. It is not saved on the user
	 * record and starts as null.
	 */
	private static Device _deviceId;


	public ParseLorreraUser() {
	}
	
	// ###################### GETTERS ###################### //
	
	public String getName() {
		return (String) this.get("name");
	}
	
	public Device getDeviceId() {
		return _deviceId;
	}
	
	public DeviceConfig getDeviceConfigId() {
		return (DeviceConfig) this.get("deviceConfigId");
	}
	
	public ParseGeoPoint getLocation() {
		return (ParseGeoPoint) this.get("location");
	}
	
	public String getLanguage() {
		return (String) this.get("language");
	}
	
	public Date getLastSession() {
		return (Date) this.get("lastSessionAt");
	}
	
	public String getFacebookId() {
		return this.getString("facebookId");
	}
	
	public String getFbPhoto() {
		return (String) this.get("fbPhotoUrl");
	}
	
	public String getGender() {
		return (String) this.get("gender");
	}
	
	public Integer getAge() {
		return (Integer) this.get("age");
	}
	
	public Integer getWeight() {
		return (Integer) this.get("weight");
	}
	
	public String getWeightUnit() {
		return (String) this.get("weightUnit");
	}
	
	// ###################### SETTERS ###################### //
	
	public void setName(String name) {
		this.put("name", name);
	}
	
	/**
	 * Stores the device in the shared static field and calls saveEventually on it, so deviceId
	 * must be non-null. The user object itself is left unchanged.
	 */
	public void setDeviceId(Device deviceId) {
		_deviceId = deviceId;
		_deviceId.saveEventually();
	}
	
	/**
	 * Puts the pointer on the user and queues the config with saveEventually. deviceConfigId must
	 * be non-null because that call is made on it.
	 */
	public void setDeviceConfigId(DeviceConfig deviceConfigId) {
		this.put("deviceConfigId", deviceConfigId);
		deviceConfigId.saveEventually();
	}
	
	public void setLocation(ParseGeoPoint location) {
		this.put("location", location);
	}
	
	public void setLanguage(String language) {
		this.put("language", language);
	}
	
	public void setLastSession(Date lastSessionId) {
		this.put("lastSessionAt", lastSessionId);
	}
	
	public void setFacebookId(String facebookId) {
		this.put("facebookId", facebookId);
	}
	
	public void setFbPhoto(String fbPhotoUrl) {
		this.put("fbPhotoUrl", fbPhotoUrl);
	}
	
	public void setGender(String gender) {
		this.put("gender", gender);
	}
	
	public void setAge(int age) {
		this.put("age", age);
	}
	
	public void setWeight(int weight) {
		this.put("weight", weight);
	}
	
	public void setWeightUnit(String weightUnit) {
		this.put("weightUnit", weightUnit);
	}

	/**
	 * Queries the base ParseUser class, so results are typed ParseUser rather than this subclass.
	 */
	public static ParseQuery<ParseUser> getQuery(){
		return ParseQuery.getQuery(ParseUser.class);
	}

	@Override
	public String getSessionToken(){
		String sessionToken = super.getSessionToken();
		// JSONObject.NULL.equals is true for a plain null, so this returns null when the parent
		// has no token and returns any real string unchanged.
		if (JSONObject.NULL.equals(sessionToken))
			return null;
		return sessionToken;
	}

	@Override
	public String toString() {
		return "_User (objectId = " + this.getObjectId() + "; updatedAt = " + this.get("updatedAt") + "; age = " + this.get("age") + "; user.deviceId = " + (_deviceId != null ? _deviceId.getObjectId() : "") + "; deviceConfigId = " + this.get("deviceConfigId") + ")";
	}

}
