package com.galbevo.scaffold.util;

/**
 * Display form of user-written text: null gives "", surrounding blank lines and spaces are cut.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    public static CharSequence format(String text) {
        return text == null ? "" : text.trim();
    }
}
