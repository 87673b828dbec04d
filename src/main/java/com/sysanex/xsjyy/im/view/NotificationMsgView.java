/*
 * Text view whose maximum width is three quarters of the screen width, measured when the view is
 * constructed.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galbevo.scaffold.device.DensityUtils;

public class NotificationMsgView extends AppCompatTextView {
    public NotificationMsgView(Context context) {
        super(context);
        init();
    }

    public NotificationMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NotificationMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Multiplying before dividing keeps integer precision. For example, 1080 * 3 / 4 gives 810
        // pixels.
        setMaxWidth(DensityUtils.getScreenWidth(getContext()) * 3 / 4);
    }

}
