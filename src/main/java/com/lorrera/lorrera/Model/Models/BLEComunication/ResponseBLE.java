package com.lorrera.lorrera.Model.Models.BLEComunication;

/**
 * One BLE operation, used both ways: a request queued in WatchCommunicationsService (the values
 * to write, or an empty array for a read) and the result of a GATT read or write callback (the
 * characteristic's value and the GATT status). It is a RequestBLE (id, action, watch mode and their
 * constants) named by UUIDs instead of a characteristic: UUIDs are kept as the strings they were
 * given, i.e. UUID.toString(), and compared as such by the callers.
 */
public class ResponseBLE extends RequestBLE {

    /**
     * Marks a request that may run in either mode (RequestBLE.NO_EXPECTED_MODE); it differs from
     * -1, the service's "mode not known yet".
     */
    public static int NO_EXPECT_MODE = NO_EXPECTED_MODE;

    /**
     * These hold the UUID.toString() form, lower-case hex, so compare them with equals, not ==.
     */
    private String serviceUUID;
    private String characteristicUUID;
    private byte[] values;
    private int status;

    /**
     * Passes null as RequestBLE's characteristic, so callers locate the target through the two
     * UUID getters. values is stored without copying.
     */
    public ResponseBLE(int id, int action, String serviceUUID, String characteristicUUID, byte[] values, int watchMode, int status) {
        super(id, action, watchMode, null);
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.values = values;
        this.status = status;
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

    /**
     * The GATT status of the callback; for a request it is whatever the caller passed.
     */
    public int getStatus() {
        return status;
    }
}
