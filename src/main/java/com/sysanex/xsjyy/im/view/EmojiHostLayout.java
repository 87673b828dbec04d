/*
 * Shows the full expression list as horizontally paged grids of at most 15 items each, with a dot
 * indicator near the bottom. init sets up the indicator and an adapter over mDataList that turns
 * each page's sublist into its own EmojiHostRcv. Each time the view is attached,
 * onAttachedToWindow fetches the list from EmojiRepository, splits it into pages, refills
 * mDataList in place and notifies the adapter. onMeasure fixes the height so there is room for the
 * indicator's bottom margin, which equals the status bar height.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.emoji.EmojiRepository;
import com.sysanex.xsjyy.data.emoji.Expression;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.vp.BaseUltraViewPager;
import com.galbevo.scaffold.view.vp.BasePagerAdapter;
import com.galbevo.scaffold.view.vp.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class EmojiHostLayout extends BaseUltraViewPager<List<Expression>> {

    /**
     * Page size used when chunking: 37 expressions become pages of 15, 15 and 7.
     */
    private static final int PER_PAGE_MAX_COUNT = 15;

    public EmojiHostLayout(Context context) {
        super(context);
        init();
    }

    public EmojiHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiHostLayout(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void init() {
        super.init();

        setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);

        // 设置指示器
        initIndicator();
        // The dots are spaced 8dp apart with a 3dp radius, and the white dot marks the current
        // page.
        int indicatorSpacing = DensityUtils.dpToPx(getContext(), 8);
        // The bottom margin is the status bar height, the same amount onMeasure adds to the fixed
        // height, so the dots stay inside the 248dp content area.
        getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.WHITE)
                .setNormalColor(getResources().getColor(R.color.banner_indicator_unselected))
                .setIndicatorRadius(
                        (int)
                                TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        3,
                                        getResources().getDisplayMetrics()))
                .setItemSpacing(indicatorSpacing)
                .setMargin(
                        0,
                        0,
                        0,
                        DensityUtils.getStatusBarHeight(getContext()));
        getIndicator().setGravity(Gravity.BOTTOM | Gravity.CENTER);
        // Called last, once every indicator setting above has been chained.
        getIndicator().build();

        // Non-looping, so the first and last pages are real ends.
        setInfiniteLoop(false);
        // The adapter holds mDataList itself, so later updates must change that same list and call
        // notifyDataSetChanged rather than assign a new list.
        mAdapter =
                new BasePagerAdapter<List<Expression>>(getContext(), mDataList) {
                    @Override
                    protected View instantiateView(int i) {
                        List<Expression> expressionList = getItem(i);

                        // Every instantiated page gets a fresh grid that is filled with that
                        // page's sublist.
                        BaseRecyclerView<Expression> recyclerView =
                                new EmojiHostRcv(EmojiHostLayout.this.getContext());
                        recyclerView.updateData(expressionList);

                        return recyclerView;
                    }
                };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fetch runs on every attach, so a view that is detached and attached again reloads
        // its pages.
        EmojiRepository.getInstance()
                .getAllExpressionList(
                        new ListCallback<Expression>() {
                            @Override
                            public void onSuccess(List<Expression> expressionList) {
                                List<List<Expression>> sourceList = new ArrayList<>();
                                List<Expression> perPageList = null;
                                for (int i = 0; i < expressionList.size(); i++) {
                                    // Indices 0, 15, 30 … open a new page, and index 0 always
                                    // opens the first one, so perPageList is set before the first
                                    // add.
                                    boolean isNewPage = i % PER_PAGE_MAX_COUNT == 0;
                                    if (isNewPage) {
                                        perPageList = new ArrayList<>();
                                        sourceList.add(perPageList);
                                    }
                                    perPageList.add(expressionList.get(i));
                                }
                                // Clearing and refilling keeps the adapter's list reference valid,
                                // and an empty result leaves the pager with no pages.
                                mDataList.clear();
                                mDataList.addAll(sourceList);
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(int code, String errorMsg) {
                            }
                        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec from the parent is ignored and the width spec is passed through. At
        // density 3 with a 72px status bar, the exact height is 744 + 72 = 816px.
        int statusBarHeight = DensityUtils.getStatusBarHeight(getContext());
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        DensityUtils.dpToPx(getContext(), 248) + statusBarHeight,
                        MeasureSpec.EXACTLY));
    }
}
