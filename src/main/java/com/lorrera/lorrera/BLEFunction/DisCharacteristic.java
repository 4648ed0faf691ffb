/*
 * Reads the watch's battery level and Device Information Service values over Bluetooth LE in two
 * ways. Methods taking a BluetoothGatt look up a service, then a characteristic, start an
 * asynchronous read and return the characteristic, whose value fills in only when the GATT read
 * callback arrives. Methods without arguments build a ResponseBLE read request instead, and all
 * but the battery one pass it straight to the WatchCommunicationsService singleton. A
 * NullPointerException during lookup or building becomes a null return, and helpers unpack the
 * System ID bytes as big-endian numbers.
 */
package com.lorrera.lorrera.BLEFunction;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.lorrera.lorrera.Model.Models.BLEComunication.ResponseBLE;
import com.lorrera.lorrera.Model.Models.Dis.SysteIDFieldModel;
import com.lorrera.lorrera.Services.WatchCommunicationsService;

/**
 * Has only static methods and no fields, so all state lives in the passed BluetoothGatt or in the
 * service singleton.
 */
public class DisCharacteristic {

    //----------------- battery -----------------------------------------------
    /*getBatteryLevel - zwraca characteristic z poziomem baterii*/
    public static BluetoothGattCharacteristic getBatteryLevel(BluetoothGatt mBluetoothGatt) {
        try {
            // getService yields null when the connected watch has no battery service, so the
            // chained getCharacteristic call throws and the catch below returns null instead.
            BluetoothGattCharacteristic characteristic = mBluetoothGatt.getService(
                    UUIDAdresses.BATTERY_SERVICE_UUID).getCharacteristic(
                    UUIDAdresses.BATTERY_CHAR_UUID);
            // Only queues the read; the returned characteristic keeps its previous value until the
            // read callback fires, so callers should take getValue from that callback.
            mBluetoothGatt.readCharacteristic(characteristic);
            return characteristic;
        } catch (NullPointerException e) {
            // Null covers every NullPointerException in the lookup or read request, so callers
            // cannot tell a missing service from a missing characteristic.
            return null;
        }
    }

    public static ResponseBLE getBatteryLevel() {
        try {
            // Unlike the device-information builders, this request uses APPLICATION_MODE and is
            // only built, not sent; the caller must dispatch it.
            ResponseBLE response2 = new ResponseBLE(0, ResponseBLE.READ_ACTION,
                    UUIDAdresses.BATTERY_SERVICE_UUID.toString(),
                    UUIDAdresses.BATTERY_CHAR_UUID.toString(), new byte[0], ResponseBLE.APPLICATION_MODE, 0);
            return response2;
        } catch (NullPointerException e) {
            return null;
        }
    }
    //----------------- manufaturere name -------------------------------------
    /*getManufacturerName - zwraca characteristic z nazwą producenta*/
    public static BluetoothGattCharacteristic getManufacturerName(BluetoothGatt mBluetoothGatt) {

        try {
            // Same lookup as the battery read but on the Device Information Service; a watch
            // without that service makes this and every other DIS getter return null.
            BluetoothGattCharacteristic characteristic = mBluetoothGatt.getService(
                    UUIDAdresses.DIS_SERVICE).getCharacteristic(
                    UUIDAdresses.MANUFACTURER_NAME_CHAR);
            mBluetoothGatt.readCharacteristic(characteristic);
            return characteristic;

        } catch (NullPointerException e) {
            return null;
        }
    }

    public static ResponseBLE getManufacturerName() {
        try {
            // Every device-information builder here uses NO_EXPECT_MODE and an empty payload,
            // since a read request carries no data to write.
            ResponseBLE response = new ResponseBLE(0, ResponseBLE.READ_ACTION,
                    UUIDAdresses.DIS_SERVICE.toString(),
                    UUIDAdresses.MANUFACTURER_NAME_CHAR.toString(), new byte[0], ResponseBLE.NO_EXPECT_MODE, 0);
            // The request is handed to the service before it is returned, so the returned object
            // describes a read already submitted; calling this twice submits two reads.
            WatchCommunicationsService.getInstance().readCharacteristic(response);
            return response;
        } catch (NullPointerException e) {
            return null;
        }
    }

