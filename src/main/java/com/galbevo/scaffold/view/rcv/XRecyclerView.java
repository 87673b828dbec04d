/*
 * Wraps any adapter in WrapAdapter so that the refresh header, added header views and a footer
 * appear as fixed rows around the data, while DataObserver shifts the user's change notifications
 * past them by offset(). onTouchEvent grows the refresh header while the list is at its top and
 * decides on release whether to refresh. onScrollStateChanged starts load-more when scrolling
 * stops near the end. Header and footer are StateView rows whose height and text follow their
 * state; callers end a cycle with refreshComplete, loadMoreComplete or setNoMore.
 */
package com.galbevo.scaffold.view.rcv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more. The user's adapter is wrapped: adapter position
 * 0 is the refresh header, then the views given to {@link #addHeaderView(View)}, then the data,
 * then the load-more footer. Pulling the header past its height and releasing calls
 * {@link LoadingListener#onRefresh()}; reaching the last row when scrolling stops calls
 * {@link LoadingListener#onLoadMore()}.
 */
public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Fixed-row view types. Added headers use TYPE_HEADER_BASE plus their index, so data rows of
     * the user's adapter must use other values, or they are created as these rows.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;

    /**
     * Header states double as indices into HEADER_TEXTS, so their order must match the array.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    /**
     * One status text per header state, indexed 0 to 3.
     */
    private static final String[] HEADER_TEXTS = {"下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成"};

    private static final int FOOTER_HIDDEN = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;

    private List<View> mHeaderViews;
    private StateView mRefreshHeader;
    private StateView mFooter;
    /**
     * Pixel heights are computed in setup from dp values.
     */
    private int mHeaderHeight;
    private int mFooterHeight;
    private WrapAdapter mWrapAdapter;
    private AdapterDataObserver mDataObserver;
    private LoadingListener mLoadingListener;
    private boolean loadingMoreEnabled = true;
    /**
     * Set when onLoadMore is fired and cleared by loadMoreComplete or setNoMore; while set, no
     * further load-more starts.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    /**
     * -1 means there is no reference Y yet for the next move.
     */
    private float mLastY = -1;
    /**
     * Kept so a running height animation can be cancelled by the next one.
     */
    private ValueAnimator mHeaderAnimator;

    public XRecyclerView(Context context) {
        super(context);
        setup(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        float density = getResources().getDisplayMetrics().density;
        // Truncated to whole pixels; for example, density 2.75 gives 154 px for 56 dp.
        mHeaderHeight = (int) (56 * density);
        mFooterHeight = (int) (48 * density);
        mHeaderViews = new ArrayList<>();
        mRefreshHeader = new StateView(context);
        setHeaderState(STATE_NORMAL);
        mFooter = new StateView(context);
        setFooterState(FOOTER_HIDDEN);
        // One observer is created here and moved between adapters by setAdapter.
        mDataObserver = new DataObserver();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public LoadingListener getLoadingListener() {
        return mLoadingListener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Disabling hides the footer at once; re-enabling shows nothing until the next scroll stop
        // triggers a load.
        if (!enabled) {
            setFooterState(FOOTER_HIDDEN);
        }
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // A new header shifts every data position by one, so the whole wrapper is refreshed.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the refreshing header and calls {@link LoadingListener#onRefresh()}. */
    public void refresh() {
        // Without a listener, refresh does nothing, not even show the header.
        if (mLoadingListener != null) {
            setHeaderState(STATE_REFRESHING);
            animateHeaderTo(mHeaderHeight, null);
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        setHeaderState(STATE_DONE);
        // The header is reset to normal only if this collapse ends without being cancelled, for
        // example by a new pull or refresh.
        animateHeaderTo(0, new Runnable() {
            @Override
            public void run() {
                setHeaderState(STATE_NORMAL);
            }
        });
        // A refresh clears the no-more flag, so the list may load more again.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        setFooterState(FOOTER_HIDDEN);
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        // The no-more footer appears only while load-more is enabled; otherwise it stays hidden.
        setFooterState(noMore && loadingMoreEnabled ? FOOTER_NO_MORE : FOOTER_HIDDEN);
    }

    /**
     * Position of the child in the user's adapter, or -1 for the refresh header, the added
     * headers and the footer.
     */
    public int getDataPosition(View child) {
        // Example with one added header: position 0 is the refresh header, 1 the added header, and
        // 2 gives data position 2 - 2 = 0.
        int position = getChildAdapterPosition(child);
        if (mWrapAdapter == null || position == NO_POSITION || mWrapAdapter.isFixed(position)) {
            return -1;
        }
        return position - mWrapAdapter.offset();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (mWrapAdapter != null) {
            // The old user adapter is unregistered first, or its notifications would keep reaching
            // the new wrapper.
            mWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        // Example: with span count 3, fixed rows take all 3 spans, and data rows ask the original
        // lookup using their data position.
        if (layout instanceof GridLayoutManager) {
            // Header and footer rows take the whole width; data rows keep the user's span sizes.
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // The user's lookup is captured before it is replaced, so data rows keep its span
            // sizes.
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mWrapAdapter == null) {
                        return 1;
                    }
                    return mWrapAdapter.isFixed(position) ? grid.getSpanCount()
                            : inner.getSpanSize(position - mWrapAdapter.offset());
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates do not change as the list content moves, so the deltas
                // measure the finger alone.
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a stored Y, for example right after a pointer change, starts from
                // zero delta.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (canPull()) {
                    int height = mRefreshHeader.getLayoutParams().height;
                    // The header grows on downward moves and shrinks while open; for example,
                    // height 100 with a delta of -30 becomes 85.
                    if (height > 0 || deltaY > 0) {
                        // Half the finger travel, so the header resists the pull.
                        mRefreshHeader.setHeight(Math.max(0, (int) (height + deltaY / 2)));
                        // Past the resting header height the state flips to release-to-refresh;
                        // back below, it returns to normal.
                        setHeaderState(mRefreshHeader.getLayoutParams().height > mHeaderHeight
                                ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                    }
                    // Returning early skips RecyclerView's own handling for this move.
                    if (mRefreshHeader.getLayoutParams().height > 0) {
                        // The pull is ours; the list itself must not scroll meanwhile.
                        return false;
                    }
                }
                break;
            // A finger being added or lifted resets the reference, so the jump between fingers is
            // not counted as a pull.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mLastY = -1;
                break;
            // Up, cancel and any other action end the pull: past the threshold it refreshes,
            // otherwise the header collapses.
            default:
                mLastY = -1;
                if (canPull()) {
                    if (mRefreshHeader.state == STATE_RELEASE_TO_REFRESH) {
                        setHeaderState(STATE_REFRESHING);
                        animateHeaderTo(mHeaderHeight, null);
                        if (mLoadingListener != null) {
                            mLoadingListener.onRefresh();
                        }
                    } else {
                        animateHeaderTo(0, null);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        // Load-more starts only when idle, with a listener, load-more enabled, no load running,
        // more data possible, no refresh in progress and a linear layout manager.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || isNoMore || mRefreshHeader.state == STATE_REFRESHING || !(lm instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        // The last row is the footer, which has no height while hidden: the last data row counts.
        if (lm.getChildCount() > 0 && last >= lm.getItemCount() - 2 && lm.getItemCount() > lm.getChildCount()) {
            // The flag is set before the callback, so a loadMoreComplete called inside onLoadMore
            // is not overwritten.
            isLoadingData = true;
            setFooterState(FOOTER_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    /** Pulling is possible while the refresh header row is laid out, i.e. the list is at its top. */
    private boolean canPull() {
        // No pulling while refreshing, so the header stays at its full height until
        // refreshComplete.
        return mRefreshHeader.getParent() != null && mRefreshHeader.state != STATE_REFRESHING;
    }

    private void setHeaderState(int state) {
        mRefreshHeader.state = state;
        // The spinner shows only while refreshing; in the other states only the text changes.
        mRefreshHeader.progress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        mRefreshHeader.text.setText(HEADER_TEXTS[state]);
    }

    private void setFooterState(int state) {
        mFooter.state = state;
        mFooter.progress.setVisibility(state == FOOTER_LOADING ? VISIBLE : GONE);
        mFooter.text.setText(state == FOOTER_NO_MORE ? "没有更多了" : "正在加载...");
        // A hidden footer stays a row but takes zero height.
        mFooter.setHeight(state == FOOTER_HIDDEN ? 0 : mFooterHeight);
    }

    private void animateHeaderTo(int height, final Runnable end) {
        if (mHeaderAnimator != null) {
            // Only one header animation runs at a time; the new one starts from the current
            // height, so an interruption continues smoothly.
            mHeaderAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(mRefreshHeader.getLayoutParams().height, height);
        mHeaderAnimator = animator;
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRefreshHeader.setHeight((Integer) animation.getAnimatedValue());
            }
        });
        if (end != null) {
            // onAnimationEnd also runs after a cancel, so the flag keeps the end action for
            // animations that finish normally.
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        end.run();
                    }
                }
            });
        }
        animator.start();
    }

    /** Header / footer row: a progress spinner and a status text, with an adjustable height. */
    private static class StateView extends LinearLayout {
        final ProgressBar progress;
        final TextView text;
        /**
         * Holds a header or a footer state constant, depending on which row this is.
         */
        int state;

        StateView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            text = new TextView(context);
            // The 8 dp start padding separates the text from the spinner.
            text.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
            addView(progress);
            addView(text);
            // Full width and zero height, so the row stays invisible until a height is set;
            // setHeight relies on these params existing.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        void setHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    private class WrapAdapter extends RecyclerView.Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        /**
         * The refresh header plus the added headers; for example, 2 added headers give 3.
         */
        int offset() {
            return 1 + mHeaderViews.size();
        }

        boolean isFixed(int position) {
            // Example: offset 3 with 10 data rows makes positions 0 to 2 and 13 fixed.
            return position < offset() || position >= offset() + adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // The footer row always counts, even while hidden, so an empty adapter with no headers
            // still gives 2 rows.
            return offset() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                // Position 1 maps to TYPE_HEADER_BASE, position 2 to the next type, and so on.
                return TYPE_HEADER_BASE + position - 1;
            }
            int dataPosition = position - offset();
            return dataPosition < adapter.getItemCount() ? adapter.getItemViewType(dataPosition) : TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                // The one header view and the one footer view are handed out as they are, not
                // inflated per holder.
                view = mRefreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                view = mFooter;
            } else if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
                view = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
                // A header view without params spans the full width and wraps its content.
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } else {
                // Data view types go to the user's adapter, which creates its own holder.
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // ViewHolder is abstract, so an empty anonymous subclass holds the fixed rows.
            return new ViewHolder(view) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Fixed rows are not bound, because their content comes from the state setters and the
            // added views themselves.
            if (!isFixed(position)) {
                adapter.bindViewHolder(holder, position - offset());
            }
        }

        /** A row's adapter position, as its own adapter sees it, is past the headers. */
        @Override
        public int findRelativeAdapterPositionIn(@NonNull Adapter<? extends ViewHolder> a, @NonNull ViewHolder holder,
                int localPosition) {
            // Example: with offset 2, a data holder at wrapper position 5 is at position 3 in the
            // user's adapter.
            return a == adapter ? localPosition - offset() : super.findRelativeAdapterPositionIn(a, holder, localPosition);
        }
    }

    /** Forwards the user's adapter notifications to the wrapper, shifted past the headers. */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            if (mWrapAdapter != null) {
                // Each range is shifted by offset(); for example, an insert at data position 0
                // with one added header becomes wrapper position 2.
                mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.offset(), itemCount, payload);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.offset(), itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.offset(), itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyItemMoved(fromPosition + mWrapAdapter.offset(), toPosition + mWrapAdapter.offset());
            }
        }
    }
}
