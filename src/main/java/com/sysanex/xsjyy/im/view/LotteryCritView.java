/*
 * Shows a crit period as a progress bar above a mm:ss countdown. switchOn checks the period,
 * ignores a repeat of the current one, and runs a one-second CountDownTimer that redraws the bar
 * and text on each tick and calls switchOff when it ends. switchOff hides the view, cancels the
 * timer and clears the stored period, so the next valid switchOn starts afresh.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.util.DateUtil;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.device.DensityUtils;
import logging.core.Logger;

/**
 * 暴击显示视图
 */
public class LotteryCritView extends LinearLayout {

    private LotteryCritProgressView mProgressView;
    private TextView                mTimeView;

    private CountDownTimer mCountDownTimer;

    private long mEndTime;
    private long mStartTime;

    public LotteryCritView(Context context) {
        super(context);
        init();
    }

    public LotteryCritView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryCritView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Children are built in code: first the 8 dp progress bar across the full width, then the
        // centred white time text 8 dp below it.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mProgressView = new LotteryCritProgressView(getContext());
        int progressHeight = DensityUtils.dp2px(getContext(), 8.0F);
        addView(mProgressView, new LayoutParams(LayoutParams.MATCH_PARENT, progressHeight));

        mTimeView = new TextView(getContext());
        mTimeView.setTextColor(getResources().getColor(R.color.white));
        mTimeView.setTextSize(16);
        mTimeView.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dp2px(getContext(), 8.0F);
        addView(mTimeView, lp);
    }

    /**
     * Cancels and drops any running timer so an old countdown cannot keep ticking, or call
     * switchOff, after a new one starts.
     */
    private void releaseTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Called with the remaining whole seconds; for example, 90500 ms left gives 90.
     */
    private void updateTime(long seconds) {
        mTimeView.setText(StringUtils.safeText(DateUtil.format("mm:ss", seconds)));
    }

    public void switchOff() {
        // INVISIBLE hides the view but keeps its layout space.
        setVisibility(INVISIBLE);
        releaseTimer();
        mStartTime = 0;
        mEndTime = 0;
        mProgressView.switchOff();
        updateTime(0);
    }

    public void switchOn(long startTime, long endTime) {
        long current = System.currentTimeMillis();
        // An empty or reversed window, or one that has already ended, is treated as crit off.
        if (startTime >= endTime) {
            switchOff();
            return;
        }
        if (endTime < current) {
            switchOff();
            return;
        }
        // 两个时间没有更新，没必要继续更新
        if (mStartTime == startTime && mEndTime == endTime) return;
        // Stored so that repeated polls reporting the same window return early above and leave the
        // running timer alone.
        mEndTime = endTime;
        mStartTime = startTime;

        mProgressView.switchOn(startTime, endTime);

        releaseTimer();

        // The timer runs from now to the end time, not from the start; onTick ignores its own
        // remaining-time argument and recomputes it from mEndTime.
        mCountDownTimer = new CountDownTimer(endTime - current, 1000) {
            @Override
            public void onTick(long l) {
                Logger.log("tick");
                mProgressView.invalidate();
                updateTime((mEndTime - System.currentTimeMillis()) / 1000);
            }

            @Override
            public void onFinish() {
                Logger.log("tick finish");
                switchOff();
            }
        };
        mCountDownTimer.start();
        setVisibility(VISIBLE);
    }
}
