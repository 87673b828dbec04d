/*
 * Draws a die face as a white rounded square with pips and animates it with a Runnable reposted
 * every FRAME milliseconds. startAutoScroll clears the result and starts ticking. Each tick shows
 * a new random face until the requested steps have passed and stopAt has set a result. The die
 * then shows that result, stops and calls the listener. stopAt must be called after
 * startAutoScroll, because starting clears the result.
 */
package com.sysanex.xsjyy.view.shaizi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.Random;

/**
 * One die of the dice tool, drawn in code. startAutoScroll(steps) tumbles through faces, and once
 * that many faces have passed and stopAt gave the result, it rests on the result and reports
 * onAutoScrollEnd.
 */
public class DiceView extends View {

    public interface AutoScrollEndListener {
        void onAutoScrollEnd();
    }

    private static final long FRAME = 60;
    /** Pip positions per face on a 3x3 grid (0..8). */
    private static final int[][] PIPS = {{4}, {0, 8}, {0, 4, 8}, {0, 2, 6, 8}, {0, 2, 4, 6, 8}, {0, 2, 3, 5, 6, 8}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Random random = new Random();
    private AutoScrollEndListener listener;
    private int face = 1;
    private int stepsLeft;
    private int target;
    private boolean scrolling;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            // A target of 0 means no result yet, so the die keeps tumbling past the step count,
            // with stepsLeft going below zero, until stopAt arrives.
            if (stepsLeft > 0 || target == 0) {
                stepsLeft--;
                // Moves the face on by 1 to 5 places around 1..6, so the face always changes: face
                // 6 with a draw of 0 becomes 1.
                face = 1 + (face + random.nextInt(5)) % 6;
                invalidate();
                postDelayed(this, FRAME);
                return;
            }
            scrolling = false;
            face = target;
            invalidate();
            if (listener != null) {
                listener.onAutoScrollEnd();
            }
        }
    };

    public DiceView(Context context) {
        super(context);
    }

    public void setAutoScrollEndListener(AutoScrollEndListener listener) {
        this.listener = listener;
    }

    public void startAutoScroll(int steps) {
        // Drops any pending tick so a restart does not run two tick chains at once.
        removeCallbacks(tick);
        stepsLeft = steps;
        target = 0;
        scrolling = true;
        post(tick);
    }

    /**
     * value is the result digit's character code plus 2 (ShaiziView passes '3' + 2 for a three).
     */
    public void stopAt(int value) {
        int digit = Character.digit((char) (value - 2), 10);
        // For example, stopAt('3' + 2) gives digit 3. A value whose digit falls outside 1..6 is
        // mapped into that range by 1 + floorMod(value - 1, 6), so 10 becomes 4.
        target = digit >= 1 && digit <= 6 ? digit : 1 + Math.floorMod(value - 1, 6);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
        // Stops a running roll so no tick fires after detach; the listener is then never called.
        scrolling = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        rect.set(0, 0, size, size);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, size / 6, size / 6, paint);
        paint.setColor(face == 1 || face == 4 ? Color.RED : Color.BLACK);
        float cell = size / 3;
        for (int pip : PIPS[face - 1]) {
            // Pip n sits in column n % 3 and row n / 3, so pip 8 is centered 2.5 cells across and
            // 2.5 cells down, with a radius of a tenth of the side.
            canvas.drawCircle(cell * (pip % 3) + cell / 2, cell * (pip / 3) + cell / 2, size / 10, paint);
        }
    }
}
