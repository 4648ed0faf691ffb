/*
 * Turns raw workout bytes read from a watch into a RecordModel with laps, and stores parsed
 * records in Parse as UserHistory objects with linked UserHistoryLap objects. recordDataParse
 * checks the header with isWorkoutRecordValid (part 1), reads the 21-byte header, checks the laps
 * against the header's lap count (part 2), and then hands the rest of the bytes to
 * recordDataLapsParse. addHistoryData saves each record right away when there is a connection, or
 * through saveEventually otherwise. Its save callback then calls saveLaps, using the same online
 * or offline choice. logRawWorkoutData separately sends the raw bytes as Base64 to the
 * "doLogWorkouts" cloud function.
 */
package com.lorrera.lorrera.Function.parse;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.lorrera.lorrera.App;
import com.lorrera.lorrera.BLEFunction.CharacteristicValueHelper;
import com.lorrera.lorrera.BLEFunction.ConfigCharacteristics;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.Model.Models.Parse.UserHistoryLap;
import com.lorrera.lorrera.Model.Models.Workout.Type.WorkoutTypeParam;
import com.lorrera.lorrera.Model.Models.Workout.Workout.LapModel;
import com.lorrera.lorrera.Model.Models.Workout.Workout.RecordModel;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.Utils.BytesUtils;
import com.lorrera.lorrera.Utils.InternetConnectionHelper;
import com.lorrera.lorrera.Utils.TimeHelper;
import com.lorrera.lorrera.Utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class UserHistoryFunction {
    /**
     * Workout type codes compared with byte 9 of a record header. Only HEART_RATE_IN_RANGE and
     * HEART_RATE_IN_ZONE change how recordDataParse reads bytes 10 and 11.
     */
    public static int BURN_CALORIES = 0x12;
    public static int HEART_RATE_IN_RANGE = 0x13;
    public static int KEEP_PACE = 0x14;
    public static int DISTANCE = 0x11;
    public static int SET_TIME_OF_SWIM = 0x15;
    public static int HEART_RATE_IN_ZONE = 0x16;

    /**
     * Builds one UserHistory per record, starts its save and passes it to callback.onDataLoaded at
     * once, before the save has finished. The distance settings and onlineSave are read once, so
     * every record in the batch uses the same values.
     */
    public static void addHistoryData(Context context, List<RecordModel> records, final IParseCallback callback){
        int distanceUnit = SharePreferencesHelper.getInstance(context).getInt(GlobalConstant.DISTANCE_UNIT, 0);
        int distanceScaling = SharePreferencesHelper.getInstance(context).getInt(GlobalConstant.DISTANCE_UNIT_LENGHT, 1);
        int distanceScalingFrac = SharePreferencesHelper.getInstance(context).getInt(GlobalConstant.DISTANCE_UNIT_FRAG, 0);
        // the fractional scaling only applies to non-water watches
        if(WatchCommunicationsService.getInstance().isWaterWatch()) {
            distanceScalingFrac = 0;
        }

        Log.d("BleCallbackLog", "Records to save: " + records.size());
        final boolean onlineSave = InternetConnectionHelper.checkForInternetConnection(context);

        for(RecordModel record : records){
            // Waits 1700 ms before each record, so a batch of n records blocks the calling thread
            // for at least n × 1.7 s.
            Utils.sleepForWhile(1700);

            final UserHistory history = new UserHistory();
            history.setACL(ParseFunction.readWriteJustYou());
            history.setDataDistanceUnit(distanceUnit);
            history.setDataDistanceScaling(distanceScaling);
            history.setDataDistanceScalingFrac(distanceScalingFrac);
            Date date = record.getDate_timeAsDate();
            // Start times more than a year ahead of now (365 × 86400 seconds) are replaced by the
            // current time. For example, a date two years ahead is saved as now, while one a month
            // ahead is kept.
            if(date.getTime() / 1000 > (new Date()).getTime() / 1000 + 60 * 60 * 24 * 365){
                date = new Date();
            }
            history.setWorkoutStartedAt(date);
            history.setWorkoutType(record.getWorkout_type().getType());
            history.setWorkoutParamFirst(record.getWorkout_type().getParamLow());
            history.setWorkoutParamSecond(record.getWorkout_type().getParamHigh());
            history.setDataDistanceTotal(record.getDistance());
            history.setDataCalories(record.getCalories());
            history.setDataDuration(record.getDuration_sec());
            history.setDataPulseAvg(record.getPulse());
            history.setDataPaceAvg(record.getPace_sec());
            history.setUserId(ParseUser.getCurrentUser());
            final List<LapModel> laps = record.getLap();
            Log.d("BleCallbackLog", "Saving record");

            SaveCallback saveCallback = new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // On success the laps are saved and the history is pinned locally. A
                    // "Duplicate UserHistory object!" error unpins it and saves no laps. Any other
                    // error still saves the laps, pointing at this unsaved history.
                    if (e == null) {
                        Log.d("BleCallbackLog", "Saved record - success");
                        saveLaps(laps, history, onlineSave);
                        history.pinInBackground();
                    } else {
                        Log.d("BleCallbackLog", "Saved record - fail: " + e.toString());
                        if("Duplicate UserHistory object!".equals(e.getMessage())) {
                            history.unpinInBackground();
                        } else {
                            saveLaps(laps, history, onlineSave);
                        }
                    }
                }
            };
            if(onlineSave) {
                Log.d("BleCallbackLog", "History saveInBackground");
                history.saveInBackground(saveCallback);
            } else {
                Log.d("BleCallbackLog", "History saveEventually");
                history.saveEventually(saveCallback);
            }
            callback.onDataLoaded(history);
        }
    }

    /**
     * With a connection, all laps are gathered and saved in one saveAllInBackground batch. Without
     * one, each lap is pinned and queued on its own with saveEventually.
     */
    public static void saveLaps(List<LapModel> laps, UserHistory history, boolean onlineSave) {

        Log.d("BleCallbackLog", "Laps to save: " + laps.size());
        List<ParseObject> lapObjects = new ArrayList<ParseObject>();
        int index = 0;
        for(LapModel lapModel : laps){
            try {
                UserHistoryLap lap = new UserHistoryLap();
                lap.setACL(ParseFunction.readWriteJustYou());
                lap.setLapNo(lapModel.getLap_number());
                lap.setLastLap(lapModel.isLast_lap());
                lap.setDataPulseMin(lapModel.getPulse_min());
                lap.setDataPulseAvg(lapModel.getPulse_avg());
                lap.setDataPulseMax(lapModel.getPulse_max());
                lap.setDataCalories(lapModel.getCalories());
                lap.setDataDuration(lapModel.getDuration_sec());
                lap.setHistoryId(history);
                if(onlineSave) {
                    lapObjects.add(lap);
                }else{
                    // Pauses 600 ms before laps 0, 5, 10 and so on. For example, 12 offline laps
                    // give three pauses.
                    if(index % 5 == 0) {
                        Utils.sleepForWhile(600);
                        Log.d("BleCallbackLog", "Saving delay");
                    }
                    Log.d("BleCallbackLog", "Saving lap no. " + index);
                    lap.pinInBackground();
                    lap.saveEventually();
                }
            }catch(NullPointerException e) {
                Log.d("BleCallbackLog", "Crash on lap: " + index);
            }
            index ++;
        }
        if(onlineSave) {
            Log.d("BleCallbackLog", "Saving all laps - count " + lapObjects.size());
            ParseObject.saveAllInBackground(lapObjects);
        }
    }

    /**
     * Returns 1 when the data is accepted and a negative code otherwise: -1 short header, -2 zero
     * lap count, -3 lap count of 12000 or more, -4 lap data that does not end on a last lap. Part
     * 1 checks only the header length. Part 2 also uses the header value at bytes 12–13 (stored
     * through setDistance) as the lap count.
     */
    public static int isWorkoutRecordValid(List<Byte> data, RecordModel record, int part) {

        if(data.size() < 21) {
            Log.d("Char Workout Record", "Data Too Short - No Workout Record Header - Length Expected = 21+, Given = " + data.size());
            return -1;
        } else if(part == 2 && record.getDistance() <= 0) {
            Log.d("Char Workout Record", "Lap Total Equal or Below Zero = " + record.getDistance());
            return -2;
        } else if(part == 2 && record.getDistance() >= 12000) {
            Log.d("Char Workout Record", "Lap Number Malformed Given = " + record.getDistance());
            return -3;
        } else {

            // 21-byte header followed by one 9-byte entry per lap
            int expectedLength = 21 + record.getDistance() * 9;
            // Any length other than the expected one, longer or shorter, gets the lap-by-lap check
            // below. For example, 3 laps expect 21 + 27 = 48 bytes.
            if(part == 2 && data.size() != expectedLength) {

                Log.d("Char Workout Record", "Data Too Short - Not All Laps - Length Expected = " + expectedLength + ", Given = " + data.size());
                List<LapModel> parsedLaps = recordDataLapsParse(data);
                // Lap data with the wrong length is still accepted when its final parsed lap has
                // the last-lap flag set. The record is then kept with fewer laps than the header
                // says.
                if(parsedLaps.isEmpty() || !parsedLaps.get(parsedLaps.size() - 1).isLast_lap()) {
                    Log.d("Char Workout Record", "Data Too Short - Data Malformed - Last Lap Is Not Marked As Last");
                    return -4;
                } else {
                    Log.d("Char Workout Record", "Data Too Short - Data Well Formed - Trimmed, Not Enough Memory on Device");
                }
            }
        }

        return 1;
    }

    /**
     * Collects the user id, email, workout index, loop count, status and app version into the
     * parameters of the "doLogWorkouts" cloud call. The user fields become empty strings when
     * nobody is logged in.
     */
    public static void logRawWorkoutData(List<Byte> data, int status, int workoutIndex, int workoutDataLoop){
        ParseFunction.setupUserIdForCurrentInstallation();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", (ParseUser.getCurrentUser() != null ? ParseUser.getCurrentUser().getObjectId() : ""));
        params.put("userEmail", (ParseUser.getCurrentUser() != null ? ParseUser.getCurrentUser().getEmail() : ""));
        params.put("workoutIndex", workoutIndex);
        params.put("workoutDataLoop", workoutDataLoop);
        params.put("status", status);
        try {
            params.put("platform", "android v" + App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            params.put("platform", "android");
        }

        try {
            byte bytes[] = ArrayUtils.toPrimitive(data.toArray(new Byte[data.size()]));
            String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
            // Newlines that Base64.DEFAULT puts in long output are removed, so the value is a
            // single "base64,"-prefixed line.
            encoded = encoded.replace("\n", "");
            params.put("data", "base64," + encoded);

            ParseCloud.callFunctionInBackground("doLogWorkouts", params, new FunctionCallback<Object>() {
                public void done(Object result, ParseException e) {

                    // The result is only logged on success, and errors are ignored.
                    if (e == null) {
                        Log.d("Char Workout Record", "Response: " + result.toString());
                    }
                }
            });
        } catch (StackOverflowError e) {
            params.put("data", "(StackOverflowError) base64 data");
        }
    }

    /**
     * Always returns a RecordModel. If part 1 fails, the record is left empty. If part 2 fails,
     * the header fields are filled but no laps are set.
     */
    public static RecordModel recordDataParse(List<Byte> data){

        Log.d("Char Workout Record", "Parsing Workout");
        RecordModel record = new RecordModel();

        if(isWorkoutRecordValid(data, record, 1) < 0) {
            return record;
        }

        int sec = BytesUtils.unsignedByteToInt(data.get(0));
        int min = BytesUtils.unsignedByteToInt(data.get(1));
        int hour = BytesUtils.unsignedByteToInt(data.get(2));
        int day = BytesUtils.unsignedByteToInt(data.get(3));

        // The watch sends a month from 1 to 12, and Calendar counts months from 0, so 1 is
        // subtracted.
        int month = BytesUtils.unsignedByteToInt(data.get(4)) - 1;
        int year = BytesUtils.unsignedBytesToInt(data.get(5),data.get(6));
        // Bytes 7–8 hold a time zone offset in minutes, read as a signed 16-bit value. It is
        // applied to the calendar before the local date and time are set.
        int timeZone = BytesUtils.unsignedBytesToInt(data.get(7), data.get(8));
        timeZone = CharacteristicValueHelper.unsignedToSigned(timeZone, 16);
        Calendar calendar = Calendar.getInstance();
        calendar = TimeHelper.setTimeZoneInMinutes(calendar, timeZone);
        calendar.set(year, month, day, hour, min, sec);
        record.setDate_time(calendar);

        // For the two heart-rate types, bytes 10 and 11 are two separate one-byte parameters. For
        // every other type, they form one 16-bit parameter and the second parameter is -1.
        if(data.get(9) == HEART_RATE_IN_RANGE || data.get(9) == HEART_RATE_IN_ZONE) {
            record.setWorkout_type(new WorkoutTypeParam(BytesUtils.unsignedByteToInt(data.get(9)), BytesUtils.unsignedByteToInt(data.get(10)), BytesUtils.unsignedByteToInt(data.get(11))));
        } else {
            record.setWorkout_type(new WorkoutTypeParam(BytesUtils.unsignedByteToInt(data.get(9)), BytesUtils.unsignedBytesToInt(data.get(10), data.get(11)), -1));
        }
        // Bytes 12–13 hold the lap count that isWorkoutRecordValid checks. It is stored as
        // distance and saved by addHistoryData as the total distance.
        record.setDistance(BytesUtils.unsignedBytesToInt(data.get(12), data.get(13)));
        record.setCalories(BytesUtils.unsignedBytesToInt(data.get(14), data.get(15)));
        record.setDuration_sec(BytesUtils.unsignedBytesToInt(data.get(16), data.get(17)));
        record.setPulse(BytesUtils.unsignedByteToInt(data.get(18)));
        record.setPace_sec(BytesUtils.unsignedBytesToInt(data.get(19), data.get(20)));

        Log.d("Char Workout Record", "laps = " + record.getDistance()
                + ", calories = " + record.getCalories()
                + ", duration = " + record.getDuration_sec() + "s"
                + ", pulseAvg = " + record.getPulse()
                + ", pace = " + record.getPace_sec());

        // This check must run after the header is parsed, because part 2 reads the lap count set
        // on the line above.
        if(isWorkoutRecordValid(data, record, 2) < 0) {
            return record;
        } else {
            Log.d("Char Workout Record", "Data Seems Valid with Length Expected = " + (21 + record.getDistance() * 9) + ", Given = " + data.size());
        }

        record.setLap(recordDataLapsParse(data));

        return record;
    }

    /**
     * Reads 9-byte lap entries starting at offset 21. Each entry is 2 bytes of lap number, 1 byte
     * each for minimum, average and maximum pulse, then 2 bytes of calories and 2 bytes of
     * duration.
     */
    private static List<LapModel> recordDataLapsParse(List<Byte> data) {

        List<LapModel> laps = new ArrayList<LapModel>();
        for(int i = 21; i < data.size(); i+=9) {
            try{
                Log.d("LAPS", "Lap no. = " + (BytesUtils.unsignedBytesToInt(data.get(i), data.get(i + 1)) & 0x7FFF));

                LapModel lapModel = new LapModel();
                // Bits 0–14 give the lap number and bit 15 marks the last lap. For example, 0x8003
                // is lap 3, flagged last.
                lapModel.setLap_number(BytesUtils.unsignedBytesToInt(data.get(i), data.get(i + 1)) & 0x7FFF);
                lapModel.setLast_lap((ConfigCharacteristics.getBit(BytesUtils.unsignedBytesToInt(data.get(i), data.get(i + 1)), 15) != 0));
                lapModel.setPulse_min(BytesUtils.unsignedByteToInt(data.get(i + 2)));
                lapModel.setPulse_avg(BytesUtils.unsignedByteToInt(data.get(i + 3)));
                lapModel.setPulse_max(BytesUtils.unsignedByteToInt(data.get(i + 4)));
                lapModel.setCalories(BytesUtils.unsignedBytesToInt(data.get(i + 5), data.get(i + 6)));
                lapModel.setDuration_sec(BytesUtils.unsignedBytesToInt(data.get(i + 7), data.get(i + 8)));

                laps.add(lapModel);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                break;
            }
        }
        return laps;
    }
}
