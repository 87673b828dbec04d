package com.yy.mobile.emoji;

/**
 * Stand-in for YY's EmojiReader (not the vendor's code): measures text in user-perceived
 * characters, so an emoji sequence counts as 1. A unit is one code point plus what attaches to it:
 * variation selectors, skin-tone modifiers, the keycap mark, tag characters, combining marks and
 * ZWJ-joined code points; two regional indicators (a flag) form one unit.
 */
public final class EmojiReader {

    public static final EmojiReader INSTANCE = new EmojiReader();

    private EmojiReader() {
    }

    public int getTextLength(CharSequence text) {
        int count = 0;
        for (int i = 0; i < text.length(); i = next(text, i)) {
            count++;
        }
        return count;
    }

    /** start and end are in units; end past the text is clamped to its length. */
    public CharSequence subSequence(CharSequence text, int start, int end) {
        int from = text.length();
        int to = text.length();
        int unit = 0;
        for (int i = 0; i < text.length(); i = next(text, i), unit++) {
            if (unit == start) {
                from = i;
            }
            if (unit == end) {
                to = i;
                break;
            }
        }
        return text.subSequence(from, to);
    }

    /** Char index after the unit that starts at i. */
    private static int next(CharSequence s, int i) {
        int n = s.length();
        int cp = Character.codePointAt(s, i);
        int j = i + Character.charCount(cp);
        if (isRegionalIndicator(cp) && j < n && isRegionalIndicator(Character.codePointAt(s, j))) {
            return j + 2;
        }
        while (j < n) {
            int c = Character.codePointAt(s, j);
            if (isExtender(c)) {
                j += Character.charCount(c);
            } else if (c == 0x200D) { // ZWJ joins the next code point
                j++;
                if (j < n) {
                    j += Character.charCount(Character.codePointAt(s, j));
                }
            } else {
                break;
            }
        }
        return j;
    }

    private static boolean isRegionalIndicator(int c) {
        return c >= 0x1F1E6 && c <= 0x1F1FF;
    }

    private static boolean isExtender(int c) {
        if ((c >= 0xFE00 && c <= 0xFE0F) || (c >= 0x1F3FB && c <= 0x1F3FF) || c == 0x20E3
                || (c >= 0xE0020 && c <= 0xE007F)) {
            return true;
        }
        int type = Character.getType(c);
        return type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK
                || type == Character.COMBINING_SPACING_MARK;
    }
}
