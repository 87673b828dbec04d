package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text bubble of a one-to-one chat row and of the system notice rows.
 */
public class SingleMsgView extends AppCompatTextView {

    public SingleMsgView(Context context) {
        super(context);
    }

    public SingleMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
