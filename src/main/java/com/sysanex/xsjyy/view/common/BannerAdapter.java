/*
 * Builds one pager page per banner. Each page inflates an item layout and loads the banner's
 * picture, with a default placeholder. Tapping the page opens the banner's jump link in a web
 * page, started from the current foreground activity.
 */
package com.sysanex.xsjyy.view.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.banner.Banner;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.page.common.WebAc;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.view.vp.BasePagerAdapter;

import java.util.List;

public class BannerAdapter extends BasePagerAdapter<Banner> {
    public BannerAdapter(Context context, List<Banner> dataList) {
        super(context, dataList);
    }

    @Override
    protected View instantiateView(int position) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.ad_item, null);
        ImageView content = view.findViewById(R.id.ad_item_content);
        final Banner banner = getItem(position);
        // A null item still yields a page: the loader gets a null url along with the default_ad
        // drawable as its placeholder.
        String url = (banner != null) ? banner.getPic_url() : null;
        ImageLoader.load(mContext, url, content, R.drawable.default_ad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (banner != null) ? banner.getJump_url() : null;
                if (!TextUtils.isEmpty(url)) {
                    // The link is started from the foreground activity rather than from mContext.
                    // An empty jump url or no current activity makes the tap do nothing.
                    Activity activity = AppManager.getInstance().getCurrentActivity();
                    if (activity != null) {
                        WebAc.start(activity, url);
                    }
                }
            }
        });
        return view;
    }
}
