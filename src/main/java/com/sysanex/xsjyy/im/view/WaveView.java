package com.sysanex.xsjyy.im.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ripples spreading out behind a chair's avatar while its user speaks. Each startWave() plays
 * one round of rings; a call during a round starts it again.
 */
public class WaveView extends View {

    private static final long DURATION = 1500;
    private static final int RINGS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress = -1;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startWave() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
        progress = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0 || progress >= 1) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        float min = max * 0.6f;
        for (int i = 0; i < RINGS; i++) {
            // Rings start one after another and fade as they grow.
            float p = progress * RINGS - i;
            if (p < 0 || p > 1) {
                continue;
            }
            paint.setColor(Color.argb((int) (120 * (1 - p)), 255, 255, 255));
            canvas.drawCircle(cx, cy, min + (max - min) * p, paint);
        }
    }
}
