/*
 * Sends the watch's five configuration values (calorie tracking, date and time, distance tracking,
 * vibrations and daily watch) over BLE and reads them back, reporting progress through an
 * AsyncGetConfig listener. The full write and the full read both run as step chains: a counter
 * names the current step, and each incoming BLE callback moves it on, so only one request per
 * chain is outstanding at a time. Every write is followed by a read of the same characteristic,
 * and characteristicRead decodes that reply into the shared ConfigurationModel before moving the
 * write chain on. Neither chain progresses unless the service's write and read results are passed
 * into characteristicWrite and characteristicRead.
 */
package com.lorrera.lorrera.BLEFunction;

import android.content.Context;
import android.text.format.DateFormat;

import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;
import com.lorrera.lorrera.Model.Models.Configuration.CaloriesTrackModel;
import com.lorrera.lorrera.Model.Models.Configuration.ConfigurationModel;
import com.lorrera.lorrera.Model.Models.Configuration.DateTimeModel;
import com.lorrera.lorrera.Model.Models.Configuration.DistanceTrackModel;
import com.lorrera.lorrera.Model.Models.Configuration.Flag;
import com.lorrera.lorrera.Model.Models.Configuration.VibrationModel;
import com.lorrera.lorrera.Services.WatchCommunicationsService;

import java.util.Calendar;

public class Configuration {

    /**
     * -1 while no full write is running; otherwise 0 to 4 name the characteristic being written,
     * in the order calories, date-time, distance, vibrations, daily watch.
     */
    private int allWriteDataCounter = -1;
    /**
     * Same convention for the full read: -1 when idle, 0 to 4 the characteristic whose read is
     * pending.
     */
    private int allReadDataCounter = -1;

    /**
     * Number of single reads still owed an onSingleDataRead callback; each decoded reply uses up
     * one while it is positive.
     */
    private int singleDataRead = 0;
    /**
     * Number of writeSingleData calls still waiting for their write confirmation;
     * characteristicWrite uses them up one per confirmation.
     */
    private int singleDataWrite = 0;

    /**
     * Last decoded values from read replies, kept alongside the copies stored in configuration.
     */
    private CaloriesTrackModel caloriesTrack;
    private DistanceTrackModel distanceTrack;
    private int dailyWatch;
    private DateTimeModel dateTime;
    private VibrationModel vibrationModel;

    /**
     * Static, so one model is shared by every Configuration instance; writeAllData and readAllData
     * replace it, and convertReadResponse fills it.
     */
    private static ConfigurationModel configuration;
    private AsyncGetConfig asyncGetConfig;

    public Configuration( AsyncGetConfig asyncGetConfig){
        this.asyncGetConfig = asyncGetConfig;
    }

    public void characteristicWrite(ResponseBLE responseBLE) {

        // A confirmation is counted as a single write only when no full write is running, so
        // confirmations inside the full chain don't use up pending single writes.
        if (singleDataWrite > 0 && allWriteDataCounter == -1) {
            singleDataWrite -= 1;
            asyncGetConfig.onSingleDataWrite(responseBLE);
        }

        // The written characteristic is always read back; that reply reaches characteristicRead,
        // and only that reply moves a full write to its next step.
        WatchCommunicationsService.getInstance().readCharacteristic(responseBLE);
    }

    public void characteristicRead(ResponseBLE responseBLE) {
        convertReadResponse(responseBLE);

        // Each read-back moves the full write one step forward. Outside a full write the counter
        // stays at -1, so a read-back triggered by writeSingleData never starts a chain. The full
        // write is finished when the step after the last one resets the counter to -1: after the
        // read-back of step 4, or when every remaining step had nothing to send.
        if (allWriteDataCounter >= 0) {
            allWriteDataCounter++;
            writeNextData();
            if (allWriteDataCounter == -1) {
                asyncGetConfig.onAllDataWrite(responseBLE);
            }
        }
    }

    /**
     * Example: a model with only date-time and vibrations set and daily watch -1. Step 0 is
     * skipped to 1 and date-time is written; its read-back moves to 2, which is null, so 3 writes
     * vibrations; its read-back moves to 4, which is negative, so the counter reaches 5, default
     * resets it to -1, and characteristicRead reports onAllDataWrite. A null model starts no
     * chain.
     */
    public void writeAllData( ConfigurationModel configuration ){
        Configuration.configuration = configuration;

        if ( Configuration.configuration != null) {
            allWriteDataCounter = 0;
            writeNextData();
        }
    }

