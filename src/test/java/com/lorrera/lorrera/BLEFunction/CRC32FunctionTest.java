package com.lorrera.lorrera.BLEFunction;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The checksum sent with each firmware page. */
public class CRC32FunctionTest {

    @Test
    public void isTheStandardCrc32OfTheUnsignedPageBytes() {
        int[] page = new int[9];
        // "123456789" is the standard CRC-32 check input; its checksum is 0xCBF43926.
        byte[] text = "123456789".getBytes();
        // The function takes int[], so each byte is copied into an int element.
        for (int i = 0; i < text.length; i++) page[i] = text[i];
        assertEquals(0xCBF43926, CRC32Function.CRC32_ComputeChecksum(page));

        // FirmwareUpdaterCharacteristics hands over sign-extended bytes: 0xFF arrives as -1
        assertEquals(CRC32Function.CRC32_ComputeChecksum(new int[]{0xFF, 0x80, 0x00}),
                CRC32Function.CRC32_ComputeChecksum(new int[]{-1, -128, 0}));
    }
}
