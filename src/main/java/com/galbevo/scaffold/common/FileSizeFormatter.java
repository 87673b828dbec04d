package com.galbevo.scaffold.common;

import java.util.Locale;

/**
 * Byte counts as short text in KB, MB or GB (1024 based), e.g. 0 gives "0KB", 1536 gives "1.5KB".
 */
public final class FileSizeFormatter {

    private FileSizeFormatter() {
    }

    public static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return trim(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return trim(mb) + "MB";
        }
        return trim(mb / 1024) + "GB";
    }

    private static String trim(double value) {
        String s = String.format(Locale.US, "%.2f", value);
        return s.replaceAll("\\.?0+$", "");
    }
}
