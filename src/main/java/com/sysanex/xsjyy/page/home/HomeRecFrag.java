/*
 * Recommended tab of the home screen. It shows a recommended user list whose items open that
 * user's personal center, refreshed on every resume. It also shows a channel pager whose adapter
 * is built once the pager reports how many channels it has. Each page is titled by its channel
 * name and holds a RoomListView for one specific title or a RoomListRcv for every other, both set
 * to the channel's id when there is one. Selecting a page scrolls the horizontal tab strip so the
 * chosen tab comes into view.
 */
package com.sysanex.xsjyy.page.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.room.Channel;
import com.sysanex.xsjyy.page.BaseFragment;
import com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterActivity;
import com.sysanex.xsjyy.view.home.RoomChannelViewPager;
import com.sysanex.xsjyy.view.room.RecommendUserList;
import com.sysanex.xsjyy.view.room.RoomListRcv;
import com.sysanex.xsjyy.view.room.RoomListView;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.view.tab.SlidingTabLayout;
import com.galbevo.scaffold.view.vp.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeRecFrag extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private BaseFragment[] fragments;
    private RoomChannelViewPager channelViewPager;
    private HorizontalScrollView tabScrollView;
    private RecommendUserList recommendUserList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_rec_frag, container, false);
        tabLayout = view.findViewById(R.id.home_room_tab);
        recommendUserList = view.findViewById(R.id.home_recommend_user_list);
        recommendUserList.setOnItemClickListener((data, pos) -> {
            PersonalCenterActivity.launchFromFragment(HomeRecFrag.this, false, data.getUid());
        });
        channelViewPager = view.findViewById(R.id.home_room_vp);
        tabScrollView = view.findViewById(R.id.home_room_hsv);
        initData();
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        recommendUserList.refresh();
    }

    private void initData() {
        fragments = new BaseFragment[5];
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new RoomListFrag();
        }
    }

    private void initView() {
        // Only onPageSelected does work; it keeps the selected tab in view.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                scrollTabIntoView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setCustomTabView(R.layout.room_label_tab_item, null);
        // The adapter is built only once the channel count is known, because titles and page views
        // look up channels by position.
        channelViewPager.setChannelReadyListener(channelSize -> {
            // Only the list's length is tied to the channels; getPageTitle and instantiateView
            // look up data through getChannel(position) and never read the list entries.
            List<Integer> list = new ArrayList<>(channelSize);
            for (int i = 0; i < channelSize; i++) {
                list.add(1);
            }
            channelViewPager.setAdapter(new BasePagerAdapter<Integer>(getContext(), list) {
                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    Channel channel = channelViewPager.getChannel(position);
                    // A missing channel or name yields an empty title, never null, so the String
                    // cast and equals check in instantiateView always get a value.
                    if (channel != null && channel.getChannel_name() != null) {
                        return channel.getChannel_name();
                    }
                    return "";
                }

                @Override
                protected View instantiateView(int position) {
                    String s = (String) getPageTitle(position);
                    // The page type is chosen by exact title match: only the channel with this
                    // name gets a RoomListView, and every other page gets a RoomListRcv.
                    if (s != null && s.equals("邂逅")) {
                        RoomListView roomListView = new RoomListView(HomeRecFrag.this.getContext());
                        Channel channel = channelViewPager.getChannel(position);
                        if (channel != null) {
                            // A null or empty channel id leaves the view's channel id unset.
                            if (!TextUtils.isEmpty(channel.getChannel_id())) {
                                roomListView.setChannelId(channel.getChannel_id());
                            }
                        }
                        return roomListView;
                    }
                    RoomListRcv rcv = new RoomListRcv(HomeRecFrag.this.getContext());
                    Channel channel = channelViewPager.getChannel(position);
                    if (channel != null) {
                        if (!TextUtils.isEmpty(channel.getChannel_id())) {
                            rcv.setChannelId(channel.getChannel_id());
                        }
                    }
                    return rcv;
                }
            });
            // The tab strip is bound only after the adapter exists, with page 0 selected.
            tabLayout.setViewPager(channelViewPager, 0);
        });
    }

    private void scrollTabIntoView(int position) {
        int tabCount = tabLayout.getChildCount();
        if (tabCount == 0) {
            return;
        }
        // Out-of-range positions are ignored, so a page index with no matching tab child scrolls
        // nothing.
        if (position < 0 || position >= tabCount) {
            return;
        }
        View view = tabLayout.getChildAt(position);
        if (view == null) {
            return;
        }
        int left = view.getLeft();
        int screenWidth = DensityUtils.getScreenWidth(getContext());
        // midScreen is one third of the screen width. On a 1080 px screen it is 360, so a tab with
        // its left edge at 500 scrolls the strip to x = 500, while a tab at 300 scrolls it back to
        // 0.
        int midScreen = screenWidth / 3;
        if (left > midScreen) {
            tabScrollView.scrollTo(left, 0);
        } else {
            tabScrollView.scrollTo(0, 0);
        }
    }
}
