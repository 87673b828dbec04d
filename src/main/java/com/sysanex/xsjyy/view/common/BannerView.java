/*
 * Sets up a horizontal banner pager that loops without end, scrolls on its own and shows a page
 * indicator. It is backed by a BannerAdapter that shares this view's own data list. updateData
 * replaces that list's contents in place and notifies the adapter, so new banners appear without
 * creating a new adapter.
 */
package com.sysanex.xsjyy.view.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.banner.Banner;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.view.vp.BasePagerAdapter;
import com.galbevo.scaffold.view.vp.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends UltraViewPager {
    protected BasePagerAdapter mAdapter;
    /**
     * Created at declaration, so it exists before init() hands it to the adapter. updateData must
     * clear and refill this same instance; assigning a new list would leave the adapter reading
     * the old one.
     */
    protected List<Banner> mDataList = new ArrayList<>();

    public BannerView(Context context) {
        super(context);
        init();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        setAdapter(new BannerAdapter(getContext(), mDataList));
        initIndicator();
        initAppIndicator();
        // Called only after initAppIndicator has set the icons, padding, margin and gravity, so
        // the indicator is built with them.
        getIndicator().build();
        setInfiniteLoop(true);
        setAutoScroll(5 * 1000);
    }

    protected void initAppIndicator() {
        // radius (4dp) becomes the gap between indicator icons, and size (12dp) becomes the right
        // and bottom margins that hold the indicator off the bottom-right corner.
        int radius = DensityUtils.dp2px(getContext(), 4.0F);
        int size = DensityUtils.dp2px(getContext(), 12.0F);
        getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusIcon(BitmapFactory.decodeResource(getResources(), R.drawable.banner_selected))
                .setNormalIcon(BitmapFactory.decodeResource(getResources(), R.drawable.banner_unselected))
                .setIndicatorPadding(radius)
                .setMargin(0, 0, size, size);
        getIndicator().setGravity(Gravity.END | Gravity.BOTTOM);
    }

    public void updateData(List<Banner> list) {
        mDataList.clear();
        // A null list throws here after the old banners were already cleared, and the adapter is
        // not notified.
        mDataList.addAll(list);
        getViewPager().getAdapter().notifyDataSetChanged();
    }
}
