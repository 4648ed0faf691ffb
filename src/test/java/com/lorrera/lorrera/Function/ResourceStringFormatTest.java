package com.lorrera.lorrera.Function;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResourceStringFormatTest {

    @Test
    public void replacesEveryOccurrenceOfEachKey() {
        // Each key is replaced at every place it occurs, not only the first: #value# and #metric#
        // appear twice here.
        assertEquals("Swam 1000 m of 1500 m, 1000 m!",
                ResourceStringFormat.format("Swam #value# #metric# of #planValue#, #value# #metric#!",
                        new String[]{"#value#", "#metric#", "#planValue#"}, new String[]{"1000", "m", "1500 m"}));
        // keys that only share a prefix stay apart; text without the key is left as it is
        assertEquals("86 - #maxValue# bpm",
                ResourceStringFormat.format("#minValue# - #maxValue# bpm", new String[]{"#minValue#", "#value#"}, new String[]{"86", "x"}));
    }
}
