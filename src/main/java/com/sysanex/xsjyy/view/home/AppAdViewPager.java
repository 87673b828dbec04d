/*
 * Home-screen banner carousel. Each time it is attached to a window, it asks the shared banner
 * repository for the index banner list and passes the result to the inherited updateData. If the
 * request fails, the server message is shown as a toast.
 */
package com.sysanex.xsjyy.view.home;

import android.content.Context;
import android.util.AttributeSet;

import com.sysanex.xsjyy.data.banner.Banner;
import com.sysanex.xsjyy.data.banner.BannerRepository;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.view.common.BannerView;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

/**
 * @Description: home界面顶部广告位
 */

public class AppAdViewPager extends BannerView {
    /**
     * The same callback instance is reused across attaches, so every attach cycle starts a fresh
     * fetch that replaces the banners on screen.
     */
    private ListCallback<Banner> bannerCallback = new ListCallback<Banner>() {
        @Override
        public void onFailed(int code, String msg) {
            ToastUtil.show(msg);
        }

        @Override
        public void onSuccess(List<Banner> list) {
            updateData(list);
        }
    };

    public AppAdViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BannerRepository.getInstance().getIndexBannerList(bannerCallback);
    }

    public AppAdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppAdViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
