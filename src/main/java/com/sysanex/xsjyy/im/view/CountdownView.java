/*
 * Shows a countdown as a clock icon with minutes and seconds text, with its styling set in
 * refreshChildParam. setSecond only accepts values lower than the last one shown, so the display
 * never counts upward. Setting the view to INVISIBLE clears that memory so a new countdown can
 * start.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.view.ImgTxtLayout;

public class CountdownView extends ImgTxtLayout {

    /**
     * Smallest second shown so far; MAX_VALUE means nothing has been shown yet, so the next value
     * is always accepted.
     */
    private int mLstValue = Integer.MAX_VALUE;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.countdown_bg);
    }

    @Override
    protected void refreshChildParam() {
        super.refreshChildParam();
        // Sets the base layout's text size, text color, icon size, icon and padding after the base
        // class computes its own.
        mNameSize = DensityUtils.sp2px(getContext(), 10.0F);
        mNameColor = getResources().getColor(R.color.white);
        mIconSize = DensityUtils.dp2px(getContext(), 8.0F);
        mIcon = getResources().getDrawable(R.drawable.clock);
        mPadding = DensityUtils.dp2px(getContext(), 2.0F);
    }

    /**
     * Example: 125 gives minute 2 and second 5, each formatted with StringUtils.twoDigits. A later
     * call with 125 or more is ignored until the value is reset.
     */
    public void setSecond(int second) {
        if (second < mLstValue) {
            mLstValue = second;
            int minute = second / 60;
            int extra = second % 60;
            setContent(String.format("%s:%s", StringUtils.twoDigits(minute), StringUtils.twoDigits(extra)));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The reset only happens on a real change to INVISIBLE; changing to GONE, or setting
        // INVISIBLE again while already invisible, keeps the last value.
        if (visibility != getVisibility()) {
            // 发生了变化，在更新
            if (visibility == INVISIBLE) {
                mLstValue = Integer.MAX_VALUE;
            }
        }
        super.setVisibility(visibility);
    }
}
