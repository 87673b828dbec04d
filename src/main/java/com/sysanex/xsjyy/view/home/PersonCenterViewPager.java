/*
 * Horizontal banner pager with no infinite loop. It is backed by a BannerPagerAdapter over its own
 * banners list. updateData refills that list and notifies the inner ViewPager's adapter.
 */
package com.sysanex.xsjyy.view.home;

import android.content.Context;
import android.util.AttributeSet;

import com.sysanex.xsjyy.data.banner.Banner;
import com.galbevo.scaffold.view.vp.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 个人中心广告位
 */

public class PersonCenterViewPager extends UltraViewPager {
    protected List<Banner> banners = new ArrayList<>();
    protected BannerPagerAdapter adapter;

    public PersonCenterViewPager(Context context) {
        super(context);
        init();
    }

    protected void init() {
        setScrollMode(ScrollMode.HORIZONTAL);
        adapter = new BannerPagerAdapter(getContext(), banners);
        setAdapter(adapter);
        setInfiniteLoop(false);
        setAutoScroll(0);
    }

    /**
     * Clearing and then adding keeps the same list instance that was given to the adapter in init.
     * The notify then makes BannerPagerAdapter rebuild every page, because it returns
     * POSITION_NONE.
     */
    public void updateData(List<Banner> bannerList) {
        banners.clear();
        banners.addAll(bannerList);
        getViewPager().getAdapter().notifyDataSetChanged();
    }

    public PersonCenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonCenterViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