    // Writes the characteristic for the current step; the next step follows once the written value is read back.
    private void writeNextData(){
        switch ( allWriteDataCounter ) {
            case 0:
                // A null part skips its write, and the chain moves straight on to the next step.
                if (configuration.getCaloriesTrack() != null) {
                    ConfigCharacteristics.setCaloriesTrackingChar(configuration.getCaloriesTrack());
                } else {
                    allWriteDataCounter++;
                    writeNextData();
                }
                break;
            case 1:
                if (configuration.getDateTime() != null) {
                    ConfigCharacteristics.setDateTimeCharacteristic(configuration.getDateTime());
                } else {
                    allWriteDataCounter++;
                    writeNextData();
                }
                break;
            case 2:
                if (configuration.getDistanceTrack() != null) {
                    ConfigCharacteristics.setDistanceTrackingChar(configuration.getDistanceTrack());
                } else {
                    allWriteDataCounter++;
                    writeNextData();
                }
                break;
            case 3:
                if (configuration.getVibrationModel() != null) {
                    ConfigCharacteristics.setVibrations(configuration.getVibrationModel());
                } else {
                    allWriteDataCounter++;
                    writeNextData();
                }
                break;
            case 4:
                // A negative daily-watch value means "leave unchanged". Step 4 then sends nothing,
                // and the sequence ends without waiting for a read-back.
                if (configuration.getDailyWatch() >= 0) {
                    ConfigCharacteristics.setDailyWatchChar(configuration.getDailyWatch());
                } else {
                    allWriteDataCounter++;
                    writeNextData();
                }
                break;
            // Reached once the index passes 4; the reset to -1 ends the chain and is the value
            // characteristicRead checks before calling onAllDataWrite.
            default:
                allWriteDataCounter = -1;
                break;
        }
    }

    /**
     * A fresh model keeps values from an earlier write or read from mixing in; only step 0 is
     * requested here, and each reply through characteristicRead requests the next.
     */
    public void readAllData(){
        configuration = new ConfigurationModel();
        allReadDataCounter = 0;
        readNextData();
    }

    /**
     * Each step sends a read request with an empty payload for one characteristic of the config
     * service, in the same order the full write uses.
     */
    private void readNextData(){
        switch ( allReadDataCounter ){
            case 0:
                WatchCommunicationsService.getInstance().readCharacteristic(
                        new ResponseBLE(
                                0,
                                ResponseBLE.READ_ACTION,
                                UUIDAdresses.CONFIG_SERVICE.toString(),
                                UUIDAdresses.CALORIES_TRACKING_CHAR.toString(),
                                new byte[0],
                                ResponseBLE.APPLICATION_MODE,
                                0
                        )
                );
                break;
            case 1:
                WatchCommunicationsService.getInstance().readCharacteristic(
                        new ResponseBLE(
                                0,
                                ResponseBLE.READ_ACTION,
                                UUIDAdresses.CONFIG_SERVICE.toString(),
                                UUIDAdresses.DATE_TIME_CHAR.toString(),
                                new byte[0],
                                ResponseBLE.APPLICATION_MODE,
                                0
                        )
                );
                break;
            case 2:
                WatchCommunicationsService.getInstance().readCharacteristic(
                        new ResponseBLE(
                                0,
                                ResponseBLE.READ_ACTION,
                                UUIDAdresses.CONFIG_SERVICE.toString(),
                                UUIDAdresses.DISTANCE_TRACKING_CHAR.toString(),
                                new byte[0],
                                ResponseBLE.APPLICATION_MODE,
                                0
                        )
                );
                break;
            case 3:
                WatchCommunicationsService.getInstance().readCharacteristic(
                        new ResponseBLE(
                                0,
                                ResponseBLE.READ_ACTION,
                                UUIDAdresses.CONFIG_SERVICE.toString(),
                                UUIDAdresses.VIBRATIONS_CHAR.toString(),
                                new byte[0],
                                ResponseBLE.APPLICATION_MODE,
                                0
                        )
                );
                break;
            case 4:
                WatchCommunicationsService.getInstance().readCharacteristic(
                        new ResponseBLE(
                                0,
                                ResponseBLE.READ_ACTION,
                                UUIDAdresses.CONFIG_SERVICE.toString(),
                                UUIDAdresses.DAILY_WATCH_CHAR.toString(),
                                new byte[0],
                                ResponseBLE.APPLICATION_MODE,
                                0
                        )
                );
                break;
            default: allReadDataCounter = -1; break;
        }
    }

