/*
 * Builds one tab view per page of the attached pager and keeps the row in step with it.
 * setViewPager registers a private page listener, rebuilds the tabs and selects the initial page.
 * From then on the listener stores the scroll position and fraction that dispatchDraw uses to
 * slide the indicator between tabs, and marks the selected tab, before forwarding each event to
 * the optional user listener. Tabs come from setCustomTabView's layout if it was set before
 * setViewPager, otherwise they are plain centred TextViews.
 */
package com.galbevo.scaffold.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galbevo.scaffold.view.tab.base.TabBase;

/**
 * A row of tabs, one direct child per page of a {@link ViewPager}, titled from
 * {@link PagerAdapter#getPageTitle(int)}. Tapping a tab shows its page; the selected tab is marked
 * {@link View#setSelected(boolean) selected} and underlined by the {@link TabBase} indicator,
 * which follows the pager while it scrolls.
 */
public class SlidingTabLayout extends LinearLayout {
    private int mTabLayoutId;
    /**
     * Null means the title TextView is searched for in the inflated layout instead of looked up by
     * id.
     */
    private Integer mTabTextViewId;
    private TabBase mIndicator;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mUserListener;
    /**
     * The page index the indicator starts from, plus the fraction (0 up to but not including 1) of
     * the way to the next page. Both are updated while scrolling and reset by setViewPager.
     */
    private int mScrollPosition;
    private float mScrollOffset;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only records the values and invalidates; the interpolation happens in dispatchDraw.
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            invalidate();
            if (mUserListener != null) {
                mUserListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Internal selection runs before the user listener, so that listener already sees the
            // new tab selected.
            selectTab(position);
            if (mUserListener != null) {
                mUserListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mUserListener != null) {
                mUserListener.onPageScrollStateChanged(state);
            }
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // ViewGroups start with willNotDraw set; clearing it lets this layout's own draw pass run
        // for the indicator.
        setWillNotDraw(false);
    }

    /**
     * Inflates each tab from {@code layoutResId}; the title goes into the TextView with id
     * {@code textViewId}, or, when that is null, into the layout's root or first TextView.
     */
    public void setCustomTabView(@LayoutRes int layoutResId, Integer textViewId) {
        mTabLayoutId = layoutResId;
        mTabTextViewId = textViewId;
    }

    public void setSelectedIndicator(TabBase indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mUserListener = listener;
    }

    public void setViewPager(ViewPager viewPager, int initialIndex) {
        // Detaching from the previous pager keeps its page events from moving this tab row after
        // the switch.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        // Tabs are built only here, so later changes to the adapter show up only after
        // setViewPager is called again.
        populateTabs();
        viewPager.setCurrentItem(initialIndex, false);
        // The index is read back from the pager rather than taken from initialIndex, since the
        // pager may clamp it into the adapter's range. selectTab is called directly because no
        // onPageSelected arrives when the index was already current.
        mScrollPosition = viewPager.getCurrentItem();
        mScrollOffset = 0;
        selectTab(mScrollPosition);
    }

    public void setupWithViewPager(ViewPager viewPager, int initialIndex) {
        setViewPager(viewPager, initialIndex);
    }

    private void populateTabs() {
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // No adapter gives zero tabs and an empty row.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            TextView title;
            if (mTabLayoutId != 0) {
                // attachToRoot is false, so the view is added by addView below only after its text
                // and click listener are set.
                tab = LayoutInflater.from(getContext()).inflate(mTabLayoutId, this, false);
                title = mTabTextViewId != null ? tab.findViewById(mTabTextViewId) : findTextView(tab);
            } else {
                title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                // 12dp converted to px and truncated; at density 2.75 that is 33.
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                title.setPadding(padding, padding, padding, padding);
                tab = title;
            }
            // A custom layout with no TextView found still becomes a tab, just without a title.
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
            }
            // Copied into a final local so each click listener captures its own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            addView(tab);
        }
    }

    /**
     * Depth-first search: it returns the view itself if that is a TextView, else the first
     * TextView met in child order, else null.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the tab at position ends up selected; an out-of-range position leaves none
            // selected.
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The indicator is drawn after the children so it sits on top of them.
        super.dispatchDraw(canvas);
        // With no indicator, or a position that has no tab (such as before any tabs exist),
        // nothing is drawn.
        if (mIndicator == null || mScrollPosition < 0 || mScrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mScrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (mScrollOffset > 0 && mScrollPosition + 1 < getChildCount()) {
            View next = getChildAt(mScrollPosition + 1);
            // Linear interpolation toward the next tab: with tab 0 at 0..100, tab 1 at 100..220
            // and an offset of 0.25, the indicator spans 25..130.
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        mIndicator.draw(canvas, left, right, getHeight());
    }
}
