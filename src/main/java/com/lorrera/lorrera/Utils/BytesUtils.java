/*
 * Reads bytes as unsigned values and joins two into one little-endian 16-bit integer.
 */
package com.lorrera.lorrera.Utils;

public class BytesUtils {

    public static int unsignedBytesToInt(byte b0, byte b1) {
        return (unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8));
    }

    public static int unsignedByteToInt(byte b) {
        return (int) b & 0xFF;
    }
}
