package com.lorrera.lorrera.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates exchanged with the Parse server as text: ISO-8601 in UTC with milliseconds, the form of
 * the "iso" field of a Parse Date ({"__type":"Date","iso":"2016-05-03T10:20:30.123Z"}).
 */
public class DateUtils {

    /**
     * The 'Z' is literal text: input must end in Z, and the zone comes from setTimeZone, so
     * "+02:00" fails to parse.
     */
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * @return the date, or null when the text is null or not in the ISO form
     */
    public static Date formatDateFromString(String iso) {
        if (iso == null) return null;
        try {
            // DateFormat.parse may ignore text after a full match.
            return isoFormat().parse(iso);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getStringFromDate(Date date) {
        return isoFormat().format(date);
    }

    // SimpleDateFormat is not thread-safe, so each call gets its own.
    private static SimpleDateFormat isoFormat() {
        // Locale.US keeps the digits ASCII whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
