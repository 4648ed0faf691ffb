/*
 * Stand-in for the watch device, which these machines lack. It answers the app's own
 * WatchCommunicationsService and BLEFunction classes through Robolectric's Bluetooth shadows
 * (WatchRadio does the radio side): it advertises, holds a few recorded swims, its configuration,
 * its workout types and a bootloader with flash, and answers each read and write with bytes
 * computed from what was written and from what it holds.
 *
 * Use: StandInWatch.putInRange(context) in a Robolectric test (or the app's start launcher),
 * then let the main looper run, e.g. shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)).
 * The watch advertises every 100 ms while it is not connected, so don't use runToEndOfTasks
 * while it is in range; leaveRange() stops it.
 */
package com.lorrera.lorrera.watch;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.lorrera.lorrera.BLEFunction.CRC32Function;
import com.lorrera.lorrera.BLEFunction.UUIDAdresses;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInWatch {

    /** Modes, numbered as the mode byte of the reboot command [5, mode]. */
    public static final int BOOT_MODE = 0;
    public static final int APPLICATION_MODE = 1;

    /** Bootloader geometry, reported by GET_INFORMATION. */
    public static final int FLASH_BASE = 0x00010000, FLASH_SIZE = 0x40000, PAGE_SIZE = 256;

    private static final int GATT_INVALID_LENGTH = 13;
    private static final Map<UUID, Integer> CONFIG_SIZES = new HashMap<>();
    static {
        CONFIG_SIZES.put(UUIDAdresses.DATE_TIME_CHAR, 10);
        CONFIG_SIZES.put(UUIDAdresses.DAILY_WATCH_CHAR, 1);
        CONFIG_SIZES.put(UUIDAdresses.DISTANCE_TRACKING_CHAR, 4);
        CONFIG_SIZES.put(UUIDAdresses.CALORIES_TRACKING_CHAR, 4);
        CONFIG_SIZES.put(UUIDAdresses.VIBRATIONS_CHAR, 2);
        CONFIG_SIZES.put(UUIDAdresses.DEFAULT_FACTORY_CHRACTERISTIC, 1);
        CONFIG_SIZES.put(UUIDAdresses.WORKOUTS_TYPES_CHAR, 30);
    }

    private static StandInWatch current;

    // What the watch is and holds; tests may change these before the app connects.
    public String manufacturer = "Lorrera";
    public String model = "LW-2";
    public String serial = "LW2-0418-00A7";
    public String softwareRevision = "1.2.3 (en)";
    public String hardwareRevision = "7.2";
    /** The software revision the watch reports after a firmware was flashed, if set. */
    public String softwareAfterUpdate;
    /** objectId of the user the watch belongs to; null until the first authorization. */
    public String owner;
    public boolean factoryDefaults;
    public boolean newWorkouts;
    public int battery = 87;
    public final List<Swim> swims = new ArrayList<>();

    private int mode = APPLICATION_MODE;
    private final Map<UUID, byte[]> stored = new HashMap<>();
    private boolean authorized;
    private int selectedRecord = -1;
    private int frame;
    private byte[] workoutsReply = new byte[0];
    private byte[] commandReply = {0, 0};
    private int rebootTo = -1;
    private final byte[] flash = new byte[FLASH_SIZE];
    private final byte[] page = new byte[PAGE_SIZE];
    private int selectedPage = -1;
    private int pagesWritten;

    private WatchRadio radio;

    /**
     * Puts the watch in range of the phone: turns the phone's Bluetooth on, grants the BLE and
     * location permissions, and starts advertising. Returns the watch already in range for this
     * application, if any.
     */
    public static StandInWatch putInRange(Context context) {
        Context app = context.getApplicationContext();
        if (current == null || !current.radio.servesApplication(app)) {
            current = new StandInWatch();
            current.radio = new WatchRadio(current, app);
        }
        current.radio.start();
        return current;
    }

    private StandInWatch() {
        resetMemory();
        swims.addAll(recordedSwims());
        newWorkouts = true;
    }

    /** Takes the watch out of range: it stops advertising and the link, if any, times out. */
    public void leaveRange() {
        radio.stop();
    }

    public int mode() {
        return mode;
    }

    public boolean isConnected() {
        return radio.isConnected();
    }

    /** The id the watch advertises: its serial's last two characters, read as hex. */
    public int watchId() {
        return Integer.parseInt(serial.substring(serial.length() - 2), 16);
    }

    /** What the watch holds for a configuration or workout-types characteristic. */
    public byte[] stored(UUID characteristic) {
        byte[] value = stored.get(characteristic);
        return value == null ? null : value.clone();
    }

    public int pagesWritten() {
        return pagesWritten;
    }

    /** The flashed bytes from FLASH_BASE, length bytes long. */
    public byte[] flash(int length) {
        return Arrays.copyOf(flash, length);
    }

    // ---- radio side: advertising and the GATT table ------------------------------------------

    byte[] advertisement() {
        UUID service = mode == APPLICATION_MODE ? UUIDAdresses.WORKOUTS_SERVICE : UUIDAdresses.FIRMWARE_UPDATE_SERVICE;
        int flags = (newWorkouts ? 1 : 0) | (factoryDefaults ? 2 : 0);
        return ByteBuffer.allocate(26).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 2).put((byte) 0x01).put((byte) 0x06)
                .put((byte) 17).put((byte) 0x07)
                .putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits())
                .put((byte) 4).put((byte) 0xFF).putShort((short) watchId()).put((byte) flags)
                .array();
    }

    String name() {
        return mode == APPLICATION_MODE ? "Lorrera" : "Lorrera Boot";
    }

    /** A fresh GATT table for a new link: the bootloader has only DIS and the update service. */
    List<BluetoothGattService> services() {
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(service(UUIDAdresses.DIS_SERVICE, false, UUIDAdresses.MANUFACTURER_NAME_CHAR,
                UUIDAdresses.MODEL_NUMBER_CHAR, UUIDAdresses.SERIAL_NUMBER_CHAR, UUIDAdresses.HARDWARE_REVISION_CHAR,
                UUIDAdresses.SOFTWARE_REVISION_CHAR));
        services.add(service(UUIDAdresses.FIRMWARE_UPDATE_SERVICE, true, UUIDAdresses.COMAND_INTERFACE_CHAR));
        if (mode == APPLICATION_MODE) {
            services.add(service(UUIDAdresses.BATTERY_SERVICE_UUID, false, UUIDAdresses.BATTERY_CHAR_UUID));
            services.add(service(UUIDAdresses.CONFIG_SERVICE, true, UUIDAdresses.DATE_TIME_CHAR,
                    UUIDAdresses.DAILY_WATCH_CHAR, UUIDAdresses.DISTANCE_TRACKING_CHAR, UUIDAdresses.CALORIES_TRACKING_CHAR,
                    UUIDAdresses.VIBRATIONS_CHAR, UUIDAdresses.DEFAULT_FACTORY_CHRACTERISTIC));
            services.add(service(UUIDAdresses.WORKOUTS_SERVICE, true, UUIDAdresses.WORKOUTS_TYPES_CHAR, UUIDAdresses.WORKOUTS_CHAR));
            services.add(service(UUIDAdresses.AUTHORIZATION_SERVICE, true, UUIDAdresses.AUTHORIZATION_CHRACTERISTIC));
            services.add(service(UUIDAdresses.SHUTDOWN_SERVICE, true, UUIDAdresses.SHUTDOWN_CHRACTERISTIC));
        }
        return services;
    }

    private static BluetoothGattService service(UUID uuid, boolean writable, UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID c : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(c,
                    BluetoothGattCharacteristic.PROPERTY_READ | (writable ? BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE : 0),
                    BluetoothGattCharacteristic.PERMISSION_READ | (writable ? BluetoothGattCharacteristic.PERMISSION_WRITE : 0));
            characteristic.setValue(new byte[0]);
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    void linkUp() {
        authorized = false;
        selectedRecord = -1;
        workoutsReply = new byte[0];
    }

    /** The mode a reboot command asked for, once; -1 if none is pending. */
    int takeReboot() {
        int to = rebootTo;
        rebootTo = -1;
        return to;
    }

    void rebooted(int newMode) {
        if (newMode == APPLICATION_MODE && pagesWritten > 0 && softwareAfterUpdate != null) {
            softwareRevision = softwareAfterUpdate;
        }
        mode = newMode;
        selectedRecord = -1;
        selectedPage = -1;
        commandReply = new byte[]{0, 0};
    }

    // ---- what the watch answers -------------------------------------------------------------

    /** Handles a write; returns the GATT status. */
    int write(UUID characteristic, byte[] value) {
        if (characteristic.equals(UUIDAdresses.AUTHORIZATION_CHRACTERISTIC)) {
            String password = new String(value, StandardCharsets.UTF_8);
            authorized = owner == null || owner.equals(password);
            if (authorized && !password.trim().isEmpty()) {
                owner = password;
            }
        } else if (characteristic.equals(UUIDAdresses.WORKOUTS_CHAR)) {
            workoutsCommand(value);
        } else if (characteristic.equals(UUIDAdresses.COMAND_INTERFACE_CHAR)) {
            commandReply = command(value);
        } else if (characteristic.equals(UUIDAdresses.SHUTDOWN_CHRACTERISTIC)) {
            if (value.length > 0 && (value[0] & 0xFF) == 0xAA) {
                factoryReset();
            }
        } else if (CONFIG_SIZES.containsKey(characteristic)) {
            if (value.length != CONFIG_SIZES.get(characteristic)) {
                return GATT_INVALID_LENGTH;
            }
            stored.put(characteristic, value.clone());
            if (!characteristic.equals(UUIDAdresses.WORKOUTS_TYPES_CHAR)) {
                factoryDefaults = false;
            }
        }
        return 0;
    }

    byte[] read(UUID characteristic) {
        if (characteristic.equals(UUIDAdresses.AUTHORIZATION_CHRACTERISTIC)) {
            return new byte[]{(byte) (authorized ? 2 : 0)};
        } else if (characteristic.equals(UUIDAdresses.WORKOUTS_CHAR)) {
            if (selectedRecord >= 0 && selectedRecord < swims.size()) {
                List<byte[]> frames = swims.get(selectedRecord).frames();
                return frame < frames.size() ? frames.get(frame++) : new byte[0];
            }
            return workoutsReply;
        } else if (characteristic.equals(UUIDAdresses.COMAND_INTERFACE_CHAR)) {
            return commandReply;
        } else if (characteristic.equals(UUIDAdresses.BATTERY_CHAR_UUID)) {
            return new byte[]{(byte) battery};
        } else if (characteristic.equals(UUIDAdresses.MANUFACTURER_NAME_CHAR)) {
            return utf8(manufacturer);
        } else if (characteristic.equals(UUIDAdresses.MODEL_NUMBER_CHAR)) {
            return utf8(model);
        } else if (characteristic.equals(UUIDAdresses.SERIAL_NUMBER_CHAR)) {
            return utf8(serial);
        } else if (characteristic.equals(UUIDAdresses.SOFTWARE_REVISION_CHAR)) {
            return utf8(mode == APPLICATION_MODE ? softwareRevision : "0.0 (en)");
        } else if (characteristic.equals(UUIDAdresses.HARDWARE_REVISION_CHAR)) {
            return utf8(hardwareRevision);
        }
        byte[] value = stored.get(characteristic);
        return value == null ? new byte[0] : value.clone();
    }

    /** [1, index] selects a record for reading out frame by frame; [2] deletes them all. */
    private void workoutsCommand(byte[] value) {
        int opcode = value.length > 0 ? value[0] & 0xFF : -1;
        selectedRecord = -1;
        if (opcode == 1 && value.length > 1) {
            selectedRecord = value[1] & 0xFF;
            frame = 0;
            workoutsReply = new byte[0];
        } else if (opcode == 2) {
            swims.clear();
            newWorkouts = false;
            workoutsReply = new byte[]{2, 0};
        } else {
            workoutsReply = new byte[]{(byte) opcode, 1};
        }
    }

    /** The command interface: reboot in either mode, the bootloader's commands in BOOT_MODE. */
    private byte[] command(byte[] value) {
        int opcode = value.length > 0 ? value[0] & 0xFF : 0;
        ByteBuffer in = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        if (opcode == 5 && value.length > 1) {
            rebootTo = value[1] == 0 ? BOOT_MODE : APPLICATION_MODE;
            return new byte[]{(byte) 0x85, 0};
        }
        if (mode != BOOT_MODE || opcode < 1 || opcode > 4) {
            return new byte[]{(byte) (0x80 | opcode), 1};
        }
        int status = 0;
        if (opcode == 1) {
            return ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x81).put((byte) 0)
                    .put((byte) mode).putInt(FLASH_BASE).putInt(FLASH_SIZE).putShort((short) PAGE_SIZE).array();
        } else if (opcode == 2 && value.length >= 5) {
            int address = in.getInt(1);
            if (address >= FLASH_BASE && address < FLASH_BASE + FLASH_SIZE && (address - FLASH_BASE) % PAGE_SIZE == 0) {
                selectedPage = address;
                Arrays.fill(page, (byte) 0);
            } else {
                status = 1;
            }
        } else if (opcode == 3 && value.length >= 2 && selectedPage >= 0 && (value[1] & 0xFF) * 16 < PAGE_SIZE) {
            int at = (value[1] & 0xFF) * 16;
            System.arraycopy(value, 2, page, at, Math.min(Math.min(16, value.length - 2), PAGE_SIZE - at));
        } else if (opcode == 4 && value.length >= 5 && selectedPage >= 0) {
            int[] data = new int[PAGE_SIZE];
            for (int i = 0; i < PAGE_SIZE; i++) {
                data[i] = page[i];
            }
            if (CRC32Function.CRC32_ComputeChecksum(data) == in.getInt(1)) {
                System.arraycopy(page, 0, flash, selectedPage - FLASH_BASE, PAGE_SIZE);
                pagesWritten++;
            } else {
                status = 2;
            }
        } else {
            status = 1;
        }
        return new byte[]{(byte) (0x80 | opcode), (byte) status};
    }

    /** 0xAA on the shutdown characteristic: forget the owner, the swims and the settings, reboot. */
    private void factoryReset() {
        owner = null;
        swims.clear();
        newWorkouts = false;
        factoryDefaults = true;
        resetMemory();
        rebootTo = APPLICATION_MODE;
    }

    private void resetMemory() {
        Calendar now = Calendar.getInstance();
        int zone = now.getTimeZone().getOffset(now.getTimeInMillis()) / 60000;
        stored.put(UUIDAdresses.DATE_TIME_CHAR, ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 0).put((byte) now.get(Calendar.SECOND)).put((byte) now.get(Calendar.MINUTE))
                .put((byte) now.get(Calendar.HOUR_OF_DAY)).put((byte) now.get(Calendar.DAY_OF_MONTH))
                .put((byte) (now.get(Calendar.MONTH) + 1)).putShort((short) now.get(Calendar.YEAR))
                .putShort((short) zone).array());
        stored.put(UUIDAdresses.DAILY_WATCH_CHAR, new byte[]{1});
        stored.put(UUIDAdresses.DISTANCE_TRACKING_CHAR, new byte[]{2, 25, 0, 0});
        stored.put(UUIDAdresses.CALORIES_TRACKING_CHAR, new byte[]{0, 30, 70, 0});
        stored.put(UUIDAdresses.VIBRATIONS_CHAR, new byte[]{0x0F, 10});
        stored.put(UUIDAdresses.DEFAULT_FACTORY_CHRACTERISTIC, new byte[]{0});
        byte[] types = new byte[30];
        for (int i = 0; i < 5; i++) {
            types[3 * i] = (byte) (i + 1);
        }
        stored.put(UUIDAdresses.WORKOUTS_TYPES_CHAR, types);
    }

    /** The swims a new stand-in watch holds: three swims in a 25 m pool. */
    private static List<Swim> recordedSwims() {
        List<Swim> list = new ArrayList<>();
        list.add(laps(new Swim(at(2024, Calendar.JUNE, 3, 7, 15), Swim.DISTANCE, 8, -1), 8, 44));
        list.add(laps(new Swim(at(2024, Calendar.JUNE, 5, 18, 40), Swim.HEART_RATE_IN_RANGE, 120, 150), 6, 50));
        list.add(laps(new Swim(at(2024, Calendar.JUNE, 8, 9, 5), 1, 0, -1), 12, 39));
        return list;
    }

    private static Swim laps(Swim swim, int count, int seconds) {
        for (int i = 0; i < count; i++) {
            int pulseMin = 104 + 3 * i;
            swim.lap(seconds + i % 3, pulseMin, pulseMin + 9, pulseMin + 17, 6 + i % 2);
        }
        return swim;
    }

    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, 0);
        return calendar;
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
