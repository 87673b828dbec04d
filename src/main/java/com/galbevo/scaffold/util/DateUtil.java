package com.galbevo.scaffold.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times with a SimpleDateFormat pattern. Values below 1e11 are taken as seconds (servers
 * send epoch seconds, and short counts such as a "mm:ss" countdown are seconds too); larger
 * values are milliseconds. Null gives "".
 */
public final class DateUtil {

    private static final long SECONDS_LIMIT = 100_000_000_000L;

    private DateUtil() {
    }

    public static String format(String pattern, Long time) {
        if (time == null) {
            return "";
        }
        long millis = Math.abs(time) < SECONDS_LIMIT ? time * 1000 : time;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(String pattern, Long time) {
        return format(pattern, time);
    }
}