    //----------------- model number------------------------------------------
    /*getModelNumber - zwraca characteristic z nazwą modelu*/
    public static BluetoothGattCharacteristic getModelNumber(BluetoothGatt mBluetoothGatt) {
        try {
            BluetoothGattCharacteristic characteristic = mBluetoothGatt.getService(
                    UUIDAdresses.DIS_SERVICE).getCharacteristic(
                    UUIDAdresses.MODEL_NUMBER_CHAR);
            mBluetoothGatt.readCharacteristic(characteristic);
            return characteristic;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static ResponseBLE getModelNumber() {
        try {
            ResponseBLE response = new ResponseBLE(0, ResponseBLE.READ_ACTION,
                    UUIDAdresses.DIS_SERVICE.toString(),
                    UUIDAdresses.MODEL_NUMBER_CHAR.toString(), new byte[0], ResponseBLE.NO_EXPECT_MODE, 0);
            // A NullPointerException thrown while submitting is caught too, so a null return can
            // also mean the request never reached the service.
            WatchCommunicationsService.getInstance().readCharacteristic(response);
            return response;
        } catch (NullPointerException e) {
            return null;
        }
    }

    ;

    //----------------- serial number-----------------------------------------------
    /*getSerialNumber - zwraca characteristic z nazwą seial number*/
    public static BluetoothGattCharacteristic getSerialNumber(BluetoothGatt mBluetoothGatt) {
        try {
            BluetoothGattCharacteristic characteristic = mBluetoothGatt.getService(
                    UUIDAdresses.DIS_SERVICE).getCharacteristic(
                    UUIDAdresses.SERIAL_NUMBER_CHAR);
            mBluetoothGatt.readCharacteristic(characteristic);
            return characteristic;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static ResponseBLE getSerialNumber() {
        try {
            ResponseBLE response = new ResponseBLE(0, ResponseBLE.READ_ACTION,
                    UUIDAdresses.DIS_SERVICE.toString(),
                    UUIDAdresses.SERIAL_NUMBER_CHAR.toString(), new byte[0], ResponseBLE.NO_EXPECT_MODE, 0);
            // As with the other DIS builders, the returned request is informational only; nothing
            // here waits for the reply.
            WatchCommunicationsService.getInstance().readCharacteristic(response);
            return response;
        } catch (NullPointerException e) {
            return null;
        }
    }

    ;

    //----------------- hardware revision -----------------------------------------------
    /*getHardwareRevision - zwraca characteristic z nazwą hardware revision*/
    public static BluetoothGattCharacteristic getHardwareRevision(BluetoothGatt mBluetoothGatt) {
        try {
            BluetoothGattCharacteristic characteristic = mBluetoothGatt.getService(
                    UUIDAdresses.DIS_SERVICE).getCharacteristic(
                    UUIDAdresses.HARDWARE_REVISION_CHAR);
            mBluetoothGatt.readCharacteristic(characteristic);
            return characteristic;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static ResponseBLE getHardwareRevision() {
        try {
            ResponseBLE response = new ResponseBLE(0, ResponseBLE.READ_ACTION,
                    UUIDAdresses.DIS_SERVICE.toString(),
                    UUIDAdresses.HARDWARE_REVISION_CHAR.toString(), new byte[0], ResponseBLE.NO_EXPECT_MODE, 0);
            WatchCommunicationsService.getInstance().readCharacteristic(response);
            return response;
        } catch (NullPointerException e) {
            return null;
        }
    }

    ;

    //----------------- firmware revision -----------------------------------------------
    /*getFirmwareRevision - zwraca characteristic z nazwą firmware revision*/
    public static BluetoothGattCharacteristic getFirmwareRevision(BluetoothGatt mBluetoothGatt) {
        try {
            BluetoothGattCharacteristic characteristic = mBluetoothGatt.getService(
                    UUIDAdresses.DIS_SERVICE).getCharacteristic(
                    UUIDAdresses.FIRMWARE_REVISION_CHAR);
            mBluetoothGatt.readCharacteristic(characteristic);
            return characteristic;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static ResponseBLE getFirmwareRevision() {
        try {
            ResponseBLE response = new ResponseBLE(0, ResponseBLE.READ_ACTION,
                    UUIDAdresses.DIS_SERVICE.toString(),
                    UUIDAdresses.FIRMWARE_REVISION_CHAR.toString(), new byte[0], ResponseBLE.NO_EXPECT_MODE, 0);
            // Both firmware and software revision requests go through the same service call; their
            // replies arrive later through the service, not here.
            WatchCommunicationsService.getInstance().readCharacteristic(response);
            return response;
        } catch (NullPointerException e) {
            return null;
        }
    }
    ;

    //----------------- software revision -----------------------------------------------
    /*getSoftwareRevision - zwraca characteristic z nazwą software revision*/
    public static BluetoothGattCharacteristic getSoftwareRevision(BluetoothGatt mBluetoothGatt) {
        try {
            BluetoothGattCharacteristic characteristic = mBluetoothGatt.getService(
                    UUIDAdresses.DIS_SERVICE).getCharacteristic(
                    UUIDAdresses.SOFTWARE_REVISION_CHAR);
            mBluetoothGatt.readCharacteristic(characteristic);
            return characteristic;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static ResponseBLE getSoftwareRevision() {
        try {
            ResponseBLE response = new ResponseBLE(0, ResponseBLE.READ_ACTION,
                    UUIDAdresses.DIS_SERVICE.toString(),
                    UUIDAdresses.SOFTWARE_REVISION_CHAR.toString(), new byte[0], ResponseBLE.NO_EXPECT_MODE, 0);
            WatchCommunicationsService.getInstance().readCharacteristic(response);
            return response;
        } catch (NullPointerException e) {
            return null;
        }
    }

    //----------------- system ID -----------------------------------------------
    public static BluetoothGattCharacteristic getSystemID(BluetoothGatt mBluetoothGatt) {
        try {
            BluetoothGattCharacteristic characteristic = mBluetoothGatt.getService(
                    UUIDAdresses.DIS_SERVICE).getCharacteristic(
                    UUIDAdresses.SYSTEM_ID_CHAR);
            // Once this read completes, pass the characteristic to the getSystemID overload that
            // takes a characteristic, which decodes its first eight bytes.
            mBluetoothGatt.readCharacteristic(characteristic);
            return characteristic;
        } catch (NullPointerException e) {
            return null;
        }
    }

    //----------------- regulatory certification data -----------------------------------------------
    public static BluetoothGattCharacteristic getRegulatoryCertificationData(BluetoothGatt mBluetoothGatt) {
        try {
            BluetoothGattCharacteristic characteristic = mBluetoothGatt.getService(
                    UUIDAdresses.DIS_SERVICE).getCharacteristic(
                    UUIDAdresses.REGULATORY_CERTYFICATION_DATA_CHAR);
            // Returns the raw characteristic only; nothing in this class decodes these bytes.
            mBluetoothGatt.readCharacteristic(characteristic);
            return characteristic;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /* 5-byte identifier followed by a 3-byte field at offset 5 */
    public static SysteIDFieldModel getSystemID(BluetoothGattCharacteristic chItem) {
        // getValue must hold at least eight bytes: bytes 0 to 4 form the long and bytes 5 to 7 the
        // int; a shorter array throws ArrayIndexOutOfBoundsException and a null one
        // NullPointerException, neither caught here.
        return new SysteIDFieldModel(getLong(chItem.getValue(), 0), getInt(chItem.getValue(), 5));
    }

    public static long getLong(byte[] b, int offset) {
        // Packs five bytes big-endian into the low 40 bits; masking with 0xFFL stops sign
        // extension, so a byte 0x80 adds 128 instead of filling the upper bits with ones. Example:
        // bytes 01 02 03 04 05 give 0x0102030405.
        return ((b[offset + 0] & 0xFFL) << 32) | ((b[offset + 1] & 0xFFL) << 24) |
                ((b[offset + 2] & 0xFFL) << 16) | ((b[offset + 3] & 0xFFL) << 8) | ((b[offset + 4] & 0xFFL));
    }

    public static int getInt(byte[] b, int offset) {
        // Same scheme for three bytes, giving 0 to 0xFFFFFF; for example bytes 0A 0B 0C give
        // 0x0A0B0C, which is 658188. offset plus 2 must be a valid index.
        return ((b[offset + 0] & 0xFF) << 16) | ((b[offset + 1] & 0xFF) << 8) |
                ((b[offset + 2] & 0xFF));
    }

}
