/*
 * Text view styled as a centered caption that shows a millisecond timestamp as a full date and a
 * 24-hour time.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.util.DateUtil;

public class TimeTipView extends AppCompatTextView {
    public TimeTipView(Context context) {
        super(context);
        init();
    }

    public TimeTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTextAppearance(getContext(), R.style.Caption_Black_Medium_Center);
    }

    public void setContent(long time) {
        // HH is the 24-hour field, so 3 pm shows as 15.
        setText(DateUtil.format("yyyy-MM-dd HH:mm:ss", time));
    }
}
