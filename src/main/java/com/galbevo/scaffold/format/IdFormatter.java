package com.galbevo.scaffold.format;

/**
 * Display form of a user/room id (plain number or special "lianghao"): trimmed, null gives "".
 */
public final class IdFormatter {

    private IdFormatter() {
    }

    public static String format(String id) {
        return id == null ? "" : id.trim();
    }
}
