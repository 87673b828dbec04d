package com.galbevo.scaffold.view.rcv.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.scaffold.view.rcv.XRecyclerView;

/**
 * Even spacing between rows (and columns, in a grid). Orientation and span count come from the
 * layout manager unless set. Type/mode 1 also puts the space around the outer edges. Header rows
 * of an {@link XRecyclerView} are skipped on their own; on other lists {@link #setHeaderCount(int)}
 * tells how many leading rows to skip.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static final int TYPE_INCLUDE_EDGE = 1;

    protected final float mDensity;
    protected int mSpace;
    protected int mOrientation;
    protected int mSpanCount;
    protected int mHeaderCount;
    protected int mType;

    public SpaceItemDecoration(Context context, int spaceDp) {
        this(context, spaceDp, -1);
    }

    public SpaceItemDecoration(Context context, int spaceDp, int orientation) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mSpace = Math.round(spaceDp * mDensity);
        mOrientation = orientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setSpanCount(int spanCount) {
        mSpanCount = spanCount;
    }

    public void setHeaderCount(int headerCount) {
        mHeaderCount = headerCount;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setMode(int mode) {
        setType(mode);
    }

    /** Index of the row among the data rows, or -1 for header/footer rows. */
    protected int dataIndex(View view, RecyclerView parent) {
        if (parent instanceof XRecyclerView) {
            return ((XRecyclerView) parent).getDataPosition(view);
        }
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION ? -1 : position - mHeaderCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int index = dataIndex(view, parent);
        if (index < 0) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int span = mSpanCount > 0 ? mSpanCount
                : lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        int orientation = mOrientation >= 0 ? mOrientation
                : lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).getOrientation() : RecyclerView.VERTICAL;
        boolean edge = mType == TYPE_INCLUDE_EDGE;
        if (span > 1) {
            int column = index % span;
            if (edge) {
                outRect.left = mSpace - column * mSpace / span;
                outRect.right = (column + 1) * mSpace / span;
                outRect.top = index < span ? mSpace : 0;
                outRect.bottom = mSpace;
            } else {
                outRect.left = column * mSpace / span;
                outRect.right = mSpace - (column + 1) * mSpace / span;
                outRect.top = index >= span ? mSpace : 0;
            }
        } else if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = index > 0 || edge ? mSpace : 0;
            if (edge) {
                outRect.top = mSpace;
                outRect.bottom = mSpace;
            }
        } else {
            outRect.top = index > 0 || edge ? mSpace : 0;
            if (edge) {
                outRect.left = mSpace;
                outRect.right = mSpace;
            }
        }
    }
}
