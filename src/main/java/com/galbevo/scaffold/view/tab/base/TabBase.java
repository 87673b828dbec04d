package com.galbevo.scaffold.view.tab.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import androidx.annotation.ColorInt;

/**
 * Selected-tab indicator drawn by {@link com.galbevo.scaffold.view.tab.SlidingTabLayout}: a short
 * rounded bar centred under the selected tab, in {@link #getColor()}.
 */
public abstract class TabBase {
    protected Context context;
    protected int tabCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public TabBase(Context context, int tabCount) {
        this.context = context;
        this.tabCount = tabCount;
    }

    /** The theme's accent color by default. */
    @ColorInt
    protected int getColor() {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            return value.data;
        }
        return 0xFFFF4081;
    }

    /** Draws the bar under the tab spanning [left, right] of a strip {@code height} px high. */
    public void draw(Canvas canvas, float left, float right, int height) {
        float density = context.getResources().getDisplayMetrics().density;
        float width = Math.min(16 * density, right - left);
        float barHeight = 3 * density;
        float centre = (left + right) / 2;
        rect.set(centre - width / 2, height - barHeight, centre + width / 2, height);
        paint.setColor(getColor());
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
    }
}
