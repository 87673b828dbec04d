package com.sysanex.xsjyy.view.room;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hapin.xiaoshijie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical stack showing queued items, at most two at a time. Each item slides in from the left,
 * stays two seconds, then fades out to make room for the next.
 */
public abstract class QueuedItemView<T> extends LinearLayout {
    private List<T> items = new ArrayList<>();
    private Handler handler;

    public QueuedItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.setting_item_divider));

        handler = new Handler();
    }

    protected abstract View createItemView(T t);

    public QueuedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QueuedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Precondition: items is not empty. Both callers check this before calling.
     */
    private void showNextItem() {
        // Dequeue the item.
        T item = items.get(0);
        items.remove(0);

        View itemView = createItemView(item); // Create the item view

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(itemView, params); // Add the item view to the container.

        // Measures with UNSPECIFIED specs so the width is known before layout. That width is the
        // slide start offset: a 200px wide view starts at x = -200.
        itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "x",
                -itemView.getMeasuredWidth(), 0);
        animator.setDuration(300);
        animator.start();

        // FadeOut and removeSelf it after 2 seconds.
        handler.postDelayed(new FadeOutRunnable(this, itemView), 2000);
    }

    public void enqueue(T item) {
        // Caps the backlog. Once more than ten items are waiting, new ones are dropped.
        if (items.size() > 10) return;

        items.add(item);
        // Shows the item at once only while fewer than two views are on screen. Otherwise it waits
        // until a fade-out calls resumeQueue.
        if (getChildCount() < 2) showNextItem();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops pending items and delayed fade-outs so none of them run against a detached view,
        // and the items on screen that those fade-outs would have removed, so a reattached view
        // shows new items again.
        items.clear();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view != null) view.clearAnimation();
        }
        removeAllViews();
    }

    final void resumeQueue() {
        if (items.size() > 0) showNextItem();
    }
}
