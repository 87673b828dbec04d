/*
 * Caps an input field's text at maxLength, counting length with EmojiReader.getTextLength rather
 * than with chars. Inserted text is cut down to the room left, dropped when there is none, and
 * kept whole when it fits.
 */
package com.sysanex.xsjyy.view.common.emoji;

import android.text.InputFilter;
import android.text.Spanned;

import com.yy.mobile.emoji.EmojiReader;

public class EmojiLengthFilter implements InputFilter {
    private final int maxLength;

    public EmojiLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Each position is turned into the EmojiReader length of the prefix before it. destEnd
        // minus destStart is then the length of the replaced range, and sourceEnd minus
        // sourceStart is the length of the inserted text.
        int destStart = EmojiReader.INSTANCE.getTextLength(dest.subSequence(0, dstart));
        int destEnd = EmojiReader.INSTANCE.getTextLength(dest.subSequence(0, dend));
        int sourceStart = EmojiReader.INSTANCE.getTextLength(source.subSequence(0, start));
        int sourceEnd = EmojiReader.INSTANCE.getTextLength(source.subSequence(0, end));

        // keep is the room left once the replaced range is taken out. For example, with maxLength
        // 10, a 12-unit text and 2 units being replaced, keep is 10 - (12 - 2) = 0, so the input
        // is dropped.
        int keep = maxLength - (EmojiReader.INSTANCE.getTextLength(dest) - (destEnd - destStart));
        if (keep <= 0) {
            return "";
        } else if (keep >= (sourceEnd - sourceStart)) {
            return null;
        } else {
            // If the kept part ends on a high surrogate, keepEnd is moved back one unit. When that
            // leaves nothing, an empty string is returned.
            int keepEnd = keep + sourceStart;
            CharSequence kept = EmojiReader.INSTANCE.subSequence(source, sourceStart, keepEnd);

            // do not cut a surrogate pair in half
            if (kept.length() > 0 && Character.isHighSurrogate(kept.charAt(kept.length() - 1))
                    && --keepEnd == sourceStart) {
                return "";
            } else {
                return EmojiReader.INSTANCE.subSequence(source, sourceStart, keepEnd);
            }
        }
    }
}
