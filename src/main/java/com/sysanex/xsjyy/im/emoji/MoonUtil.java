package com.sysanex.xsjyy.im.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

/**
 * Puts message text with emoji into text views. The picker offers Unicode emoji, which the system
 * font draws, so the text needs no image spans: positions in the text stay as they are.
 */
public class MoonUtil {

    public static SpannableString replaceEmoticons(Context context, String value, int align) {
        return new SpannableString(value == null ? "" : value);
    }

    /**
     * Called after each edit of an input box for the range just typed; Unicode emoji need no work.
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
    }

    /**
     * Shows value in textView (a TextView or subclass).
     */
    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (textView instanceof TextView) {
            ((TextView) textView).setText(replaceEmoticons(context, value, align));
        }
    }
}
