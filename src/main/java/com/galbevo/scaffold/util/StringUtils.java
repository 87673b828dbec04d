package com.galbevo.scaffold.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Null-safe helpers for strings and boxed values. Several method names mean the same thing,
 * e.g. nullToEmpty, nonNull, orEmpty, safe, safeString, safeText and display all turn null into "".
 */
public final class StringUtils {

    /** Nicks and names longer than this are cut and end with "…". */
    private static final int MAX_NAME_LENGTH = 8;

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtils() {
    }

    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean isSame(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String nonNull(String s) {
        return nullToEmpty(s);
    }

    public static String orEmpty(String s) {
        return nullToEmpty(s);
    }

    public static String safe(String s) {
        return nullToEmpty(s);
    }

    public static String safeString(String s) {
        return nullToEmpty(s);
    }

    public static String safeText(String s) {
        return nullToEmpty(s);
    }

    public static String display(String s) {
        return nullToEmpty(s);
    }

    /** Cuts a nick to MAX_NAME_LENGTH characters (code points), adding "…" when cut. */
    public static String formatNick(String nick) {
        String s = nullToEmpty(nick);
        if (s.codePointCount(0, s.length()) <= MAX_NAME_LENGTH) {
            return s;
        }
        return s.substring(0, s.offsetByCodePoints(0, MAX_NAME_LENGTH)) + "…";
    }

    public static String formatName(String name) {
        return formatNick(name);
    }

    /** Returns the value as an int, or def when it is null or not a number. */
    public static int toInt(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    public static int safeInteger(Integer value, int def) {
        return toInt(value, def);
    }

    public static int valueOrDefault(Integer value, int def) {
        return toInt(value, def);
    }

    public static int orDefault(Integer value, int def) {
        return toInt(value, def);
    }

    /** Two digits with a leading zero, e.g. 5 gives "05". */
    public static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    public static String formatTwoDigits(int value) {
        return twoDigits(value);
    }

    /** An 11-digit mainland China mobile number. */
    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    /** Length of the text in UTF-8 bytes; null counts 0. */
    public static int byteLength(String s) {
        return s == null ? 0 : s.getBytes(StandardCharsets.UTF_8).length;
    }

    /** This app's package info. */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
