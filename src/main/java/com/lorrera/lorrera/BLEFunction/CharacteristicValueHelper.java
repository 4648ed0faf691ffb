/*
 * Reads and writes little-endian integers in a raw byte array using the
 * BluetoothGattCharacteristic format constants, so no characteristic object is needed. The byte
 * size that getTypeLen extracts from the format bounds each access. The byte helpers then assemble
 * the value or sign-extend it.
 */
package com.lorrera.lorrera.BLEFunction;

import android.bluetooth.BluetoothGattCharacteristic;

public class CharacteristicValueHelper {

    public static int getIntValue(byte[] values, int formatType, int offset) {
        int len = values == null ? 0 : values.length;

        // Returns 0 instead of throwing when the array is null or too short. For example, UINT16
        // at offset 3 of a 4-byte array needs 5 bytes, and callers cannot tell this from a real 0.
        if (offset + CharacteristicValueHelper.getTypeLen(formatType) > len) {
            return 0;
        }

        switch (formatType) {
            case BluetoothGattCharacteristic.FORMAT_UINT8:
                return unsignedByteToInt(values[offset]);

            case BluetoothGattCharacteristic.FORMAT_UINT16:
                return unsignedBytesToInt(values[offset],
                        values[offset + 1]);

            case BluetoothGattCharacteristic.FORMAT_UINT32:
                return unsignedBytesToInt(values[offset],
                        values[offset + 1], values[offset + 2],
                        values[offset + 3]);

            case BluetoothGattCharacteristic.FORMAT_SINT8:
                return unsignedToSigned(unsignedByteToInt(values[offset]), 8);

            case BluetoothGattCharacteristic.FORMAT_SINT16:
                return unsignedToSigned(unsignedBytesToInt(values[offset],
                        values[offset + 1]), 16);
        }
        // Formats without a case above, such as the float types, yield 0.
        return 0;
    }

    public static boolean setValue(byte[] values, int value, int formatType, int offset) {
        // Index just past the last byte this value occupies; if the array is shorter, false is
        // returned.
        int len = offset + CharacteristicValueHelper.getTypeLen(formatType);
        if (values == null) {
            values = new byte[len];
        }
        if (len > values.length) {
            return false;
        }
        switch (formatType) {
            case BluetoothGattCharacteristic.FORMAT_UINT8:
                // Bits above the format's width are dropped, so 300 written as UINT8 stores 44.
                values[offset] = (byte) (value & 0xFF);
                break;
            case BluetoothGattCharacteristic.FORMAT_UINT16:
                // Least significant byte first: 0x1234 as UINT16 at offset 0 gives values[0]=0x34
                // and values[1]=0x12.
                values[offset++] = (byte) (value & 0xFF);
                values[offset] = (byte) ((value >> 8) & 0xFF);
                break;
            case BluetoothGattCharacteristic.FORMAT_UINT32:
                values[offset++] = (byte) (value & 0xFF);
                values[offset++] = (byte) ((value >> 8) & 0xFF);
                values[offset++] = (byte) ((value >> 16) & 0xFF);
                values[offset]   = (byte) ((value >> 24)  & 0xFF);
                break;
            // Only unsigned formats are written here; any other format returns false and leaves
            // the array unchanged.
            default:
                return false;
        }
        return true;
    }

    // The low nibble of a format type is its size in bytes
    private static int getTypeLen(int formatType) {
        // For example, FORMAT_UINT16 (0x12) gives 2.
        return formatType & 0xF;
    }

    public static int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }

    public static int unsignedBytesToInt(byte b0, byte b1) {
        // b0 is the low byte, so (0x34, 0x12) gives 0x1234, which is 4660.
        return (unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8));
    }

    public static int unsignedBytesToInt(byte b0, byte b1, byte b2,
                                         byte b3) {
        // The top byte lands in the sign bit, so a b3 of 0x80 or above yields a negative int.
        return (unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8)
                + (unsignedByteToInt(b2) << 16) + (unsignedByteToInt(b3) << 24));
    }

    public static int unsignedToSigned(int unsigned, int size) {
        // Subtraction binds before the shift, so this tests bit size-1. For size 8, 0xF0 = 240 has
        // bit 7 set; 240 & 127 = 112, and 128 - 112 = 16, so the result is -16.
        if ((unsigned & (1 << size - 1)) != 0) {
            unsigned = -1 * ((1 << size - 1) - (unsigned & ((1 << size - 1) - 1)));
        }
        return unsigned;
    }
}
