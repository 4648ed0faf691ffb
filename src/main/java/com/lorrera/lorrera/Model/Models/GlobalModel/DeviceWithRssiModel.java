/*
 * Pairs a scanned Bluetooth device with its RSSI signal strength, a watch mode, a watch id and a
 * factory-defaults flag. toString writes all five on one line.
 */
package com.lorrera.lorrera.Model.Models.GlobalModel;

import android.bluetooth.BluetoothDevice;

public class DeviceWithRssiModel {
    private BluetoothDevice device;
    private int rssi;
    /**
     * Stays -1 only when the no-argument constructor is used, because the five-argument
     * constructor always overwrites it.
     */
    private int watchMode = -1;
    private int watchID;
    private boolean factoryDefaults;

    public DeviceWithRssiModel(BluetoothDevice device, int rssi, int watchMode, int watchID, boolean factoryDefaults) {
        this.device = device;
        this.rssi = rssi;
        this.watchMode = watchMode;
        this.watchID = watchID;
        this.factoryDefaults = factoryDefaults;
    }

    public boolean isFactoryDefaults() {
        return factoryDefaults;
    }

    public void setFactoryDefaults(boolean factoryDefaults) {
        this.factoryDefaults = factoryDefaults;
    }

    public DeviceWithRssiModel() {
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getWatchMode() {
        return watchMode;
    }

    public void setWatchMode(int watchMode) {
        this.watchMode = watchMode;
    }

    public int getWatchID() {
        return watchID;
    }

    public void setWatchID(int watchID) {
        this.watchID = watchID;
    }

    @Override
    public String toString() {
        // String concatenation prints "null" for a missing device and otherwise uses the device's
        // own toString. For example, rssi -60 appears as "; rssi = -60" in the output.
        return "device: " + this.device + "; rssi = " + this.rssi + "; watchMode = " + this.watchMode + "; watchID = " + this.watchID + "; factoryDefaults = " + this.factoryDefaults;
    }
}
