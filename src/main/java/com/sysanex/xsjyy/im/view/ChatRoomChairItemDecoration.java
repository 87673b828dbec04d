/*
 * Spaces the items of a grid RecyclerView whose adapter position 0 is a header: the header gets a
 * 20dp gap below it and every other item a 4dp gap, except items in the final grid row, which get
 * none. getItemOffsets reserves the gaps and onDraw fills the same rectangles, both relying on
 * lastRow so the reserved and painted areas agree. The paint colour is transparent, so the drawn
 * rectangles leave the gaps visually empty.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galbevo.scaffold.device.DensityUtils;

public class ChatRoomChairItemDecoration extends RecyclerView.ItemDecoration {
    private int mHeaderDividerHeight;
    private int mRowDividerHeight;
    private Paint mPaint;

    public ChatRoomChairItemDecoration(Context context) {
        mHeaderDividerHeight = DensityUtils.dpToPx(context, 20);
        mRowDividerHeight = DensityUtils.dpToPx(context, 4);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With a transparent fill onDraw paints nothing visible; this colour is what would make
        // the gaps show.
        mPaint.setColor(context.getResources().getColor(
                android.R.color.transparent));
        mPaint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        // Stays NO_POSITION (-1) when the layout manager is neither a GridLayoutManager nor a
        // StaggeredGridLayoutManager.
        int spanCount = RecyclerView.NO_POSITION;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean lastRow(RecyclerView parent, int childAdapterPos, int count) {
        int spanCount = getSpanCount(parent);
        if (childAdapterPos == 0) {
            return false;
        }
        // Subtracting one removes the header, so position 1 becomes grid cell 0.
        childAdapterPos = childAdapterPos - 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int index = count - 1;
            // Rounds up to the number of rows the non-header items fill, then takes the zero-based
            // index of the last row; e.g. count 10 with 4 spans gives 9 items, 3 rows and last row
            // 2, so position 9 (cell 8) is in the last row while position 8 (cell 7, row 1) is
            // not.
            int line = (index % spanCount == 0) ? index / spanCount : index / spanCount + 1;
            line = line - 1;
            return line == childAdapterPos / spanCount;
        }
        // Staggered grids and other layout managers never report a last row, so all their items
        // keep the row gap.
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int childAdapterPos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();

        int topDividerHeight = mHeaderDividerHeight;
        if (childAdapterPos == 0) {
            outRect.set(0, 0, 0, topDividerHeight);
        } else {
            int bottomDividerHeight = lastRow(parent, childAdapterPos, count)
                    ? 0 : mRowDividerHeight;
            outRect.set(0, 0, 0, bottomDividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int count = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            int childAdapterPos = parent.getChildAdapterPosition(view);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int left = view.getLeft();
            int right = view.getRight();
            // The painted strip begins below the child's bottom margin and matches the height
            // getItemOffsets reserved.
            int top = view.getBottom() + params.bottomMargin;

            if (childAdapterPos == 0) {
                int bottom = top + mHeaderDividerHeight;
                c.drawRect(left, top, right, bottom, mPaint);
            } else {
                boolean lastRow = lastRow(parent, childAdapterPos, itemCount);
                if (!lastRow) {
                    int bottom = top + mRowDividerHeight;
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }
    }
}
