/*
 * Parse-backed settings for one device: user age, gender and weight, distance unit and scaling,
 * several alert switches with a pace percentage, and a pointer to its Device. Values are read and
 * written by key on the ParseObject. Unlike in Device, these setters pass every value, null
 * included, straight to put. getDeviceId starts a background fetch of the linked Device each time
 * it is called, and the debug toString both refreshes this object and prints that device.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.lorrera.lorrera.BuildConfig;
import com.lorrera.lorrera.Utils.LogHelper;

import java.util.Date;

@ParseClassName("DeviceConfig")
public class DeviceConfig extends ParseObject
{
	public static final String PARSE_CLASS_NAME = "DeviceConfig";


	public DeviceConfig()
	{
	}


	// ###################### GETTERS ###################### //

	public Boolean getDateDailyWatch()
	{
		return (Boolean) this.get("dateDailyWatch");
	}

	public Date getDateUpdatedAt()
	{
		return (Date) this.get("dateUpdatedAt");
	}

	/**
	 * Reads the pointer, and if the read throws IllegalStateException it logs the error and
	 * returns null. A non-null result has its fetch only started in the background, so its fields
	 * may not be loaded when it is returned. Callers that need those fields must wait or fetch the
	 * device themselves.
	 */
	public Device getDeviceId()
	{
		Device item = null;
		try {
			item = (Device) this.get("deviceId");
		} catch (IllegalStateException e) {
			LogHelper.log("IllegalStateException on DeviceConfig/Device object", e);
		}
		if (item != null)
			item.fetchIfNeededInBackground(); // loads the device data asynchronously
		return item;
	}

	public Integer getDistanceScaling()
	{
		// Plain casts: if the stored value under a key is not the cast type, these getters throw
		// ClassCastException, and a missing key gives null.
		return (Integer) this.get("distanceScaling");
	}

	public Integer getDistanceScalingFrac()
	{
		return (Integer) this.get("distanceScalingFrac");
	}

	public Integer getDistanceUnit()
	{
		return (Integer) this.get("distanceUnit");
	}

	public Integer getUserAge()
	{
		return (Integer) this.get("userAge");
	}

	public Integer getUserGender()
	{
		return (Integer) this.get("userGender");
	}

	public Integer getUserWeightInKilos()
	{
		return (Integer) this.get("userWeightInKilos");
	}

	public Boolean getVFullTarget()
	{
		return (Boolean) this.get("vFullTarget");
	}

	public Boolean getVOutOfPace()
	{
		return (Boolean) this.get("vOutOfPace");
	}

	public Integer getVOutOfPacePercent()
	{
		return (Integer) this.get("vOutOfPacePercent");
	}

	public Boolean getVOutOfPulse()
	{
		return (Boolean) this.get("vOutOfPulse");
	}

	public Boolean getVPartialTarget()
	{
		return (Boolean) this.get("vPartialTarget");
	}


	// ###################### SETTERS ###################### //

	public void setDateDailyWatch(Boolean dateDailyWatch)
	{
		this.put("dateDailyWatch", dateDailyWatch);
	}

	/**
	 * Named setDateUpdateAt, but it writes the dateUpdatedAt key that getDateUpdatedAt reads.
	 */
	public void setDateUpdateAt(Date dateUpdateAt)
	{
		this.put("dateUpdatedAt", dateUpdateAt);
	}

	public void setDeviceId(Device deviceId)
	{
		this.put("deviceId", deviceId);
	}

	public void setDistanceScaling(Integer distanceScaling)
	{
		this.put("distanceScaling", distanceScaling);
	}

	public void setDistanceScalingFrac(Integer distanceScalingFrac)
	{
		this.put("distanceScalingFrac", distanceScalingFrac);
	}

	public void setDistanceUnit(Integer distanceUnit)
	{
		this.put("distanceUnit", distanceUnit);
	}

	public void setUserAge(Integer userAge)
	{
		this.put("userAge", userAge);
	}

	public void setUserGender(Integer userGender)
	{
		this.put("userGender", userGender);
	}

	public void setUserWeightInKilos(Integer userWeightInKilos)
	{
		this.put("userWeightInKilos", userWeightInKilos);
	}

	public void setVFullTarget(Boolean vFullTarget)
	{
		this.put("vFullTarget", vFullTarget);
	}

	public void setVOutOfPace(Boolean vOutOfPace)
	{
		this.put("vOutOfPace", vOutOfPace);
	}

	public void setVOutOfPacePercent(Integer vOutOfPacePercent)
	{
		this.put("vOutOfPacePercent", vOutOfPacePercent);
	}

	public void setVOutOfPulse(Boolean vOutOfPulse)
	{
		this.put("vOutOfPulse", vOutOfPulse);
	}

	public void setVPartialTarget(Boolean vPartialTarget)
	{
		this.put("vPartialTarget", vPartialTarget);
	}


	@Override
	public String toString()
	{
		// In debug builds, fetchIfNeeded blocks on the network and its errors are only logged. The
		// deviceId part goes through getDeviceId and then Device.toString, which in debug builds
		// runs its own blocking fetch. A missing objectId prints as null in this branch, but as
		// empty in the release branch.
		if (BuildConfig.DEBUG_MODE) {
			try {
				this.fetchIfNeeded(); // Refreshes the data
			} catch (ParseException e) {
				LogHelper.log("Failed fetchIfNeeded on DeviceConfig/Device object", e);
			} catch (NullPointerException e) {
				LogHelper.log("NullPointerException on DeviceConfig/Device object", e);
			}

			return "DeviceConfig (objectId = " + this.getObjectId() + "; dateUpdatedAt = " + this.get("dateUpdatedAt") + "; vOutOfPacePercent = " + this.get("vOutOfPacePercent") + "; deviceConfig.deviceId = " + this.getDeviceId() + ")";
		} else {
			return "DeviceConfig (objectId = " + (this.getObjectId() == null ? "" : this.getObjectId()) + ")";
		}
	}


}
