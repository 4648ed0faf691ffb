package com.lorrera.lorrera.Function;

/**
 * Fills placeholders such as "#value#" or "#VERSION#" in resource strings. This is the
 * many-key form of Utils/StringUtils: every occurrence of keys[i] is replaced with values[i],
 * pair by pair in array order.
 */
public class ResourceStringFormat {

    /**
     * Replacements run in array order, so a value containing a later key is replaced again. values
     * needs at least keys.length entries.
     */
    public static String format(String text, String[] keys, String[] values) {
        for (int i = 0; i < keys.length; i++) {
            text = text.replace(keys[i], values[i]);
        }
        return text;
    }
}