    /**
     * The reply is identified by comparing its characteristic UUID string with each known UUID; a
     * reply matching none of them stores nothing but still moves a running read chain on.
     */
    private void convertReadResponse( ResponseBLE responseBLE ){
        if ( configuration == null )
            configuration = new ConfigurationModel();

        if ( responseBLE.getCharacteristicUUID().compareTo( UUIDAdresses.DATE_TIME_CHAR.toString() ) == 0){

            dateTime = ConfigCharacteristics.getDateTime( responseBLE, true );
            configuration.setDateTime( dateTime );

            onSingleRead( dateTime );

        }else if ( responseBLE.getCharacteristicUUID().compareTo( UUIDAdresses.DAILY_WATCH_CHAR.toString() ) == 0){

            dailyWatch = ConfigCharacteristics.getDailyWatch( responseBLE );
            configuration.setDailyWatch( dailyWatch );

            onSingleRead( dailyWatch );

        }else if ( responseBLE.getCharacteristicUUID().compareTo( UUIDAdresses.DISTANCE_TRACKING_CHAR.toString() ) == 0){

            distanceTrack = ConfigCharacteristics.getDistanceTracking( responseBLE );
            configuration.setDistanceTrack( distanceTrack );

            onSingleRead( distanceTrack );

        }else if ( responseBLE.getCharacteristicUUID().compareTo( UUIDAdresses.CALORIES_TRACKING_CHAR.toString() ) == 0){

            caloriesTrack = ConfigCharacteristics.getCaloriesTracking( responseBLE );
            configuration.setCaloriesTrack( caloriesTrack );

            onSingleRead( caloriesTrack );

        }else if ( responseBLE.getCharacteristicUUID().compareTo( UUIDAdresses.VIBRATIONS_CHAR.toString() ) == 0){

            vibrationModel = ConfigCharacteristics.getVibrations( responseBLE );
            configuration.setVibrationModel( vibrationModel );

            onSingleRead( vibrationModel );

        }

        // After the reply to step 4 the counter is 4, so the read ends here and hands over the
        // filled model; for steps 0 to 3 the next read is requested. Outside a full read the
        // counter is -1 and the chain is left alone. Read-backs from writes also pass through this
        // check.
        if (allReadDataCounter >= 4) {
            allReadDataCounter = -1;
            asyncGetConfig.onAllDataRead(configuration);
        }else if (allReadDataCounter >= 0) {
            allReadDataCounter++;
            readNextData();
        }
    }

    /**
     * Forwards a decoded value only while single reads are pending, using up one per forwarded
     * value.
     */
    private void onSingleRead( Object model ) {
        if ( singleDataRead > 0 ) {
            singleDataRead -= 1;
            asyncGetConfig.onSingleDataRead(model);
        }
    }

    /**
     * The characteristic is chosen from the model's runtime type; a plain Integer is taken as the
     * daily-watch value. The counter is raised after the write is issued so that
     * characteristicWrite can match one confirmation to this call.
     */
    public void writeSingleData( Object model ){
        if ( model instanceof VibrationModel)
            ConfigCharacteristics.setVibrations( (VibrationModel)model );
        else if ( model instanceof DateTimeModel )
            ConfigCharacteristics.setDateTimeCharacteristic( (DateTimeModel)model );
        else if ( model instanceof  DistanceTrackModel)
            ConfigCharacteristics.setDistanceTrackingChar( ( DistanceTrackModel ) model );
        else if ( model instanceof CaloriesTrackModel)
            ConfigCharacteristics.setCaloriesTrackingChar( (CaloriesTrackModel ) model );
        else if ( model instanceof  Integer)
            ConfigCharacteristics.setDailyWatchChar( ( (Integer) model ).intValue() );

        singleDataWrite += 1;
    }

    // bit1: 12-hour clock, bit2: current time is PM
    public static Flag getTimeFlag(Context context) {
        // Example: at 15:30 on a device set to a 12-hour clock, bit0 is false, bit1 is true and
        // bit2 is true because hour 15 is at least 12.
        Flag f = new Flag();
        f.setBit0(false);
        f.setBit1(!is24HFormat(context));
        f.setBit2(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12);
        return f;
    }

    /**
     * If the given context makes the call throw NullPointerException, it retries with the
     * application context; if that also throws, it returns false, so getTimeFlag then reports a
     * 12-hour clock.
     */
    private static boolean is24HFormat(Context context) {

        try {
            return DateFormat.is24HourFormat(context);
        } catch (NullPointerException e) {
            try {
                return DateFormat.is24HourFormat(App.getContext());
            }catch (NullPointerException ee){
                return false;
            }
        }
    }

    /**
     * Listener for chain results: onSingleDataWrite and onSingleDataRead report single operations,
     * while onAllDataWrite and onAllDataRead report the end of the full write and full read
     * chains.
     */
    public interface AsyncGetConfig{
        void onSingleDataWrite( ResponseBLE responseBLE );
        void onAllDataWrite( ResponseBLE responseBLE );
        void onSingleDataRead( Object data );
        void onAllDataRead( ConfigurationModel configuration );
        void onFail(String err);
    }
}
