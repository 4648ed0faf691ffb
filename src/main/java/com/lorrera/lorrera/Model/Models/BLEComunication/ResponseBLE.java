package com.lorrera.lorrera.Model.Models.BLEComunication;

/**
 * One BLE operation, used both ways: a request queued in WatchCommunicationsService (the values
 * to write, or an empty array for a read) and the result of a GATT read or write callback (the
 * characteristic's value and the GATT status). UUIDs are kept as the strings they were given,
 * i.e. UUID.toString(), and compared as such by the callers.
 */
public class ResponseBLE {

    /**
     * Action and watch-mode values share the numbers 0 and 1, so the two must not be mixed up.
     * NO_EXPECT_MODE marks a request that may run in either mode; it differs from -1, the
     * service's "mode not known yet".
     */
    public static final int WRITE_ACTION = 0;
    public static final int READ_ACTION = 1;
    public static final int APPLICATION_MODE = 0;
    public static final int BOOT_MODE = 1;
    public static final int NO_EXPECT_MODE = 2;

    private int id;
    private int action;
    private String serviceUUID;
    private String characteristicUUID;
    private byte[] values;
    private int watchMode;
    private int status;

    public ResponseBLE(int id, int action, String serviceUUID, String characteristicUUID, byte[] values, int watchMode, int status) {
        this.id = id;
        this.action = action;
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.values = values;
        this.watchMode = watchMode;
        this.status = status;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public String getCharacteristicUUID() {
        return characteristicUUID;
    }

    /**
     * The array is kept by reference, as given (for a response, the characteristic's own value).
     */
    public byte[] getValues() {
        return values;
    }

    public int getWatchMode() {
        return watchMode;
    }

    /**
     * The GATT status of the callback; for a request it is whatever the caller passed.
     */
    public int getStatus() {
        return status;
    }
}
