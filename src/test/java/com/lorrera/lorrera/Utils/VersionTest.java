package com.lorrera.lorrera.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Firmware update prompts depend on compareTo giving exactly -1, 0 or 1 (callers test ==). */
public class VersionTest {

    /**
     * a may be null. The result is checked for exact values, not only for its sign.
     */
    private static int compare(String a, String b) {
        return new Version(a).compareTo(new Version(b));
    }

    @Test
    public void partsCompareAsNumbersAndResultIsMinusOneZeroOrOne() {
        // Compared as text, "1.10" would sort before "1.9".
        assertEquals(-1, compare("1.9", "1.10"));
        assertEquals(1, compare("1.10", "1.9"));
        assertEquals(-1, compare("2.0.0", "10.0.0"));
        assertEquals(1, compare("3.500.0", "3.2.0"));
        assertEquals(0, compare("1.2.3", "1.2.3"));
    }

    @Test
    public void missingPartsCountAsZero() {
        assertEquals(0, compare("1.2", "1.2.0"));
        assertEquals(-1, compare("1.2", "1.2.1"));
        assertEquals(1, compare("1.2.0.1", "1.2"));
        // FirmwareHelper may compare a firmware row whose version is null
        assertEquals(0, compare(null, "0.0.0"));
        assertEquals(-1, compare(null, "0.1"));
    }
}
