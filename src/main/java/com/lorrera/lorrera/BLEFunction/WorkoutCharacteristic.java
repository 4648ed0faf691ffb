/*
 * Encodes the watch's workout list into a 30-byte value made of ten 3-byte slots and decodes it
 * back. It also builds the opcode frames that read or delete workout records over the workouts BLE
 * service. Most operations come in two forms: one writes straight to a BluetoothGatt
 * characteristic, and the other fills a plain byte array and hands it to
 * WatchCommunicationsService as a ResponseBLE. Each slot holds a type byte followed by two
 * parameter bytes, read either as one UINT16 or as two UINT8 values. Record reads share the static
 * Workout.workoutsReading and Workout.workoutsRead flags, which hold back a second request for
 * index 0 while one is pending or done.
 */
package com.lorrera.lorrera.BLEFunction;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.parse.ParseFunction;
import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutCustom;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutDefault;
import com.lorrera.lorrera.Model.Models.Workout.Type.BurnCaloriesModel;
import com.lorrera.lorrera.Model.Models.Workout.Type.DefaultWorkoutModel;
import com.lorrera.lorrera.Model.Models.Workout.Type.KeepHeartRateModel;
import com.lorrera.lorrera.Model.Models.Workout.Type.KeepPaceModel;
import com.lorrera.lorrera.Model.Models.Workout.Type.SetTimeSwimModel;
import com.lorrera.lorrera.Model.Models.Workout.Type.SwimDistanceModel;
import com.lorrera.lorrera.Model.Models.Workout.Workout.RecordRequestModel;
import com.lorrera.lorrera.Model.Models.Workout.Workout.RecordResponseModel;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.lorrera.lorrera.Utils.BytesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkoutCharacteristic {

    /**
     * Slot type codes written into the first byte of each 3-byte slot. Codes 1 to 5 mark a default
     * workout whose parameter bytes are zero, and codes 17 to 22 mark a custom workout whose
     * parameters follow. The encoders and the decoder both compare against these values, so
     * changing one changes the wire format in both directions.
     */
    public static int CALORIES_DEFAULT = 2;
    public static int PULSE_DEFAULT = 3;
    public static int PACE_DEFAULT = 4;
    public static int TIME_DEFAULT = 5;
    public static int DISTANCE_DEFAULT = 1;
    public static int DISTANCE = 17;
    public static int BURN_CALORIES = 18;
    public static int HEART_RATE_IN_RANGE = 19;
    public static int HEART_RATE_IN_ZONE = 22;
    public static int KEEP_PACE = 20;
    public static int SET_TIME_OF_SWIM = 21;

    /**
     * Issues the read directly on the given connection, and the result arrives through the GATT
     * read callback rather than as a return value. getService returns null while the service has
     * not been discovered, so discovery must have finished before this call.
     */
    public static void readWorkoutTypes(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = gatt
                .getService(UUIDAdresses.WORKOUTS_SERVICE)
                .getCharacteristic(UUIDAdresses.WORKOUTS_TYPES_CHAR);
        gatt.readCharacteristic(characteristic);
    }

    /**
     * Queues the same read through WatchCommunicationsService instead of using a GATT handle; the
     * payload is empty because a read carries no data.
     */
    public static void readWorkoutTypes() {
        ResponseBLE responseBLE = new ResponseBLE(
                0,
                ResponseBLE.READ_ACTION,
                UUIDAdresses.WORKOUTS_SERVICE.toString(),
                UUIDAdresses.WORKOUTS_TYPES_CHAR.toString(),
                new byte[0],
                ResponseBLE.APPLICATION_MODE,
                0);
        WatchCommunicationsService.getInstance().readCharacteristic(responseBLE);
    }

    /**
     * Encodes the list with prepareCharFromList and then starts the write on the characteristic,
     * which now holds the encoded value.
     */
    public static void writeWorkoutTypes(BluetoothGatt gatt, List<Object> workouts) {
        BluetoothGattCharacteristic characteristic = gatt
                .getService(UUIDAdresses.WORKOUTS_SERVICE)
                .getCharacteristic(UUIDAdresses.WORKOUTS_TYPES_CHAR);
        gatt.writeCharacteristic(prepareCharFromList(characteristic, workouts));
    }

    public static void writeWorkoutTypes(List<Object> workouts) {
        // A fresh 30-byte buffer matches the ten 3-byte slots that prepareCharFromList fills; a
        // shorter array could not hold the later slots.
        byte[] arr = prepareCharFromList(new byte[30], workouts);
        ResponseBLE responseBLE = new ResponseBLE(
                0,
                ResponseBLE.WRITE_ACTION,
                UUIDAdresses.WORKOUTS_SERVICE.toString(),
                UUIDAdresses.WORKOUTS_TYPES_CHAR.toString(),
                arr,
                ResponseBLE.APPLICATION_MODE,
                0);
        WatchCommunicationsService.getInstance().writeCharacteristic(responseBLE);

    }

    /**
     * Performs the same write as writeWorkoutTypes, but builds the value from the Parse records,
     * with custom entries first and visible defaults after them.
     */
    public static void writeWorkoutTypesFromParse(BluetoothGatt gatt, List<UserWorkoutCustom> workoutsCustom, List<UserWorkoutDefault> workoutsDefault) {
        BluetoothGattCharacteristic characteristic = gatt
                .getService(UUIDAdresses.WORKOUTS_SERVICE)
                .getCharacteristic(UUIDAdresses.WORKOUTS_TYPES_CHAR);
        gatt.writeCharacteristic(prepareParseList(characteristic, workoutsCustom, workoutsDefault));
    }

    public static void writeWorkoutTypesFromParse(List<UserWorkoutCustom> workoutsCustom, List<UserWorkoutDefault> workoutsDefault) {
        // When the connected watch is a water watch, prepareParseList may remove entries from
        // workoutsDefault, so the caller's list can change.
        byte[] arr = prepareParseList(new byte[30], workoutsCustom, workoutsDefault);
        ResponseBLE responseBLE = new ResponseBLE(
                0,
                ResponseBLE.WRITE_ACTION,
                UUIDAdresses.WORKOUTS_SERVICE.toString(),
                UUIDAdresses.WORKOUTS_TYPES_CHAR.toString(),
                arr,
                ResponseBLE.APPLICATION_MODE,
                0);
        WatchCommunicationsService.getInstance().writeCharacteristic(responseBLE);
    }

    /**
     * Lays out up to ten workouts, with entry i at offset 3*i: byte 3*i is the type code, and
     * bytes 3*i+1 and 3*i+2 hold its parameters. For example, a SwimDistanceModel with distance
     * 500 at index 1 gives byte 3 = 17 and bytes 4 and 5 = 0xF4, 0x01, because FORMAT_UINT16 is
     * stored low byte first. An entry of any other class leaves its slot all zero but still uses
     * up an index.
     */
    public static BluetoothGattCharacteristic prepareCharFromList(BluetoothGattCharacteristic characteristic, List<Object> workouts) {
        byte[] values = new byte[30];
        Arrays.fill(values, (byte) 0);
        // Replacing the value with a zeroed 30-byte array clears old slots and also sizes the
        // buffer, because the offset form of setValue only writes within the current value.
        characteristic.setValue(values);

        for (int i = 0; i < workouts.size(); i++) {

            // Only ten slots fit in 30 bytes, so entries from index 10 onward are dropped.
            if (i >= 10)
                break;

            if (workouts.get(i) instanceof SwimDistanceModel) {
                SwimDistanceModel model = ((SwimDistanceModel) workouts.get(i));
                characteristic.setValue(DISTANCE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i);
                characteristic.setValue(model.getDistance(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * i + 1);
            } else if (workouts.get(i) instanceof BurnCaloriesModel) {
                BurnCaloriesModel model = ((BurnCaloriesModel) workouts.get(i));
                characteristic.setValue(BURN_CALORIES, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i);
                characteristic.setValue(model.getCalories(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * i + 1);
            } else if (workouts.get(i) instanceof KeepHeartRateModel) {
                KeepHeartRateModel model = ((KeepHeartRateModel) workouts.get(i));
                characteristic.setValue(HEART_RATE_IN_RANGE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i);
                // The low and high heart-rate bounds each take one byte, and FORMAT_UINT8 keeps
                // only the low 8 bits of each value.
                characteristic.setValue(model.getHr_low(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 1);
                characteristic.setValue(model.getHr_high(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 2);
            } else if (workouts.get(i) instanceof KeepPaceModel) {
                KeepPaceModel model = ((KeepPaceModel) workouts.get(i));
                characteristic.setValue(KEEP_PACE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i);
                // Seconds go in the first parameter byte and minutes in the second, and
                // getListFromCharacteristic reads them back in the same order.
                characteristic.setValue(model.getSeconds(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 1);
                characteristic.setValue(model.getMinutes(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 2);
            } else if (workouts.get(i) instanceof SetTimeSwimModel) {
                SetTimeSwimModel model = ((SetTimeSwimModel) workouts.get(i));
                characteristic.setValue(SET_TIME_OF_SWIM, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i);
                characteristic.setValue(model.getSeconds(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 1);
                characteristic.setValue(model.getMinutes(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 2);
            }
        }
        return characteristic;
    }

    /**
     * Byte-array twin of the method above. It writes through CharacteristicValueHelper with the
     * same offsets and formats, so the two methods must change together to keep one layout. The
     * array is zeroed first, and its length must cover 3 bytes per written slot, which is 30 for
     * ten slots.
     */
    public static byte[] prepareCharFromList(byte[] arr, List<Object> workouts) {
        Arrays.fill(arr, (byte) 0);

        for (int i = 0; i < workouts.size(); i++) {

            if (i >= 10)
                break;

            if (workouts.get(i) instanceof SwimDistanceModel) {
                SwimDistanceModel model = ((SwimDistanceModel) workouts.get(i));
                CharacteristicValueHelper.setValue(arr, DISTANCE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i);
                CharacteristicValueHelper.setValue(arr, model.getDistance(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * i + 1);
            } else if (workouts.get(i) instanceof BurnCaloriesModel) {
                BurnCaloriesModel model = ((BurnCaloriesModel) workouts.get(i));
                CharacteristicValueHelper.setValue(arr, BURN_CALORIES, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i);
                CharacteristicValueHelper.setValue(arr, model.getCalories(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * i + 1);
            } else if (workouts.get(i) instanceof KeepHeartRateModel) {
                KeepHeartRateModel model = ((KeepHeartRateModel) workouts.get(i));
                CharacteristicValueHelper.setValue(arr, HEART_RATE_IN_RANGE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i);
                CharacteristicValueHelper.setValue(arr, model.getHr_low(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 1);
                CharacteristicValueHelper.setValue(arr, model.getHr_high(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 2);
            } else if (workouts.get(i) instanceof KeepPaceModel) {
                KeepPaceModel model = ((KeepPaceModel) workouts.get(i));
                CharacteristicValueHelper.setValue(arr, KEEP_PACE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i);
                CharacteristicValueHelper.setValue(arr, model.getSeconds(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 1);
                CharacteristicValueHelper.setValue(arr, model.getMinutes(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 2);
            } else if (workouts.get(i) instanceof SetTimeSwimModel) {
                SetTimeSwimModel model = ((SetTimeSwimModel) workouts.get(i));
                CharacteristicValueHelper.setValue(arr, SET_TIME_OF_SWIM, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i);
                CharacteristicValueHelper.setValue(arr, model.getSeconds(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 1);
                CharacteristicValueHelper.setValue(arr, model.getMinutes(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 2);
            }
        }

        return arr;
    }



    /**
     * Builds the list the watch shows from the stored Parse records. Custom entries that are not
     * deleted are written first, then default entries marked visible, and both loops share a
     * running slot index j that stops at ten. If no entry at all was written, the method calls
     * itself with the defaults from ParseFunction.getDefaultWorkout, which resets the value and
     * starts over.
     */
    public static BluetoothGattCharacteristic prepareParseList(BluetoothGattCharacteristic characteristic,
                                                               List<UserWorkoutCustom> workoutsCustom,
                                                               List<UserWorkoutDefault> workoutsDefaults) {
        // Stays true only while no slot has been written, and it decides whether the fallback at
        // the end runs.
        boolean fillwithdefault = true;

        // Slot index shared by both loops. Unlike the list index i, it advances only when an entry
        // is actually written.
        int j = 0;
        byte[] values = new byte[30];
        Arrays.fill(values, (byte) 0);

        characteristic.setValue(values);

        if (workoutsCustom != null) {
            for (int i = 0; i < workoutsCustom.size(); i++) {
                if (j >= 10)
                    break;
                // Custom entries are written at slot j, which counts only the entries actually
                // written; a deleted entry takes no slot, and the defaults that follow start
                // right after the last custom entry.
                if (workoutsCustom.get(i).getDeletedAt() == null) {
                    // convertType turns the stored type into the code tested below: 0 becomes
                    // DISTANCE, 1 BURN_CALORIES, 2 HEART_RATE_IN_RANGE, 3 KEEP_PACE, 4
                    // SET_TIME_OF_SWIM and 5 HEART_RATE_IN_ZONE. A code outside 0 to 5 matches no
                    // branch, yet j still advances, so that slot keeps a zero type byte.
                    int workoutType = AppFunction.convertType(workoutsCustom.get(i).getWorkoutType());
                    if (workoutType == 0) {
                        characteristic.setValue(DISTANCE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                        characteristic.setValue(workoutsCustom.get(i).getWorkoutParamFirst().intValue(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * j + 1);
                    } else if (workoutType == 1) {
                        characteristic.setValue(BURN_CALORIES, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                        characteristic.setValue(workoutsCustom.get(i).getWorkoutParamFirst().intValue(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * j + 1);
                    } else if (workoutType == 2) {
                        characteristic.setValue(HEART_RATE_IN_RANGE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                        characteristic.setValue(workoutsCustom.get(i).getWorkoutParamFirst().intValue(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j + 1);
                        characteristic.setValue(workoutsCustom.get(i).getWorkoutParamSecond().intValue(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j + 2);
                    } else if (workoutType == 3) {
                        characteristic.setValue(KEEP_PACE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                        // Unlike the list encoder, pace here and swim time on the next branch
                        // store the first parameter as one UINT16 across both parameter bytes, not
                        // as two separate bytes.
                        characteristic.setValue(workoutsCustom.get(i).getWorkoutParamFirst().intValue(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * j + 1);
                    } else if (workoutType == 4) {
                        characteristic.setValue(SET_TIME_OF_SWIM, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                        characteristic.setValue(workoutsCustom.get(i).getWorkoutParamFirst().intValue(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * j + 1);
                    } else if (workoutType == 5) {
                        characteristic.setValue(HEART_RATE_IN_ZONE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                        characteristic.setValue(workoutsCustom.get(i).getWorkoutParamFirst().intValue(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j + 1);
                        characteristic.setValue(workoutsCustom.get(i).getWorkoutParamSecond().intValue(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j + 2);
                    }
                    j++;
                    fillwithdefault = false;
                }
            }
        }

        if (workoutsDefaults != null) {
            // On a water watch, every default whose raw stored type is 4 is removed before
            // encoding. The loop runs backwards so that removals do not shift entries still to be
            // checked. The check uses the stored value, not the convertType result, and it edits
            // the caller's list in place.
            if (WatchCommunicationsService.getInstance().isWaterWatch()) {
                for (int i = workoutsDefaults.size() - 1; i >= 0; i--) {
                    if (workoutsDefaults.get(i).getWorkoutType().intValue() == 4) {
                        workoutsDefaults.remove(i);
                    }
                }
            }

            for (int i = 0; i < workoutsDefaults.size(); i++) {
                if (j >= 10)
                    break;
                // Hidden defaults take no slot and leave j unchanged.
                if (workoutsDefaults.get(i).getVisible()) {
                    int workoutType = AppFunction.convertType(workoutsDefaults.get(i).getWorkoutType());
                    if (workoutType == 0) {
                        characteristic.setValue(DISTANCE_DEFAULT, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                    } else if (workoutType == 1) {
                        characteristic.setValue(CALORIES_DEFAULT, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                    } else if (workoutType == 2) {
                        characteristic.setValue(PULSE_DEFAULT, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                    } else if (workoutType == 3) {
                        characteristic.setValue(PACE_DEFAULT, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                    } else if (workoutType == 4) {
                        characteristic.setValue(TIME_DEFAULT, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                    }
                    // Defaults carry no parameters, so both parameter bytes are cleared. For
                    // example, a visible default whose converted type is 1, placed at slot j = 2,
                    // gives bytes 6, 7 and 8 = 2, 0, 0.
                    characteristic.setValue(0, BluetoothGattCharacteristic.FORMAT_UINT16, 3 * j + 1);

                    j++;
                    fillwithdefault = false;
                }
            }
        }

        // nothing was selected, fall back to the default workouts
        if (fillwithdefault) {
            // Passing the same custom list again writes no custom slots, since none of its entries
            // qualified the first time.
            return prepareParseList(characteristic, workoutsCustom, ParseFunction.getDefaultWorkout());
        }
        return characteristic;
    }

    /**
     * Byte-array form of the method above, with the same slot order, water-watch filter and
     * fallback. It also skips null custom entries and entries with no workout type before calling
     * convertType.
     */
    public static byte[] prepareParseList(byte[] arr,
                                                                   List<UserWorkoutCustom> workoutsCustom,
                                                                   List<UserWorkoutDefault> workoutsDefaults) {
        boolean fillwithdefault = true;

        int j = 0;
        // Zeroing clears anything left in a reused array, so every slot after the last written
        // entry reads back with type 0.
        Arrays.fill(arr, (byte) 0);

        if (workoutsCustom != null) {
            for (int i = 0; i < workoutsCustom.size(); i++) {
                if (j >= 10)
                    break;
                if (workoutsCustom.get(i) != null && workoutsCustom.get(i).getDeletedAt() == null && workoutsCustom.get(i).getWorkoutType() != null) {
                    int workoutType = AppFunction.convertType(workoutsCustom.get(i).getWorkoutType());
                    if (workoutType == 0) {
                        CharacteristicValueHelper.setValue(arr, DISTANCE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                        CharacteristicValueHelper.setValue(arr,
                                workoutsCustom.get(i).getWorkoutParamFirst(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * j + 1);
                    } else if (workoutType == 1) {
                        CharacteristicValueHelper.setValue(arr, BURN_CALORIES, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                        CharacteristicValueHelper.setValue(arr,
                                workoutsCustom.get(i).getWorkoutParamFirst(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * j + 1);
                    } else if (workoutType == 2) {
                        CharacteristicValueHelper.setValue(arr, HEART_RATE_IN_RANGE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                        CharacteristicValueHelper.setValue(arr,
                                workoutsCustom.get(i).getWorkoutParamFirst(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j + 1);
                        CharacteristicValueHelper.setValue(arr,
                                workoutsCustom.get(i).getWorkoutParamSecond(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j + 2);
                    } else if (workoutType == 3) {
                        CharacteristicValueHelper.setValue(arr, KEEP_PACE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                        CharacteristicValueHelper.setValue(arr,
                                workoutsCustom.get(i).getWorkoutParamFirst(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * j + 1);
                    } else if (workoutType == 4) {
                        CharacteristicValueHelper.setValue(arr, SET_TIME_OF_SWIM, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                        CharacteristicValueHelper.setValue(arr,
                                workoutsCustom.get(i).getWorkoutParamFirst(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * j + 1);
                    } else if (workoutType == 5) {
                        CharacteristicValueHelper.setValue(arr, HEART_RATE_IN_ZONE, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                        CharacteristicValueHelper.setValue(arr,
                                workoutsCustom.get(i).getWorkoutParamFirst(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j + 1);
                        CharacteristicValueHelper.setValue(arr,
                                workoutsCustom.get(i).getWorkoutParamSecond(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j + 2);
                    }
                    j++;
                    fillwithdefault = false;
                }
            }
        }

        if (workoutsDefaults != null) {
            // Applies the same water-watch filter as the characteristic version, again removing
            // entries from the caller's list.
            if (WatchCommunicationsService.getInstance().isWaterWatch()) {
                for (int i = workoutsDefaults.size() - 1; i >= 0; i--) {
                    if (workoutsDefaults.get(i).getWorkoutType().intValue() == 4) {
                        workoutsDefaults.remove(i);
                    }
                }
            }

            for (int i = 0; i < workoutsDefaults.size(); i++) {
                if (j >= 10)
                    break;
                if (workoutsDefaults.get(i).getVisible()) {
                    int workoutType = AppFunction.convertType(workoutsDefaults.get(i).getWorkoutType());
                    if (workoutType == 0) {
                        CharacteristicValueHelper.setValue(arr, DISTANCE_DEFAULT, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                    } else if (workoutType == 1) {
                        CharacteristicValueHelper.setValue(arr, CALORIES_DEFAULT, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                    } else if (workoutType == 2) {
                        CharacteristicValueHelper.setValue(arr, PULSE_DEFAULT, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                    } else if (workoutType == 3) {
                        CharacteristicValueHelper.setValue(arr, PACE_DEFAULT, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                    } else if (workoutType == 4) {
                        CharacteristicValueHelper.setValue(arr, TIME_DEFAULT, BluetoothGattCharacteristic.FORMAT_UINT8, 3 * j);
                    }
                    // Clears the two parameter bytes of each default slot.
                    CharacteristicValueHelper.setValue(arr, 0, BluetoothGattCharacteristic.FORMAT_UINT16, 3 * j + 1);

                    j++;
                    fillwithdefault = false;
                }
            }
        }

        // nothing was selected, fall back to the default workouts
        if (fillwithdefault) {
            return prepareParseList(arr, workoutsCustom, ParseFunction.getDefaultWorkout());
        }
        return arr;
    }

    /**
     * Decodes the values of a read ResponseBLE into one object per 3-byte slot, in slot order,
     * using the same offsets as the encoders; trailing bytes that do not fill a slot are ignored.
     * A slot whose type byte matches no custom code yields the Integer 1, and this includes empty
     * type-0 slots and default codes 1 to 5. As a result, a 30-byte value always gives a list of
     * ten. HEART_RATE_IN_ZONE reuses KeepHeartRateModel and is told apart only by its type field.
     */
    public static List<Object> getListFromCharacteristic(ResponseBLE characteristic) {
        List<Object> types = new ArrayList<>();

        for (int i = 0; i < characteristic.getValues().length / 3; i++) {

            if (CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i) == DISTANCE) {
                SwimDistanceModel model = new SwimDistanceModel();
                model.setType(DISTANCE);

                // Distance is read back as one UINT16 from bytes 3*i+1 and 3*i+2, the same format
                // used to write it.
                model.setDistance(CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * i + 1));

                types.add(model);
            } else if (CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i) == BURN_CALORIES) {
                BurnCaloriesModel model = new BurnCaloriesModel();

                model.setType(BURN_CALORIES);
                model.setCalories(CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT16, 3 * i + 1));

                types.add(model);
            } else if (CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i) == HEART_RATE_IN_RANGE) {
                KeepHeartRateModel model = new KeepHeartRateModel();

                model.setType(HEART_RATE_IN_RANGE);
                model.setHr_low(CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 1));
                model.setHr_high(CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 2));

                types.add(model);
            } else if (CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i) == KEEP_PACE) {
                KeepPaceModel model = new KeepPaceModel();

                model.setType(KEEP_PACE);
                model.setSeconds(CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 1));
                model.setMinutes(CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 2));

                types.add(model);
            } else if (CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i) == SET_TIME_OF_SWIM) {
                SetTimeSwimModel model = new SetTimeSwimModel();

                model.setType(SET_TIME_OF_SWIM);
                model.setSeconds(CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 1));
                model.setMinutes(CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 2));

                types.add(model);
            } else if (CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i) == HEART_RATE_IN_ZONE) {
                KeepHeartRateModel model = new KeepHeartRateModel();

                model.setType(HEART_RATE_IN_ZONE);
                model.setHr_low(CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 1));
                model.setHr_high(CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 3 * i + 2));

                types.add(model);
            } else
                types.add(1);
        }
        return types;
    }

    /**
     * Builds a model from a type byte and two parameter bytes that have already been split out.
     * Distance and calories combine both bytes through BytesUtils.unsignedBytesToInt, while heart
     * rate, pace and swim time pass each byte on separately. Default codes 1 to 5 give a
     * DefaultWorkoutModel holding the code, and any other value returns null.
     */
    private static Object parseWorkoutType(byte workout, byte param1, byte param2) {
        if (workout == DISTANCE) {
            SwimDistanceModel model = new SwimDistanceModel();

            model.setType(DISTANCE);
            model.setDistance(BytesUtils.unsignedBytesToInt(param1, param2));

            return model;
        } else if (workout == BURN_CALORIES) {
            BurnCaloriesModel model = new BurnCaloriesModel();

            model.setType(BURN_CALORIES);
            model.setCalories(BytesUtils.unsignedBytesToInt(param1, param2));

            return model;
        } else if (workout == HEART_RATE_IN_RANGE) {
            KeepHeartRateModel model = new KeepHeartRateModel();

            model.setType(HEART_RATE_IN_RANGE);
            model.setHr_low(param1);
            model.setHr_high(param2);

            return model;
        } else if (workout == KEEP_PACE) {
            KeepPaceModel model = new KeepPaceModel();

            model.setType(KEEP_PACE);
            model.setSeconds(param1);
            model.setMinutes(param2);

            return model;
        } else if (workout == SET_TIME_OF_SWIM) {
            SetTimeSwimModel model = new SetTimeSwimModel();

            model.setType(SET_TIME_OF_SWIM);
            model.setSeconds(param1);
            model.setMinutes(param2);

            return model;
        } else if (workout == DISTANCE_DEFAULT || workout == CALORIES_DEFAULT || workout == PULSE_DEFAULT || workout == PACE_DEFAULT || workout == TIME_DEFAULT) {
            return new DefaultWorkoutModel(workout);
        }
        return null;
    }

    /**
     * Opcodes for the first byte of frames on the workouts record characteristic: 1 requests a
     * record by index and 2 deletes the stored records. The response constants use the same
     * numbers as the request constants.
     */
    public static int READ_WORKOUTS_REQ = 1;

    public static int DELETE_WORKOUTS_REQ = 2;

    public static int READ_WORKOUTS_RES = 1;
    public static int DELETE_WORKOUTS_RES = 2;

    /**
     * Asks the watch for the workout record at the given index by writing the two-byte frame [1,
     * index]. A request for index 0 is refused while a read is in progress or a sync has finished,
     * so only one sync starts; nonzero indexes always pass. The index is written as UINT8, so only
     * its low 8 bits are sent.
     */
    public static void workoutRecordsReadRequest(BluetoothGatt gatt, RecordRequestModel recordRequestModel) {
        if(recordRequestModel.getIndex() == 0 && (Workout.workoutsReading || Workout.workoutsRead)) {
            Log.d("LORRERA_TESTING", "Workouts Sync: No duplicate read request");
        } else {
            BluetoothGattCharacteristic characteristic = gatt.getService(UUIDAdresses.WORKOUTS_SERVICE).getCharacteristic(UUIDAdresses.WORKOUTS_CHAR);
            byte[] values = {1, 0};

            // The two-byte value must be in place before the offset writes, since setValue with an
            // offset only writes inside the existing value. The initial {1, 0} already holds the
            // request opcode.
            characteristic.setValue(values);
            characteristic.setValue(READ_WORKOUTS_REQ, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            characteristic.setValue(recordRequestModel.getIndex(), BluetoothGattCharacteristic.FORMAT_UINT8, 1);

            Log.d("LORRERA_TESTING", "Workouts Sync: READ WORKOUT #" + recordRequestModel.getIndex() + " (first frame) fir");
            gatt.writeCharacteristic(characteristic);
            // Sets the flag that the index-0 guard above checks.
            Workout.workoutsReading = true;
        }
    }
    
    public static void workoutRecordsReadRequest(RecordRequestModel recordRequestModel) {
        // Applies the same index-0 guard as the direct overload, so the queued path also cannot
        // send a duplicate first request.
        if(recordRequestModel.getIndex() == 0 && (Workout.workoutsReading || Workout.workoutsRead)) {
            Log.d("LORRERA_TESTING", "Workouts Sync: No duplicate read request");
        } else {
            BluetoothGatt gatt = WatchCommunicationsService.getInstance().getBluetoothGatt();
            // The direct GATT path is used only for a nonzero index with a live connection. Index
            // 0, or a missing connection, goes through the service queue below, and both paths set
            // Workout.workoutsReading.
            if (gatt != null && recordRequestModel.getIndex() != 0) {
                workoutRecordsReadRequest(gatt, recordRequestModel);
            } else {
                // Builds the same [1, index] frame as the direct path, but in a plain array for
                // the ResponseBLE.
                byte[] values = {1, 0};
                CharacteristicValueHelper.setValue(values, READ_WORKOUTS_REQ, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                CharacteristicValueHelper.setValue(values, recordRequestModel.getIndex(), BluetoothGattCharacteristic.FORMAT_UINT8, 1);

                Log.d("LORRERA_TESTING", "Workouts Sync: READ WORKOUT #" + recordRequestModel.getIndex() + " (first frame) sec");
                Log.d("LORRERA_TESTING", "Workouts Sync: Workout.workoutsReading = " + (Workout.workoutsReading ? 1 : 0) + "; Workout.workoutsRead = " + (Workout.workoutsRead ? 1 : 0));
                ResponseBLE responseBLE = new ResponseBLE(0,
                        ResponseBLE.WRITE_ACTION,
                        UUIDAdresses.WORKOUTS_SERVICE.toString(),
                        UUIDAdresses.WORKOUTS_CHAR.toString(),
                        values,
                        ResponseBLE.APPLICATION_MODE,
                        0);
                WatchCommunicationsService.getInstance().writeCharacteristic(responseBLE);
                Workout.workoutsReading = true;
            }
        }
    }
    
    /**
     * Reads the workouts record characteristic straight from the current connection to fetch the
     * next frame of a record, and the result comes back through the GATT read callback. Before
     * this is called, getBluetoothGatt must return a connected handle on which the workouts
     * service has been discovered.
     */
    public static void workoutRecordsReadRequestImmediate(RecordRequestModel recordRequestModel) {
            Log.d("LORRERA_TESTING", "Workouts Sync: READ WORKOUT #" + recordRequestModel.getIndex() + " (next frame)");
            BluetoothGatt gatt = WatchCommunicationsService.getInstance().getBluetoothGatt();

            BluetoothGattCharacteristic characteristic = gatt.getService(UUIDAdresses.WORKOUTS_SERVICE).getCharacteristic(UUIDAdresses.WORKOUTS_CHAR);

            gatt.readCharacteristic(characteristic);
    }

    /**
     * Writes the one-byte delete frame [2] directly on the connection. As with the read request,
     * the value is replaced first so the offset write has a byte to land in.
     */
    public static void workoutDeleteRecordsRequest(BluetoothGatt gatt) {
        Log.d("LORRERA_TESTING", "Workouts Sync: DELETE WORKOUTS via BluetoothGattCharacteristic");
        BluetoothGattCharacteristic characteristic = gatt.getService(UUIDAdresses.WORKOUTS_SERVICE).getCharacteristic(UUIDAdresses.WORKOUTS_CHAR);
        byte[] values = {2};

        characteristic.setValue(values);
        characteristic.setValue(DELETE_WORKOUTS_REQ, BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Uses the direct connection when the service has one, and otherwise queues the same one-byte
     * frame as a ResponseBLE write.
     */
    public static void workoutDeleteRecordsRequest() {
        Log.d("LORRERA_TESTING", "Workouts Sync: DELETE WORKOUTS via WatchCommunicationsService");

        BluetoothGatt gatt = WatchCommunicationsService.getInstance().getBluetoothGatt();

        if(gatt != null) {
            workoutDeleteRecordsRequest(gatt);
        } else {
            byte[] values = {2};

            CharacteristicValueHelper.setValue(values, DELETE_WORKOUTS_REQ, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            ResponseBLE responseBLE = new ResponseBLE(
                    0,
                    ResponseBLE.WRITE_ACTION,
                    UUIDAdresses.WORKOUTS_SERVICE.toString(),
                    UUIDAdresses.WORKOUTS_CHAR.toString(),
                    values,
                    ResponseBLE.APPLICATION_MODE,
                    0);
            WatchCommunicationsService.getInstance().writeCharacteristic(responseBLE);
        }
    }

    /**
     * Reads the response header, taking byte 0 as the opcode and byte 1 as the status, and sets
     * each one only when the value is long enough. A one-byte value therefore gives an opcode with
     * no status, and an empty or null value gives an empty model. A NullPointerException, such as
     * one from a null characteristic, makes the method return null instead, so callers must handle
     * a null result.
     */
    public static RecordResponseModel workoutRecordsReadResponse(ResponseBLE characteristic) {
        try {
            RecordResponseModel responseModel = new RecordResponseModel();

            if (characteristic.getValues() != null && characteristic.getValues().length > 0)
                responseModel.setOpcode(CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 0));

            if (characteristic.getValues() != null && characteristic.getValues().length > 1)
                responseModel.setStatus(CharacteristicValueHelper.getIntValue(characteristic.getValues(), BluetoothGattCharacteristic.FORMAT_UINT8, 1));

            return responseModel;
        } catch (NullPointerException e) {
        }
        return null;
    }
}
