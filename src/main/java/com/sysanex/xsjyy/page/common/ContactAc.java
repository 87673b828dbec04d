/*
 * Contacts screen with three tabs of follow lists: friend, watch and fan. Each tab is a
 * FollowListView built up front. When a page finishes loading, it stores its item count in
 * tabCounts, and the title caption and empty view are redrawn from that array whenever the count
 * or the selected tab changes. After the activity has been stopped and is resumed, every page
 * reloads, with the visible one first. The intent extra "type" picks the first tab shown.
 */
package com.sysanex.xsjyy.page.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.home.search.HomeSearchActivity;
import com.sysanex.xsjyy.view.common.FollowListView;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.tab.SlidingTabLayout;
import com.galbevo.scaffold.view.tab.indicator.TabIndicator;
import com.galbevo.scaffold.view.vp.BasePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactAc extends NetworkAwareActivity {
    private TitleLayout titleLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private View emptyView;

    /**
     * Built in initView. Its positions index tabTitles and pages, which both hold three entries.
     */
    private BasePagerAdapter pagerAdapter;
    private String[] tabTitles;
    /**
     * Index matches the tab position. -1 means the page has not reported a count yet.
     */
    private int[] tabCounts;

    private List<FollowListView> pages;
    private LinearLayout searchEntry;
    /**
     * Set in onStop and used up in the next onResume, so only a return from the background or
     * another screen triggers a reload.
     */
    private boolean pendingRefresh;

    private void initView() {
        pagerAdapter = new BasePagerAdapter<Integer>(getActivity(), Arrays.asList(1, 2, 3)) {
            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            @Override
            protected View instantiateView(int position) {
                return pages.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setCustomTabView(R.layout.tab_item, null);
        // The indicator is sized by the number of tab titles, which must match the three pages.
        tabLayout.setSelectedIndicator(new TabIndicator(getActivity(), tabTitles.length));

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateCaption(position);
                updateEmptyView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Defaults to 0, the friend tab, when the caller gives no type.
        int type = getIntent().getIntExtra("type", 0);
        tabLayout.setViewPager(viewPager, type);

        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSearchActivity.start(getActivity());
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_ac);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white));

        titleLayout = findViewById(R.id.contact_titlelayout);
        tabLayout = findViewById(R.id.contact_tab);
        searchEntry = findViewById(R.id.contact_child_search);
        viewPager = findViewById(R.id.contact_vp);
        emptyView = findViewById(R.id.contact_none);

        tabTitles = new String[]{getString(R.string.friend), getString(R.string.watch), getString(R.string.fan)};
        // All three start at -1, so captions show the bare title until each page reports.
        tabCounts = new int[]{-1, -1, -1};

        pages = new ArrayList<>(tabTitles.length);
        pages.add(createPage(0));
        pages.add(createPage(1));
        pages.add(createPage(2));

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped on the first onResume after onCreate, because the flag starts false and is only
        // set in onStop.
        if (pendingRefresh) {
            pendingRefresh = false;

            // 优先加载当前页面
            int pos = viewPager.getCurrentItem();
            pages.get(pos).refreshData();

            // Example: if tab 1 is current, it reloads first and then tabs 0 and 2. If tab 0 or 2
            // is current, the other one of those two is left without a reload.
            if (pos == 0 || pos == 2) {
                pages.get(1).refreshData();
            } else {
                pages.get(0).refreshData();
                pages.get(2).refreshData();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        pendingRefresh = true;
    }

    /**
     * 创建指定类型的列表页，数据刷新后若是当前页则更新标题和空视图
     */
    private FollowListView createPage(final int type) {
        FollowListView view = new FollowListView(getActivity());
        view.setType(type);
        view.setDataRefreshedListener(new FollowListView.OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(int count) {
                // The count is stored even for a hidden tab, so selecting that tab later shows it
                // at once.
                tabCounts[type] = count;
                // Only the visible tab may change the shared caption and empty view.
                if (viewPager.getCurrentItem() == type) {
                    updateCaption(type);
                    updateEmptyView(type);
                }
            }
        });

        return view;
    }

    private void updateCaption(int position) {
        int count = tabCounts[position];
        // Example: a count of 5 for the fan tab gives "<fan title>(5)", and -1 gives the bare
        // title.
        if (count == -1) {
            titleLayout.setCaption(tabTitles[position]);
        } else {
            titleLayout.setCaption(tabTitles[position] + "(" + count + ")");
        }
    }

    private void updateEmptyView(int position) {
        // Both 0 and the unloaded -1 show the empty view. Only a positive count hides it.
        if (tabCounts[position] > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * type becomes the initial tab index read in initView, so it should be 0, 1 or 2.
     */
    public static void start(Fragment fragment, int type) {
        Intent intent = new Intent(fragment.getContext(), ContactAc.class);
        intent.putExtra("type", type);
        fragment.startActivity(intent);
    }
}
