/*
 * Converts the watch's configuration characteristics (date and time, daily watch value, distance
 * tracking, calorie tracking, vibrations) between fixed byte layouts and model objects, and also
 * sends a factory-default command. Most characteristics have two paths. One reads or fills an
 * Android BluetoothGattCharacteristic and calls BluetoothGatt.writeCharacteristic directly. The
 * other decodes a ResponseBLE byte array, or builds one with CharacteristicValueHelper and queues
 * it through the WatchCommunicationsService singleton. The readers and writers of a characteristic
 * use the same offsets, so a layout change must be made in every method for that characteristic.
 * Flag values travel as the low four bits of one byte through flagToInt and intToFlag, and months
 * are shifted by getCalendarMonthOffset in both directions.
 */
package com.lorrera.lorrera.BLEFunction;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;
import com.lorrera.lorrera.Model.Models.Configuration.CaloriesTrackModel;
import com.lorrera.lorrera.Model.Models.Configuration.DateTimeModel;
import com.lorrera.lorrera.Model.Models.Configuration.DistanceTrackModel;
import com.lorrera.lorrera.Model.Models.Configuration.Flag;
import com.lorrera.lorrera.Model.Models.Configuration.VibrationModel;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.Utils.TimeHelper;

import java.util.Calendar;

/**
 * Every member is static and the class keeps no state, so callers need no instance and no call
 * order. The GATT-based writers do need a connected BluetoothGatt whose services have been
 * discovered.
 */
public class ConfigCharacteristics {

    /**
     * Small integer ids 0 to 4, one per configuration characteristic handled below. They are
     * separate from the UUIDs in UUIDAdresses, which the read and write methods use to find
     * characteristics.
     */
    public static final int DATE_TIME_CHAR = 0;
    public static final int DAILY_WATCH_CHAR = 1;
    public static final int DISTANCE_TRACKING_CHAR = 2;
    public static final int CALORIES_TRACKING_CHAR = 3;
    public static final int VIBRATIONS_CHAR = 4;

    // DATE TIME CHARACTERISTIC #############################################################################

