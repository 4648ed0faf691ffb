/*
 * Pulls workout types and workout records from the watch over BLE and hands them to an
 * AsyncWorkout callback. readWorkouts asks for record index 0, and each read response then goes
 * through characteristicRead to both parsers, which skip responses from other characteristics.
 * parseWorkouts adds frames to workoutData and asks for the next frame while frames keep coming. A
 * frame that ends up empty either closes the record, which is parsed before the next index is
 * requested, or ends the sync when nothing was collected. The static flags are shared by all
 * instances; setWorkoutsRead blocks further reads for 180 seconds.
 */
package com.lorrera.lorrera.BLEFunction;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Function.parse.UserHistoryFunction;
import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutCustom;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutDefault;
import com.lorrera.lorrera.Model.Models.Workout.Workout.RecordModel;
import com.lorrera.lorrera.Model.Models.Workout.Workout.RecordRequestModel;
import com.lorrera.lorrera.Services.WatchCommunicationsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handle everything providing by workouts characteristics.
 *
 * @see WorkoutCharacteristic
 *
 */
public class Workout {

    /**
     * The callback receives the parsed type list, the valid records at the end of a sync, parse
     * failures, and the skip notice that readWorkouts sends through onWorkoutDeleted.
     */
    public interface AsyncWorkout {
        void onWorkoutRead(List<Object> list);
        void onError(String error);
        void onRecordsRead(List<RecordModel> workouts);
        void onWorkoutDeleted();
    }

    private AsyncWorkout asyncWorkout;
    private List<Object> workoutTypesList;
    private List<RecordModel> workoutsList;
    /**
     * Bytes of the record being read, gathered from all of its accepted frames.
     */
    private List<Byte> workoutData;
    /**
     * Copy of the last accepted frame; a new frame equal to it is dropped as a repeat.
     */
    private List<Byte> workoutDataLast;
    private int indexOfCurrentlyReadWorkout;
    /**
     * Number of frames accepted for the current record; 0 means the next response is treated as
     * its first frame.
     */
    private int workoutDataLoop;
    /**
     * These static fields are shared across instances: workoutsRead blocks all reading, and
     * workoutsReading protects a sync in progress from being reset.
     */
    public static boolean workoutsRead;
    public static boolean workoutsReading;
    public static CountDownTimer workoutsReadFixer;

    public Workout(AsyncWorkout asyncWorkout) {
        this.workoutTypesList = null;
        this.workoutsList = new ArrayList<>();
        this.workoutData = new ArrayList<>();
        this.workoutDataLast = new ArrayList<>();
        this.indexOfCurrentlyReadWorkout = 0;
        this.workoutDataLoop = 0;
        this.asyncWorkout = asyncWorkout;
    }

    /**
     * Once a write finishes, the same characteristic is read back, and that response later reaches
     * characteristicRead.
     */
    public void characteristicWrite(ResponseBLE responseBLE) {
        WatchCommunicationsService.getInstance().readCharacteristic(responseBLE);
    }

