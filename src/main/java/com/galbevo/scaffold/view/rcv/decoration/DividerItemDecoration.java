/*
 * Paints the gaps around RecyclerView items in one color. For each laid-out child it takes the
 * child's decorated bounds with margins and fills the four strips between those bounds and the
 * child's own edges. The gap size and the item filter come from the parent decoration (mSpace,
 * mDensity, dataIndex); this class adds only the paint and the drawing.
 */
package com.galbevo.scaffold.view.rcv.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link SpaceItemDecoration} whose gaps are filled with a color. Sizes are in dp (1dp by default).
 */
public class DividerItemDecoration extends SpaceItemDecoration {
    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    private final Paint mPaint = new Paint();
    /**
     * Scratch rectangle reused for every child, so onDraw allocates nothing per frame.
     */
    private final Rect mBounds = new Rect();

    public DividerItemDecoration(Context context, int orientation) {
        super(context, 1, orientation);
        mPaint.setColor(DEFAULT_COLOR);
    }

    public DividerItemDecoration(Context context, int orientation, @ColorRes int colorRes) {
        this(context, 1, orientation, colorRes);
    }

    public DividerItemDecoration(Context context, int sizeDp, int orientation, @ColorRes int colorRes) {
        super(context, sizeDp, orientation);
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
    }

    public void setDividerSize(int sizeDp) {
        // Stores the gap in px as sizeDp times mDensity, rounded; with mDensity 2.5, a size of 1
        // gives Math.round(2.5) = 3.
        mSpace = Math.round(sizeDp * mDensity);
    }

    public void setDividerHeight(int heightDp) {
        setDividerSize(heightDp);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Children for which dataIndex is negative get no divider.
            if (dataIndex(child, parent) < 0) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Translation is added to both the bounds and the child edges so the strips move with
            // an item while it animates; rounding keeps them on whole pixels.
            int dx = Math.round(child.getTranslationX());
            int dy = Math.round(child.getTranslationY());
            mBounds.offset(dx, dy);
            int left = child.getLeft() + dx;
            int top = child.getTop() + dy;
            int right = child.getRight() + dx;
            int bottom = child.getBottom() + dy;
            // The top and bottom strips span the full width, and the side strips cover only the
            // child's height, so each corner is painted once. For bounds 0..320 x 90..210 around a
            // child at 10..310 x 100..200, the strips are rows 90..100 and 200..210 and columns
            // 0..10 and 310..320.
            c.drawRect(mBounds.left, mBounds.top, mBounds.right, top, mPaint);
            c.drawRect(mBounds.left, bottom, mBounds.right, mBounds.bottom, mPaint);
            c.drawRect(mBounds.left, top, left, bottom, mPaint);
            c.drawRect(right, top, mBounds.right, bottom, mPaint);
        }
    }
}
