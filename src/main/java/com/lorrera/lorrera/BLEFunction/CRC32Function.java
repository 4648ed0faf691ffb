package com.lorrera.lorrera.BLEFunction;

import java.util.zip.CRC32;

/**
 * Checksum of one firmware page for the bootloader's page-write command: the standard CRC-32
 * (IEEE 802.3, as java.util.zip.CRC32) over the page bytes. The page comes as ints holding
 * sign-extended bytes, so each is masked back to its unsigned byte value.
 */
public class CRC32Function {

    public static int CRC32_ComputeChecksum(int[] data) {
        CRC32 crc = new CRC32();
        for (int value : data) {
            crc.update(value & 0xFF);
        }
        // getValue keeps the 32-bit CRC in the low bits of a long. The cast keeps exactly those
        // bits, so the result may be negative.
        return (int) crc.getValue();
    }
}