    public static DateTimeModel getDateTime(BluetoothGattCharacteristic dateTimeCharacteristic, boolean is24watch) {

        int flags;
        int secondsCalendar;
        int minutesCalendar;
        int hourCalendar;
        int dayOfMonthCalendar;
        int monthCalendar;
        int yearCalendar;
        int minutesTimeZone;
        Calendar dateTime = Calendar.getInstance();

        // Ten-byte layout used by every date-time method here: byte 0 flags, 1 seconds, 2 minutes,
        // 3 hour, 4 day of month, 5 month counted from 1, bytes 6–7 year as unsigned 16-bit, bytes
        // 8–9 time-zone offset in minutes as signed 16-bit.
        flags = dateTimeCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        secondsCalendar = dateTimeCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        minutesCalendar = dateTimeCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
        hourCalendar = dateTimeCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
        dayOfMonthCalendar = dateTimeCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
        monthCalendar = dateTimeCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
        // The watch counts months from 1 while Calendar counts from 0, so a wire value of 3
        // becomes 2, which is Calendar.MARCH.
        monthCalendar = monthCalendar - getCalendarMonthOffset();
        yearCalendar = dateTimeCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 6);
        // Read as signed so negative offsets survive: bytes 0x88 0xFF decode to -120.
        minutesTimeZone = dateTimeCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 8);

        // The calendar returned by TimeHelper replaces the local one, and the date fields below
        // are set on that returned instance.
        dateTime = TimeHelper.setTimeZoneInMinutes(dateTime, minutesTimeZone);

        // set() assigns year through second but leaves MILLISECOND as it was when
        // Calendar.getInstance() ran. The hour byte goes into HOUR_OF_DAY as read, whatever
        // is24watch says; is24watch is only stored in the model.
        dateTime.set(yearCalendar, monthCalendar, dayOfMonthCalendar, hourCalendar, minutesCalendar, secondsCalendar);

        return new DateTimeModel(dateTime, intToFlag(flags), is24watch);

    }

    /**
     * Same decoding as the characteristic-based overload, but over the raw bytes of a ResponseBLE
     * through CharacteristicValueHelper. Its offsets and formats must stay in step with both
     * date-time writers below.
     */
    public static DateTimeModel getDateTime(ResponseBLE responseBLE, boolean is24watch) {

        int flags;
        int secondsCalendar;
        int minutesCalendar;
        int hourCalendar;
        int dayOfMonthCalendar;
        int monthCalendar;
        int yearCalendar;
        int minutesTimeZone;
        Calendar dateTime = Calendar.getInstance();

        flags = CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        secondsCalendar = CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        minutesCalendar = CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 2);
        hourCalendar = CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3);
        dayOfMonthCalendar = CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 4);
        monthCalendar = CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 5);
        monthCalendar = monthCalendar - getCalendarMonthOffset();
        yearCalendar = CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT16, 6);
        minutesTimeZone = CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_SINT16, 8);

        dateTime = TimeHelper.setTimeZoneInMinutes(dateTime, minutesTimeZone);

        dateTime.set(yearCalendar, monthCalendar, dayOfMonthCalendar, hourCalendar, minutesCalendar, secondsCalendar);

        return new DateTimeModel(dateTime, intToFlag(flags), is24watch);

    }

    /**
     * Debug text of an int flag value followed by its bits 0, 1 and 2. For example, 5 gives "5  1
     * 0 1". Bit 3 is not shown.
     */
    public static String flagToString(int i) {
        int c1;
        int c2;
        int c3;
        c1 = getBit(i, 0);
        c2 = getBit(i, 1);
        c3 = getBit(i, 2);

        return i + "  " + c1 + " " + c2 + " " + c3;

    }

    /**
     * Packs the four Flag booleans into bits 0–3 of an int that starts at zero, so the result is
     * in 0–15. With bit0 and bit2 set it returns 1 | 4 = 5.
     */
    public static int flagToInt(Flag f) {
        int if1 = 0;

        if (f.isBit0()) if1 = setBit(if1, 0);
        if (f.isBit1()) if1 = setBit(if1, 1);
        if (f.isBit2()) if1 = setBit(if1, 2);
        if (f.isBit3()) if1 = setBit(if1, 3);


        return if1;
    }

    /**
     * Inverse of flagToInt: each set bit among 0–3 calls the matching setter with true. A clear
     * bit calls nothing, so the Flag keeps its constructed value for it. Bits above 3 are ignored,
     * so 0x15 yields only bit0 and bit2.
     */
    public static Flag intToFlag(int flags) {
        Flag f = new Flag();

        if (getBit(flags, 0) > 0) {
            f.setBit0(true);
        }
        if (getBit(flags, 1) > 0) {
            f.setBit1(true);
        }
        if (getBit(flags, 2) > 0) {
            f.setBit2(true);
        }
        if (getBit(flags, 3) > 0) {
            f.setBit3(true);
        }

        return f;
    }

    /**
     * Returns bit k of n as 0 or 1. For example, getBit(6, 1) shifts 6 down to 3 and masks it to
     * 1.
     */
    public static int getBit(int n, int k) {
        return (n >> k) & 1;
    }

    /**
     * Returns n with bit k forced on; setBit(4, 0) gives 5. The argument is not modified, so
     * callers must use the return value.
     */
    public static int setBit(int n, int k) {
        return n | (1 << k);
    }

    /**
     * Returns n with bit k forced off; clearBit(7, 1) gives 5.
     */
    public static int clearBit(int n, int k) {
        return n & ~(1 << k);
    }

    // On a 12-hour watch, hour 0 is shown as 12
    private static int getHour(int watchHour) {
        // Calendar.HOUR runs 0–11, so both 00:30 and 12:30 arrive here as 0 and are sent as 12,
        // while 13:45 arrives as 1 and is sent unchanged.
        if (watchHour == 0) return 12;
        else return watchHour;
    }

    /**
     * Gives the month as the watch counts it: Calendar.MONTH is 0 for January, and adding the
     * offset of 1 gives 1.
     */
    public static int getCalendarMonthNumber(DateTimeModel dateTimeModel) {
        return dateTimeModel.getCalendar().get(Calendar.MONTH) + getCalendarMonthOffset();
    }

    /**
     * The one place that defines the shift between the 1-based month on the wire and Calendar's
     * 0-based month. Changing it moves every month read and written here.
     */
    public static int getCalendarMonthOffset() {
        return 1;
    }

    /**
     * Precondition: services have been discovered on watchGatt, because the getService and
     * getCharacteristic results are used immediately. The characteristic is filled by
     * prepareDateTimeCharacteristic and then written. The boolean from writeCharacteristic is
     * discarded, and completion is reported through the GATT callback, so the returned object only
     * shows what was queued.
     */
    public static BluetoothGattCharacteristic setDateTimeCharacteristic(BluetoothGatt watchGatt, DateTimeModel dateTimeModel) {
        BluetoothGattCharacteristic dateTimeCharacteristic = watchGatt.getService(UUIDAdresses.CONFIG_SERVICE).getCharacteristic(UUIDAdresses.DATE_TIME_CHAR);
        prepareDateTimeCharacteristic(dateTimeCharacteristic, dateTimeModel);
        watchGatt.writeCharacteristic(dateTimeCharacteristic);
        return dateTimeCharacteristic;
    }

    /**
     * Builds the same ten-byte date-time layout in a plain array and hands it to
     * WatchCommunicationsService as a write request instead of using BluetoothGatt. The queued
     * ResponseBLE is returned to the caller.
     */
    public static ResponseBLE setDateTimeCharacteristic(DateTimeModel dateTimeModel) {

        // The array literal only fixes the length at ten. Every byte is overwritten by the writes
        // below, which go from offset 8 down to 0.
        byte[] characteristic = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 16};
        int minutesTimeZone = TimeHelper.getTimeZoneInMinutes(dateTimeModel.getCalendar());
        CharacteristicValueHelper.setValue(characteristic, minutesTimeZone, BluetoothGattCharacteristic.FORMAT_UINT16, 8);
        CharacteristicValueHelper.setValue(characteristic, dateTimeModel.getCalendar().get(Calendar.YEAR), BluetoothGattCharacteristic.FORMAT_UINT16, 6);
        CharacteristicValueHelper.setValue(characteristic, getCalendarMonthNumber(dateTimeModel), BluetoothGattCharacteristic.FORMAT_UINT8, 5);
        CharacteristicValueHelper.setValue(characteristic, dateTimeModel.getCalendar().get(Calendar.DAY_OF_MONTH), BluetoothGattCharacteristic.FORMAT_UINT8, 4);
        // The hour byte depends on the watch type. A 24-hour watch gets HOUR_OF_DAY (0–23);
        // otherwise Calendar.HOUR is mapped through getHour to 1–12. For example, 15:05 is sent as
        // 15 or as 3.
        if (dateTimeModel.is24watch()) {
            CharacteristicValueHelper.setValue(characteristic, dateTimeModel.getCalendar().get(Calendar.HOUR_OF_DAY), BluetoothGattCharacteristic.FORMAT_UINT8, 3);
        } else {
            CharacteristicValueHelper.setValue(characteristic, getHour(dateTimeModel.getCalendar().get(Calendar.HOUR)), BluetoothGattCharacteristic.FORMAT_UINT8, 3);
        }
        CharacteristicValueHelper.setValue(characteristic, dateTimeModel.getCalendar().get(Calendar.MINUTE), BluetoothGattCharacteristic.FORMAT_UINT8, 2);
        CharacteristicValueHelper.setValue(characteristic, dateTimeModel.getCalendar().get(Calendar.SECOND), BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        // Flags go into byte 0 last, taken from the model's Flag via flagToInt, so only bits 0–3
        // can be nonzero.
        CharacteristicValueHelper.setValue(characteristic, flagToInt(dateTimeModel.getFlag()), BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        ResponseBLE responseBLE = new ResponseBLE(0, ResponseBLE.WRITE_ACTION, UUIDAdresses.CONFIG_SERVICE.toString(), UUIDAdresses.DATE_TIME_CHAR.toString(), characteristic, ResponseBLE.APPLICATION_MODE, 0);
        WatchCommunicationsService.getInstance().writeCharacteristic(responseBLE);

        return responseBLE;
    }

    /**
     * Fills a live characteristic in place with the ten-byte date-time layout and returns the same
     * object. It sends nothing to the device; setDateTimeCharacteristic does that afterwards.
     */
    public static BluetoothGattCharacteristic prepareDateTimeCharacteristic(BluetoothGattCharacteristic dateTimeCharacteristic, DateTimeModel dateTimeModel) {

        // Setting a ten-byte array first sizes the stored value, so the offset writes below (up to
        // bytes 8–9) fall inside it. Each initial byte is then overwritten.
        dateTimeCharacteristic.setValue(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 16});

        int minutesTimeZone = TimeHelper.getTimeZoneInMinutes(dateTimeModel.getCalendar());
        // Android stores this value as signed 16-bit little-endian, matching the SINT16 read in
        // getDateTime, so -120 becomes bytes 0x88 0xFF.
        dateTimeCharacteristic.setValue(minutesTimeZone, BluetoothGattCharacteristic.FORMAT_SINT16, 8);
        dateTimeCharacteristic.setValue(dateTimeModel.getCalendar().get(Calendar.YEAR), BluetoothGattCharacteristic.FORMAT_UINT16, 6);
        dateTimeCharacteristic.setValue(getCalendarMonthNumber(dateTimeModel), BluetoothGattCharacteristic.FORMAT_UINT8, 5);
        dateTimeCharacteristic.setValue(dateTimeModel.getCalendar().get(Calendar.DAY_OF_MONTH), BluetoothGattCharacteristic.FORMAT_UINT8, 4);
        if (dateTimeModel.is24watch()) {
            dateTimeCharacteristic.setValue(dateTimeModel.getCalendar().get(Calendar.HOUR_OF_DAY), BluetoothGattCharacteristic.FORMAT_UINT8, 3);
        } else {
            dateTimeCharacteristic.setValue(getHour(dateTimeModel.getCalendar().get(Calendar.HOUR)), BluetoothGattCharacteristic.FORMAT_UINT8, 3);
        }
        dateTimeCharacteristic.setValue(dateTimeModel.getCalendar().get(Calendar.MINUTE), BluetoothGattCharacteristic.FORMAT_UINT8, 2);
        dateTimeCharacteristic.setValue(dateTimeModel.getCalendar().get(Calendar.SECOND), BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        dateTimeCharacteristic.setValue(flagToInt(dateTimeModel.getFlag()), BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        return dateTimeCharacteristic;
    }

    // DAILY WATCH CHARACTERISTIC #############################################################################

    public static int getDailyWatch(BluetoothGattCharacteristic dailyWatchChar) {
        // The daily watch value is a single unsigned byte at offset 0, so it reads as 0–255.
        return dailyWatchChar.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
    }

    public static int getDailyWatch(ResponseBLE responseBLE) {
        return CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 0);
    }

    /**
     * Has the same service-discovery precondition as the other GATT writers. The one-byte value is
     * set and written with no separate prepare step.
     */
    public static BluetoothGattCharacteristic setDailyWatchChar(BluetoothGatt watchGatt, int dailyWatch) {

        BluetoothGattCharacteristic dailyWatchChar = watchGatt.getService(UUIDAdresses.CONFIG_SERVICE).getCharacteristic(UUIDAdresses.DAILY_WATCH_CHAR);
        dailyWatchChar.setValue(dailyWatch, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        watchGatt.writeCharacteristic(dailyWatchChar);

        return dailyWatchChar;
    }

    public static ResponseBLE setDailyWatchChar(int dailyWatch) {

        // One-byte array whose initial value is replaced by dailyWatch before the request is
        // queued.
        byte[] characteristic = new byte[] {3};
        CharacteristicValueHelper.setValue(characteristic, dailyWatch, BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        ResponseBLE responseBLE = new ResponseBLE(0, ResponseBLE.WRITE_ACTION, UUIDAdresses.CONFIG_SERVICE.toString(), UUIDAdresses.DAILY_WATCH_CHAR.toString(), characteristic, ResponseBLE.APPLICATION_MODE, 0);
        WatchCommunicationsService.getInstance().writeCharacteristic(responseBLE);

        return responseBLE;
    }

    // DISTANCE TRACKING CHARACTERISTIC #############################################################################

    public static DistanceTrackModel getDistanceTracking(BluetoothGattCharacteristic distanceTrackingCharacteristic) {
        // Four-byte layout: byte 0 unit, bytes 1–2 scaling as unsigned 16-bit, byte 3
        // scaling_frac. The three raw values are copied into the model without being combined.
        DistanceTrackModel distanceTrack = new DistanceTrackModel();
        distanceTrack.setUnit(distanceTrackingCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        distanceTrack.setScaling(distanceTrackingCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1));
        distanceTrack.setScaling_frac(distanceTrackingCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3));
        return distanceTrack;
    }

    /**
     * Mirror of the characteristic-based reader over ResponseBLE bytes. Its offsets must match
     * setDistanceTrackingChar and prepareDistanceTrackingChar.
     */
    public static DistanceTrackModel getDistanceTracking(ResponseBLE responseBLE) {
        DistanceTrackModel distanceTrack = new DistanceTrackModel();
        distanceTrack.setUnit(CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        distanceTrack.setScaling(CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT16, 1));
        distanceTrack.setScaling_frac(CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3));
        return distanceTrack;
    }

    /**
     * Looks up the distance tracking characteristic, fills it via prepareDistanceTrackingChar and
     * queues the write. It needs the config service to be discovered.
     */
    public static BluetoothGattCharacteristic setDistanceTrackingChar(BluetoothGatt watchGatt, DistanceTrackModel distanceTrack) {

        BluetoothGattCharacteristic distanceTrackingChar = watchGatt.getService(UUIDAdresses.CONFIG_SERVICE).getCharacteristic(UUIDAdresses.DISTANCE_TRACKING_CHAR);
        prepareDistanceTrackingChar(distanceTrackingChar, distanceTrack);
        watchGatt.writeCharacteristic(distanceTrackingChar);
        return distanceTrackingChar;
    }

    public static ResponseBLE setDistanceTrackingChar(DistanceTrackModel distanceTrack) {

        // Four-byte buffer matching the read layout. The writes cover byte 3, bytes 1–2 and byte
        // 0, so every initial byte is replaced.
        byte[] characteristic = new byte[] {0, 1, 2, 3};
        CharacteristicValueHelper.setValue(characteristic, distanceTrack.getScaling_frac(), BluetoothGattCharacteristic.FORMAT_UINT8, 3);
        CharacteristicValueHelper.setValue(characteristic, distanceTrack.getScaling(), BluetoothGattCharacteristic.FORMAT_UINT16, 1);
        CharacteristicValueHelper.setValue(characteristic, distanceTrack.getUnit(), BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        ResponseBLE responseBLE = new ResponseBLE(0, ResponseBLE.WRITE_ACTION, UUIDAdresses.CONFIG_SERVICE.toString(), UUIDAdresses.DISTANCE_TRACKING_CHAR.toString(), characteristic, ResponseBLE.APPLICATION_MODE, 0);
        WatchCommunicationsService.getInstance().writeCharacteristic(responseBLE);

        return responseBLE;
    }

    /**
     * Writes byte 3, then bytes 1–2 as little-endian unsigned 16-bit, then byte 0 into the
     * characteristic's current value. For example, a scaling of 1000 becomes bytes 0xE8 0x03.
     */
    public static BluetoothGattCharacteristic prepareDistanceTrackingChar(BluetoothGattCharacteristic distanceTrackingChar, DistanceTrackModel distanceTrack) {
        distanceTrackingChar.setValue(distanceTrack.getScaling_frac(), BluetoothGattCharacteristic.FORMAT_UINT8, 3);
        distanceTrackingChar.setValue(distanceTrack.getScaling(), BluetoothGattCharacteristic.FORMAT_UINT16, 1);
        distanceTrackingChar.setValue(distanceTrack.getUnit(), BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        return distanceTrackingChar;
    }

    // CALORIES TRACKING CHARACTERISTIC #############################################################################

    public static CaloriesTrackModel getCaloriesTracking(BluetoothGattCharacteristic caloriesTrackingChar) {
        // Four-byte layout: byte 0 gender code, byte 1 age, bytes 2–3 weight as unsigned 16-bit.
        // The values are copied as raw integers with no unit conversion.
        CaloriesTrackModel caloriesTrack = new CaloriesTrackModel();
        caloriesTrack.setGender(caloriesTrackingChar.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        caloriesTrack.setAge(caloriesTrackingChar.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1));
        caloriesTrack.setWeight(caloriesTrackingChar.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2));
        return caloriesTrack;
    }

    /**
     * ResponseBLE counterpart of the reader above. Keep its offsets in step with
     * setCaloriesTrackingChar and prepareCaloriesTrackingChar.
     */
    public static CaloriesTrackModel getCaloriesTracking(ResponseBLE responseBLE) {
        CaloriesTrackModel caloriesTrack = new CaloriesTrackModel();
        caloriesTrack.setGender(CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        caloriesTrack.setAge(CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 1));
        caloriesTrack.setWeight(CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT16, 2));
        return caloriesTrack;
    }

    /**
     * GATT path for calories: fill the characteristic in place, then queue the write. It needs the
     * config service to be discovered.
     */
    public static BluetoothGattCharacteristic setCaloriesTrackingChar(BluetoothGatt watchGatt, CaloriesTrackModel caloriesTrack) {

        BluetoothGattCharacteristic caloriesTrackingChar = watchGatt.getService(UUIDAdresses.CONFIG_SERVICE).getCharacteristic(UUIDAdresses.CALORIES_TRACKING_CHAR);
        prepareCaloriesTrackingChar(caloriesTrackingChar, caloriesTrack);
        watchGatt.writeCharacteristic(caloriesTrackingChar);
        return caloriesTrackingChar;
    }

    public static ResponseBLE setCaloriesTrackingChar(CaloriesTrackModel caloriesTrack) {
        // Length-four buffer: weight fills bytes 2–3, age byte 1 and gender byte 0, so no initial
        // byte remains.
        byte[] characteristic = new byte[] {1, 2, 3, 4};
        CharacteristicValueHelper.setValue(characteristic, caloriesTrack.getWeight(), BluetoothGattCharacteristic.FORMAT_UINT16, 2);
        CharacteristicValueHelper.setValue(characteristic, caloriesTrack.getAge(), BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        CharacteristicValueHelper.setValue(characteristic, caloriesTrack.getGender(), BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        ResponseBLE responseBLE = new ResponseBLE(0, ResponseBLE.WRITE_ACTION, UUIDAdresses.CONFIG_SERVICE.toString(), UUIDAdresses.CALORIES_TRACKING_CHAR.toString(), characteristic, ResponseBLE.APPLICATION_MODE, 0);
        WatchCommunicationsService.getInstance().writeCharacteristic(responseBLE);

        return responseBLE;
    }

    public static BluetoothGattCharacteristic prepareCaloriesTrackingChar(BluetoothGattCharacteristic caloriesTrackingChar, CaloriesTrackModel caloriesTrack) {
        // A four-byte value is set first so that the 16-bit weight write at offset 2 has room for
        // both of its bytes.
        caloriesTrackingChar.setValue(new byte[]{1, 2, 3, 4});
        caloriesTrackingChar.setValue(caloriesTrack.getWeight(), BluetoothGattCharacteristic.FORMAT_UINT16, 2);
        caloriesTrackingChar.setValue(caloriesTrack.getAge(), BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        caloriesTrackingChar.setValue(caloriesTrack.getGender(), BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        return caloriesTrackingChar;
    }

    // VIBRATIONS CHARACTERISTIC #############################################################################

    public static VibrationModel getVibrations(ResponseBLE responseBLE) {
        // Byte 0 carries four flag bits, decoded through intToFlag. Byte 1 is the pace percentage
        // as an unsigned byte (0–255).
        VibrationModel vibrations = new VibrationModel();
        vibrations.setFalgs(intToFlag(CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 0)));
        vibrations.setPace_percentage(CharacteristicValueHelper.getIntValue(responseBLE.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 1));
        return vibrations;
    }

    /**
     * GATT path for vibrations: prepareVibrations fills bytes 0–1, and the characteristic is then
     * written straight away.
     */
    public static BluetoothGattCharacteristic setVibrations(BluetoothGatt watchGatt, VibrationModel vibrationModel) {

        BluetoothGattCharacteristic vibrationsChar = watchGatt.getService(UUIDAdresses.CONFIG_SERVICE).getCharacteristic(UUIDAdresses.VIBRATIONS_CHAR);
        prepareVibrations(vibrationsChar, vibrationModel);
        watchGatt.writeCharacteristic(vibrationsChar);
        return vibrationsChar;
    }

    /**
     * Sends the fixed single byte 0xAA to the shutdown characteristic of the shutdown service, not
     * the config service, through the same WatchCommunicationsService queue. It takes no input, so
     * every call sends the same byte.
     */
    public static ResponseBLE setFactoryDefault(){


        byte[] characteristic = new byte[] {(byte)0xAA};
        ResponseBLE responseBLE = new ResponseBLE(0, ResponseBLE.WRITE_ACTION, UUIDAdresses.SHUTDOWN_SERVICE.toString(), UUIDAdresses.SHUTDOWN_CHRACTERISTIC.toString(), characteristic, ResponseBLE.APPLICATION_MODE, 0);
        WatchCommunicationsService.getInstance().writeCharacteristic(responseBLE);
        return responseBLE;
    }

    public static ResponseBLE setVibrations(VibrationModel vibrationModel) {
        // Two-byte buffer: the pace percentage goes into byte 1, then the flags from flagToInt go
        // into byte 0.
        byte[] characteristic = new byte[] {1, 2};
        CharacteristicValueHelper.setValue(characteristic, vibrationModel.getPace_percentage(), BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        CharacteristicValueHelper.setValue(characteristic, flagToInt(vibrationModel.getFalgs()), BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        ResponseBLE responseBLE = new ResponseBLE(0, ResponseBLE.WRITE_ACTION, UUIDAdresses.CONFIG_SERVICE.toString(), UUIDAdresses.VIBRATIONS_CHAR.toString(), characteristic, ResponseBLE.APPLICATION_MODE, 0);
        WatchCommunicationsService.getInstance().writeCharacteristic(responseBLE);

        return responseBLE;
    }

    /**
     * Writes byte 1 and then byte 0 into the characteristic's current value. flagToInt limits the
     * flags to bits 0–3.
     */
    public static BluetoothGattCharacteristic prepareVibrations(BluetoothGattCharacteristic vibrationsChar, VibrationModel vibrationModel) {
        vibrationsChar.setValue(vibrationModel.getPace_percentage(), BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        vibrationsChar.setValue(flagToInt(vibrationModel.getFalgs()), BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        return vibrationsChar;
    }

    /**
     * Debug text of all four Flag bits, starting with two spaces and ending with one. For example,
     * bit0 and bit3 set gives "  1 0 0 1 ". Unlike flagToString, it takes a Flag and includes bit
     * 3.
     */
    public static String flagVibrationToString(Flag f) {
        int c1;
        int c2;
        int c3;
        int c4;
        c1 = f.isBit0() ? 1:0;

        c2 = f.isBit1() ? 1:0;

        c3 = f.isBit2() ? 1:0;

        c4 = f.isBit3() ? 1:0;

        return "  " + c1 + " " + c2 + " " + c3 + " "+c4+" ";

    }
}
