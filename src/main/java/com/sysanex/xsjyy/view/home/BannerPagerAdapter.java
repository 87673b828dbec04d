/*
 * Pager adapter that inflates one ad item layout per page and loads that banner's picture URL into
 * the page image, with a default ad drawable as the placeholder.
 */
package com.sysanex.xsjyy.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.banner.Banner;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.vp.BasePagerAdapter;

import java.util.List;

public class BannerPagerAdapter extends BasePagerAdapter<Banner> {
    public BannerPagerAdapter(Context context, List<Banner> list) {
        super(context, list);
    }

    @Override
    protected View instantiateView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.person_center_ad_item, null);
        ImageView imageView = view.findViewById(R.id.ad_item_content);
        String imgUrl = null;
        Banner banner = getItem(position);
        if (banner != null) {
            imgUrl = banner.getPic_url();
        }
        ImageLoader.load(mContext, imgUrl, imageView, R.drawable.default_ad);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes ViewPager treat every existing page as removed on
        // notifyDataSetChanged. All pages are then rebuilt from the current list, for example
        // after PersonCenterViewPager.updateData.
        return POSITION_NONE;
    }
}