    public void characteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        gatt.readCharacteristic(characteristic);
    }

    /**
     * Both parsers get every response; each acts only when the characteristic UUID string matches
     * its own.
     */
    public void characteristicRead(ResponseBLE responseBLE) {
        parseWorkoutTypes(responseBLE);
        parseWorkouts(responseBLE);
    }

    public void writeWorkoutTypesFromParse(List<UserWorkoutCustom> workoutCustomList, List<UserWorkoutDefault> workoutDefaultList) {
        Log.d("LORRERA_TESTING", "writeWorkoutTypesFromParse()");
        WorkoutCharacteristic.writeWorkoutTypesFromParse(workoutCustomList, workoutDefaultList);
    }

    public void readWorkoutTypes() {
        Log.d("LORRERA_TESTING", "readWorkoutTypes()");
        WorkoutCharacteristic.readWorkoutTypes();
    }

    /**
     * The match is an exact string comparison with UUID.toString(), so a UUID string that differs
     * only in letter case does not match.
     */
    public void parseWorkoutTypes(ResponseBLE responseBLE) {
        if (responseBLE.getCharacteristicUUID().compareTo(UUIDAdresses.WORKOUTS_TYPES_CHAR.toString()) == 0) {
            Log.d("LORRERA_TESTING", "parseWorkoutTypes()");
            workoutTypesList = WorkoutCharacteristic.getListFromCharacteristic(responseBLE);
            asyncWorkout.onWorkoutRead(workoutTypesList);
        }
    }

    /**
     * If a sync is already running, its state is kept and no request is sent, so the read
     * continues through the responses still arriving.
     */
    public void readWorkouts() {
        Log.d("LORRERA_TESTING", "readWorkouts()");

        //Pull workouts data from the watch as if it was not read; a read in progress keeps what it
        //has read so far
        if (!workoutsReading) {
            this.workoutsList = new ArrayList<>();
            this.indexOfCurrentlyReadWorkout = 0;
            this.workoutDataLoop = 0;
            this.workoutData = new ArrayList<>();
            this.workoutDataLast = new ArrayList<>();
        }

        if (!workoutsRead) {
            Log.d("Workouts Sync", "READ WORKOUT #" + indexOfCurrentlyReadWorkout + " FRAME #" + workoutDataLoop);
            if (!workoutsReading) {
                // Starts with record index 0, since the state was just reset; the first argument
                // of RecordRequestModel is always 1 here.
                WorkoutCharacteristic.workoutRecordsReadRequest(new RecordRequestModel(1, indexOfCurrentlyReadWorkout));
            }
        } else {
            Log.d("Workouts Sync", "READING WORKOUTS SKIPPED - RECENTLY READ");

            // While workoutsRead is set, the caller gets onWorkoutDeleted instead of any records.
            asyncWorkout.onWorkoutDeleted();
        }
    }

    public void deleteWorkouts() {
        Log.d("LORRERA_TESTING", "deleteWorkouts() #1");
        WorkoutCharacteristic.workoutDeleteRecordsRequest();
    }

    public void deleteWorkouts(BluetoothGatt gatt) {
        Log.d("LORRERA_TESTING", "deleteWorkouts() #2");
        WorkoutCharacteristic.workoutDeleteRecordsRequest(gatt);
    }

    // Reads a workout record frame by frame; an empty frame ends the record,
    // an empty frame with no collected data ends the sync.
    public void parseWorkouts(ResponseBLE responseBLE) {
        // After setWorkoutsRead, workout responses are ignored until the flag is cleared.
        if (responseBLE.getCharacteristicUUID().compareTo(UUIDAdresses.WORKOUTS_CHAR.toString()) == 0
                && !workoutsRead) {
            Log.d("LORRERA_TESTING", "parseWorkouts() action: " + responseBLE.getAction() + " values: " + Arrays.toString(responseBLE.getValues()));

            List<Byte> currentRead = new ArrayList<>(toList(responseBLE.getValues()));
            Log.d("Workouts Sync", "Just read: " + currentRead);
            Log.d("Workouts Sync", "indexOfCurrentlyReadWorkout = " + indexOfCurrentlyReadWorkout + "; workoutDataLoop = " + workoutDataLoop);

            // At the first frame, data left from the previous record is dropped, and a response of
            // exactly the bytes 1, 0 also forgets the last frame.
            if (workoutDataLoop == 0) {
                this.workoutData = new ArrayList<>();
                if (toList(responseBLE.getValues()).equals(toList(new byte[] {1, 0}))) {
                    this.workoutDataLast = new ArrayList<>();
                }
            }

            // A repeat frame or a failed read is treated as empty, which closes the current
            // record.
            if (workoutDataLast.equals(currentRead) || responseBLE.getStatus() != BluetoothGatt.GATT_SUCCESS) {
                Log.d("Workouts Sync", "Same as last one -> Clearing duplicated frame OR Bad responseStatus = " + responseBLE.getStatus());
                currentRead = new ArrayList<>();
            }

            //Get rid of the first frame if it is shorter than 21 bytes
            if (currentRead.size() < 21 && workoutDataLoop == 0) {
                Log.d("Workouts Sync", "Clearing invalid frame: " + currentRead);
                currentRead = new ArrayList<>();
            }

            //Some data to store? Then store and read again
            if (currentRead.size() > 0) {
                // Setting this stops a concurrent readWorkouts from wiping the partial record.
                workoutsReading = true;

                this.workoutData.addAll(currentRead);
                Log.d("Workouts Sync", "Last data frame of " + this.workoutDataLast.size() + " length: " + this.workoutDataLast);
                Log.d("Workouts Sync", "Current data frame of " + this.workoutData.size() + " length: " + this.workoutData);

                // A new list is built so that workoutDataLast holds its own copy of the frame.
                this.workoutDataLast = new ArrayList<>();
                this.workoutDataLast.addAll(currentRead);

                workoutDataLoop += 1;
                Log.d("Workouts Sync", "READ WORKOUT #" + indexOfCurrentlyReadWorkout + " FRAME #" + workoutDataLoop);
                // Asks for the next frame of the same record index.
                WorkoutCharacteristic.workoutRecordsReadRequestImmediate(new RecordRequestModel(1, indexOfCurrentlyReadWorkout));
            }
            //Nothing new but previous read data present? Then parse
            else if (workoutData.size() > 0) {

                //Parse result
                Log.d("Workouts Sync", "Parse the workout record");

                // The record is parsed first and then checked; a negative status means it is
                // invalid.
                RecordModel recordModel = UserHistoryFunction.recordDataParse(this.workoutData);
                int parsResult = UserHistoryFunction.isWorkoutRecordValid(this.workoutData, recordModel, 2);
                Log.d("Workouts Sync", "Parsing record... status = " + parsResult + ", length = " + this.workoutData.size());
                UserHistoryFunction.logRawWorkoutData(this.workoutData, parsResult, indexOfCurrentlyReadWorkout, workoutDataLoop);

                // Keep only valid records
                if (parsResult >= 0) {
                    workoutsList.add(recordModel);
                }

                // Reset the reading state on failure, otherwise read the next workout
                if (parsResult < 0) {
                    // On a parse failure, all sync state is reset and no further request is sent.
                    // workoutsReading is cleared so that a later read can start again.
                    workoutsReading = false;
                    indexOfCurrentlyReadWorkout = 0;
                    workoutDataLoop = 0;
                    this.workoutData = new ArrayList<>();
                    this.workoutDataLast = new ArrayList<>();
                    Log.d("Workouts Sync", "Parsing went bad");
                    asyncWorkout.onError("Parsing went bad");
                } else {
                    // On success the frame count goes back to 0 and the index moves on, but
                    // workoutDataLast is kept, so the next record's first frame is still compared
                    // with this record's last frame.
                    workoutDataLoop = 0;
                    this.workoutData = new ArrayList<>();
                    indexOfCurrentlyReadWorkout += 1;
                    Log.d("Workouts Sync", "READ WORKOUT #" + indexOfCurrentlyReadWorkout + " FRAME #" + workoutDataLoop);
                    WorkoutCharacteristic.workoutRecordsReadRequest(new RecordRequestModel(1, indexOfCurrentlyReadWorkout));
                }

                //Nothing to parse? Looks like all workouts have been read
            } else if (currentRead.size() == 0 && workoutData.size() == 0) {
                Log.d("Workouts Sync", "All workouts should now be read");
                Log.d("Workouts Sync", "Workouts synced: " + workoutsList.size());
                // Passes the list instance itself; readWorkouts replaces it rather than clearing
                // it, so the caller's reference stays intact.
                workoutsReading = false;
                asyncWorkout.onRecordsRead(workoutsList);
            } else {
                Log.d("Workouts Sync", "Unhandled case");
            }
        }
    }

    /**
     * Blocks readWorkouts and parseWorkouts, then starts a 180000 ms timer ticking every 1000 ms
     * that clears workoutsRead when it runs out.
     */
    public void setWorkoutsRead() {
        Log.d("Workouts Sync", "Set workoutsRead flag = true");
        workoutsRead = true;
        workoutsReading = false;

        // The timer is created on the main looper
        new Handler(App.getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Cancelling the old timer makes each call restart the full three minutes.
                if (workoutsReadFixer != null) {
                    workoutsReadFixer.cancel();
                    workoutsReadFixer = null;
                }
                workoutsReadFixer = new CountDownTimer(180000L, 1000L) {
                    @Override
                    public void onTick(long l) {
                        Log.d("LORRERA_TESTING", "workoutsRead flag fix coundown: " + l / 1000);
                        // If workoutsRead was cleared elsewhere, the timer stops and onFinish
                        // never runs.
                        if (!workoutsRead) {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Log.d("LORRERA_TESTING", "workoutsRead flag fix TRIGGERED!");
                        Log.d("Workouts Sync", "Set workoutsRead flag = false");
                        workoutsRead = false;
                    }
                }.start();
            }
        });
    }


    //################ SUPPORTING FUNCTIONS ##################

    private List<Byte> toList(byte[] bytes) {
        // Boxing the bytes into a List lets frames be compared with equals and added to
        // workoutData.
        List<Byte> list = new ArrayList<>();
        for (byte aByte: bytes) {
            list.add(aByte);
        }
        return list;
    }
}
