package logging.core;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for the app's printf-style logger (an unpublished library; not its code): formats with
 * String.format and writes to android.util.Log. It never throws; a bad format logs the raw format
 * and the arguments instead.
 */
public final class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void log(String format, Object... args) {
        Log.v(TAG, format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(Locale.ROOT, format, args);
        } catch (RuntimeException e) {
            return format + " " + Arrays.toString(args);
        }
    }
}
