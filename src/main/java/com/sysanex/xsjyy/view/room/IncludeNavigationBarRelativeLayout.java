/*
 * A RelativeLayout that reserves room for the system navigation bar. At construction it adds the
 * bar height to its bottom padding. When it is given an exact height, it grows that height by the
 * same amount, capped at the screen height.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galbevo.scaffold.device.DensityUtils;

public class IncludeNavigationBarRelativeLayout extends RelativeLayout {

    public IncludeNavigationBarRelativeLayout(Context context) {
        super(context);
        applyNavigationBarPadding();
    }

    public IncludeNavigationBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyNavigationBarPadding();
    }

    public IncludeNavigationBarRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyNavigationBarPadding();
    }

    private void applyNavigationBarPadding() {
        // Runs after the superclass constructor has applied any XML padding, so the bar height is
        // added on top of it.
        setPadding(getPaddingLeft(),
                getPaddingTop(),
                getPaddingRight(),
                getPaddingBottom() + DensityUtils.getNavigationBarHeight(getContext()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // Example: an exact 1800px with a 120px bar on a 1920px screen becomes 1920; 1850
            // would give 1970 and is capped to 1920. AT_MOST and UNSPECIFIED specs pass through
            // unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(heightMeasureSpec) + DensityUtils.getNavigationBarHeight(getContext()),
                    DensityUtils.screenHeight(getContext())), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
