package com.lorrera.lorrera.Utils;

import java.util.Calendar;

public class TimeHelper {

	/*
	 	Returns the raw time zone offset of the calendar in minutes.
	 	Parameters:   Calendar
	*/

	public static int getTimeZoneInMinutes(Calendar myCalender) {

		// Integer division truncates, so offsets in seconds are dropped; daylight saving is not
		// included.
		int timeZoneOffsetMin = myCalender.get(Calendar.ZONE_OFFSET) / (60 * 1000);		// ZONE_OFFSET contains the raw time zone offset ignoring daylight saving
		LogHelper.log("Raw Time Zone Offset in minutes: " + timeZoneOffsetMin);
		// forces the calendar fields to be recomputed
		myCalender.getTime();
		return timeZoneOffsetMin;
	}
	public static Calendar setTimeZoneInMinutes(Calendar myCalender, int minutesOffset) {			 
		LogHelper.log("Raw Time Zone Offset in minutes: " + minutesOffset);		 
		// Setting ZONE_OFFSET overrides the calendar's time zone raw offset.
		myCalender.set(Calendar.ZONE_OFFSET, minutesOffset * 60 * 1000);		 
		// forces the calendar fields to be recomputed
		myCalender.getTime();
		return myCalender;
	}	
}
