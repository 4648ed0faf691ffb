/*
 * Holds one Bluetooth LE request as four values: an id, an int action code, an int watch-mode code
 * and the GATT characteristic it targets. It has plain getters and setters and no behaviour of its
 * own.
 */
package com.lorrera.lorrera.Model.Models.BLEComunication;

import android.bluetooth.BluetoothGattCharacteristic;

public class RequestBLE {
    /**
     * Zero unless the four-argument constructor or setId supplies another value.
     */
    private int id = 0;
    private int action;
    private int watchMode;

    /**
     * These codes are plain ints and not final. No constructor or setter here checks that action
     * or watchMode holds one of them, and the mode codes 0 to 2 share values with the action codes
     * 0 and 1.
     */
    public static int WRITE_ACTION = 0;
    public static int READ_ACTION = 1;
    public static int NO_EXPECTED_MODE = 2;
    public static int APPLICATION_MODE = 0;
    public static int BOOT_MODE = 1;


    private BluetoothGattCharacteristic characteristic;

    public RequestBLE() {
    }

    public RequestBLE(int id, int action, int watchMode, BluetoothGattCharacteristic characteristic) {
        this.id = id;
        this.action = action;
        this.watchMode = watchMode;
        this.characteristic = characteristic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getWatchMode() {
        return watchMode;
    }

    public void setWatchMode(int watchMode) {
        this.watchMode = watchMode;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }
}
