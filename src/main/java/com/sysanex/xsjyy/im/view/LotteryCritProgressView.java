/*
 * Draws the crit countdown as a pill-shaped bar: a full-width background under a foreground whose
 * width shrinks as the end time approaches, and nothing while switched off.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;

/**
 * 暴击进度视图
 */
public class LotteryCritProgressView extends View {

    private boolean     mSwitchOn;
    private Paint       mPaint;
    private long        mStartTime;
    private long        mEndTime;

    public LotteryCritProgressView(Context context) {
        super(context);
        init();
    }

    public LotteryCritProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryCritProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSwitchOn) {
            int height = getHeight();
            int width = getWidth();
            // A radius of half the height gives both rectangles round pill ends.
            int radius = height / 2;
            mPaint.setColor(getResources().getColor(R.color.lottery_crit_progress_bottom_bg));
            canvas.drawRoundRect(0, 0, width, height, radius, radius, mPaint);

            long current = System.currentTimeMillis();
            // 比例
            float per = (float) (mEndTime - current) / (float) (mEndTime - mStartTime);

            // The fraction of the window still left scales the foreground: start 0, end 60000 and
            // now 15000 give 45000 / 60000 = 0.75, so a 200 px bar is filled to 150 px.
            float finalWidth = width * per;

            mPaint.setColor(getResources().getColor(R.color.lottery_crit_progress_top_bg));
            canvas.drawRoundRect(0, 0, finalWidth, height, radius, radius, mPaint);
        }
    }

    /**
     * 关闭暴击
     */
    protected void switchOff() {
        mSwitchOn = false;
        // Invalidates so the bar disappears at once rather than on the next redraw.
        invalidate();
    }

    /**
     * 打开暴击
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    protected void switchOn(long startTime, long endTime) {
        // Only stores the window and flag, without invalidating; the bar is redrawn when the owner
        // calls invalidate, which LotteryCritView does on each timer tick.
        mStartTime = startTime;
        mEndTime = endTime;
        mSwitchOn = true;
    }
}
