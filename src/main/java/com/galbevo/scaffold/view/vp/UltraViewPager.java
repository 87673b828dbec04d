/*
 * Hosts a ViewPager and an optional page indicator in one frame. setAdapter wraps the caller's
 * adapter in LoopAdapter, which in loop mode multiplies the page count and maps each pager
 * position back to a real one with a modulo; public positions go through that mapping both ways.
 * onPagesChanged is the shared refresh after adapter or loop changes: it recentres the pager,
 * re-measures the indicator and restarts the auto-scroll timer. The indicator is created by
 * initIndicator, configured by its setters and shown only after build().
 */
package com.galbevo.scaffold.view.vp;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A {@link ViewPager} in a frame, with an optional infinite loop (the adapter is wrapped so its
 * pages repeat), auto-scroll and a dot/icon page indicator configured through
 * {@link #initIndicator()} and {@link #getIndicator()}. Item positions given to and returned from
 * this class are positions in the caller's adapter.
 */
public class UltraViewPager extends FrameLayout {
    /** Only horizontal paging is supported. */
    public enum ScrollMode {
        HORIZONTAL
    }

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /** In loop mode the wrapped adapter shows the real pages this many times over. */
    private static final int LOOP_RATIO = 400;

    private final ViewPager mViewPager;
    private LoopAdapter mLoopAdapter;
    /**
     * This flag takes effect only through LoopAdapter.looping(), which also needs more than one
     * real page.
     */
    private boolean mInfiniteLoop;
    /**
     * Milliseconds between automatic turns; zero or less disables auto-scroll.
     */
    private int mAutoScrollInterval;
    private Indicator mIndicator;

    private final Runnable mAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Ends the chain without reposting when there are fewer than two positions to move
            // between.
            if (mLoopAdapter == null || mLoopAdapter.getCount() < 2) {
                return;
            }
            int next = mViewPager.getCurrentItem() + 1;
            // Past the last position it returns to 0 with animation. In loop mode with 3 pages
            // (1200 positions), that takes 600 turns from the middle start at 600.
            mViewPager.setCurrentItem(next < mLoopAdapter.getCount() ? next : 0, true);
            // Reposting from inside run makes one periodic chain; restartAutoScroll removes it
            // before posting, so only one is pending.
            postDelayed(this, mAutoScrollInterval);
        }
    };

    public UltraViewPager(Context context) {
        super(context);
        mViewPager = createPager(context);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = createPager(context);
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = createPager(context);
    }

    private ViewPager createPager(Context context) {
        ViewPager pager = new ViewPager(context);
        // The pager is added first, so an indicator added later by build() is drawn over it.
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraws the dots so the focused one follows the selected page.
                if (mIndicator != null) {
                    mIndicator.invalidate();
                }
            }
        });
        return pager;
    }

    public void setScrollMode(ScrollMode scrollMode) {
        // Horizontal is the ViewPager's own direction; nothing to change.
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mLoopAdapter != null) {
            // The old wrapper stops listening to its adapter, so that adapter's later changes no
            // longer reach this view.
            mLoopAdapter.adapter.unregisterDataSetObserver(mLoopAdapter.observer);
        }
        // A null adapter clears the pager; realCount is then 0 and getCurrentItem returns the
        // pager's own index.
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        mViewPager.setAdapter(mLoopAdapter);
        onPagesChanged();
    }

    public void setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    public void setCurrentItem(int item) {
        // A real index is shifted into the middle block so the user can swipe both ways. With 3
        // pages the base is 600, so item 2 becomes 602, which toReal maps back to 2.
        if (mLoopAdapter != null && mLoopAdapter.looping()) {
            item += middleBase();
        }
        mViewPager.setCurrentItem(item, false);
    }

    public int getCurrentItem() {
        return mLoopAdapter == null ? mViewPager.getCurrentItem() : mLoopAdapter.toReal(mViewPager.getCurrentItem());
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        if (mInfiniteLoop != infiniteLoop) {
            mInfiniteLoop = infiniteLoop;
            if (mLoopAdapter != null) {
                // The real position is read before the count changes, because a shrinking count
                // would make the pager clamp a large loop position.
                int current = getCurrentItem();
                // notifyDataSetChanged also runs onPagesChanged; setCurrentItem then re-maps the
                // saved real position under the new mode.
                mLoopAdapter.notifyDataSetChanged();
                setCurrentItem(current);
            }
        }
    }

    /** Turns pages every {@code intervalMs} milliseconds; 0 stops auto-scroll. */
    public void setAutoScroll(int intervalMs) {
        mAutoScrollInterval = intervalMs;
        restartAutoScroll();
    }

    public Indicator initIndicator() {
        // Any previous indicator is removed from the frame; the new one stays hidden until its
        // build() is called.
        if (mIndicator != null) {
            removeView(mIndicator);
        }
        mIndicator = new Indicator(getContext());
        return mIndicator;
    }

    public Indicator getIndicator() {
        return mIndicator;
    }

    private int realCount() {
        // Counts the caller's pages, not loop positions; 0 when there is no adapter.
        return mLoopAdapter == null ? 0 : mLoopAdapter.adapter.getCount();
    }

    /** First loop position showing real page 0, near the middle of the wrapped range. */
    private int middleBase() {
        // Called only while looping, so realCount is above 1 and the modulo is defined. With n
        // pages the wrapped count is 400n and half is 200n, already a multiple of n, so the result
        // is 200n.
        int half = mLoopAdapter.getCount() / 2;
        return half - half % realCount();
    }

    private void onPagesChanged() {
        // When looping and still in the first block of positions (after a new adapter, or when
        // loop mode is switched on), the pager moves to the same real page in the middle block so
        // swiping back works.
        if (mLoopAdapter != null && mLoopAdapter.looping() && mViewPager.getCurrentItem() < realCount()) {
            mViewPager.setCurrentItem(middleBase() + mViewPager.getCurrentItem(), false);
        }
        if (mIndicator != null) {
            // The number of dots may have changed, so the indicator is measured again as well as
            // redrawn.
            mIndicator.requestLayout();
            mIndicator.invalidate();
        }
        // Data changes restart the auto-scroll delay from zero.
        restartAutoScroll();
    }

    private void restartAutoScroll() {
        removeCallbacks(mAutoScrollTask);
        // Nothing is posted while detached; onAttachedToWindow starts it later.
        if (mAutoScrollInterval > 0 && isAttachedToWindow()) {
            postDelayed(mAutoScrollTask, mAutoScrollInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task stops auto-scroll from turning pages while the view is off screen.
        removeCallbacks(mAutoScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No automatic page turns while the user's finger is down.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mAutoScrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Release or cancel starts a fresh full interval instead of resuming the old one.
            restartAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Wraps the caller's adapter; in loop mode its pages repeat {@link #LOOP_RATIO} times. */
    private class LoopAdapter extends PagerAdapter {
        final PagerAdapter adapter;
        /**
         * Kept so setAdapter can unregister it from this adapter when the wrapper is replaced.
         */
        final DataSetObserver observer;

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            // Any change in the caller's adapter is passed on as a change of the wrapper, which
            // refreshes the pager and the indicator.
            adapter.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        boolean looping() {
            // A single page never loops, so it cannot be swiped past itself.
            return mInfiniteLoop && adapter.getCount() > 1;
        }

        int toReal(int position) {
            int count = adapter.getCount();
            // With no pages the position is returned unchanged, avoiding division by zero.
            return count == 0 ? position : position % count;
        }

        @Override
        public int getCount() {
            return looping() ? adapter.getCount() * LOOP_RATIO : adapter.getCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The caller's adapter sees only real positions; two loop positions with the same real
            // index each get their own instantiate call.
            return adapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            adapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return adapter.getItemPosition(object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(toReal(position));
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // A wrapper that is no longer installed does not trigger a refresh.
            if (mLoopAdapter == this) {
                onPagesChanged();
            }
        }
    }

    /**
     * Page indicator: one dot (or icon) per real page, the current one in the focus color/icon.
     * Setters return the indicator for chaining; {@link #build()} puts it over the pager.
     */
    public class Indicator extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Orientation mOrientation = Orientation.HORIZONTAL;
        private int mFocusColor = 0xFFFFFFFF;
        private int mNormalColor = 0x88FFFFFF;
        /**
         * Dot radius and gap between items, in px. The defaults are 3dp and twice that, e.g. 6 px
         * and 12 px at density 2.
         */
        private int mRadius;
        private int mPadding;
        private Bitmap mFocusIcon;
        private Bitmap mNormalIcon;
        private int mGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        /**
         * Margins in left, top, right, bottom order, applied in build().
         */
        private final int[] mMargins = new int[4];

        Indicator(Context context) {
            super(context);
            mRadius = (int) (3 * getResources().getDisplayMetrics().density);
            mPadding = mRadius * 2;
        }

        public Indicator setOrientation(Orientation orientation) {
            mOrientation = orientation;
            return this;
        }

        public Indicator setFocusColor(int color) {
            mFocusColor = color;
            return this;
        }

        public Indicator setNormalColor(int color) {
            mNormalColor = color;
            return this;
        }

        public Indicator setRadius(int radiusPx) {
            mRadius = radiusPx;
            return this;
        }

        public Indicator setIndicatorRadius(int radiusPx) {
            return setRadius(radiusPx);
        }

        /** Space between two items, in px. */
        public Indicator setIndicatorPadding(int paddingPx) {
            mPadding = paddingPx;
            return this;
        }

        public Indicator setItemSpacing(int spacingPx) {
            return setIndicatorPadding(spacingPx);
        }

        public Indicator setMargin(int left, int top, int right, int bottom) {
            mMargins[0] = left;
            mMargins[1] = top;
            mMargins[2] = right;
            mMargins[3] = bottom;
            return this;
        }

        public Indicator setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Indicator setFocusIcon(Bitmap icon) {
            mFocusIcon = icon;
            return this;
        }

        public Indicator setNormalIcon(Bitmap icon) {
            mNormalIcon = icon;
            return this;
        }

        /** Adds the indicator over the pager with the configured gravity and margins. */
        public void build() {
            // Removed from any parent first, so build() can be called again to apply a new gravity
            // or new margins.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            // This LayoutParams resolves to FrameLayout's, whose gravity places the indicator
            // inside the frame.
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, mGravity);
            lp.setMargins(mMargins[0], mMargins[1], mMargins[2], mMargins[3]);
            UltraViewPager.this.addView(this, lp);
        }

        private int itemWidth() {
            // Icons are used only when both are set. The cell is then as large as the larger icon
            // in each direction; otherwise it is one dot diameter.
            return mFocusIcon != null && mNormalIcon != null
                    ? Math.max(mFocusIcon.getWidth(), mNormalIcon.getWidth()) : mRadius * 2;
        }

        private int itemHeight() {
            return mFocusIcon != null && mNormalIcon != null
                    ? Math.max(mFocusIcon.getHeight(), mNormalIcon.getHeight()) : mRadius * 2;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = realCount();
            boolean horizontal = mOrientation == Orientation.HORIZONTAL;
            // Ignores the measure specs. For example, 4 pages in a row with radius 6 and gap 12
            // give a width of 4*12 + 3*12 = 84 and a height of 12.
            int along = count == 0 ? 0 : count * (horizontal ? itemWidth() : itemHeight()) + (count - 1) * mPadding;
            int across = count == 0 ? 0 : horizontal ? itemHeight() : itemWidth();
            setMeasuredDimension(horizontal ? along : across, horizontal ? across : along);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = realCount();
            // With fewer than two pages nothing is drawn, though a single page still takes its
            // measured space.
            if (count < 2) {
                return;
            }
            // Compared against the real position, so in loop mode the focus dot matches the page
            // shown.
            int current = getCurrentItem();
            boolean horizontal = mOrientation == Orientation.HORIZONTAL;
            int w = itemWidth();
            int h = itemHeight();
            for (int i = 0; i < count; i++) {
                int x = horizontal ? i * (w + mPadding) : 0;
                int y = horizontal ? 0 : i * (h + mPadding);
                boolean focus = i == current;
                Bitmap icon = focus ? mFocusIcon : mNormalIcon;
                if (mFocusIcon != null && mNormalIcon != null) {
                    // Each icon is centred in its cell, so icons of different sizes line up.
                    canvas.drawBitmap(icon, x + (w - icon.getWidth()) / 2f, y + (h - icon.getHeight()) / 2f, null);
                } else {
                    mPaint.setColor(focus ? mFocusColor : mNormalColor);
                    // Each dot's centre is its cell's top-left corner offset by the radius.
                    canvas.drawCircle(x + mRadius, y + mRadius, mRadius, mPaint);
                }
            }
        }
    }
}
