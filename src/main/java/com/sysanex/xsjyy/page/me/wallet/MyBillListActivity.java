/*
 * Shows the user's bill history as tabbed pages, one MyBillListFragment per bill type, in a
 * ViewPager under a sliding tab strip. initData picks two pages for the union variant or four for
 * the regular one, with matching titles, and reads the starting tab from the "index" extra.
 * initView then builds the adapter, the page listener and the tab bar. onCreate must find the
 * views before initData sets the title, and initData must fill fragments before initView reads it.
 * Selecting a page updates the title and scrolls the tab strip. The calendar button sends a chosen
 * start date to the fragment on screen.
 */
package com.sysanex.xsjyy.page.me.wallet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.BaseFragment;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.tab.SlidingTabLayout;
import com.galbevo.scaffold.view.tab.indicator.TabIndicator;

import java.util.Calendar;

public class MyBillListActivity extends NetworkAwareActivity {

    private TextView titleView;
    private ImageButton backButton;
    private ViewPager viewPager;
    private ImageView calendarButton;
    private SlidingTabLayout tabLayout;
    private HorizontalScrollView tabScrollView;

    /**
     * From the "index" extra, default 0; passed to setViewPager as the tab selected first.
     */
    private int tabIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        backButton = findViewById(R.id.title_layout_back);

        calendarButton = findViewById(R.id.iv_to_calender);
        calendarButton.setOnClickListener(v -> showDatePicker());
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        titleView = findViewById(R.id.title_layout_title);
        tabScrollView = findViewById(R.id.my_bill_hsv);
        titleView.setTextAppearance(this, R.style.H5_Black_High_Left);
        initData();
        initView();
    }

    /**
     * Filled by initData; instantiateItem may replace an entry with the instance the fragment
     * manager actually attached.
     */
    private BaseFragment[] fragments;

    private String[] tabTitles;

    private void initData() {
        tabIndex = getIntent().getIntExtra("index", 0);
        isUnion = getIntent().getBooleanExtra("gonghui", false);
        // The number given to newInstance picks each page's bill type; its position in the array
        // must match the same position in tabTitles.
        if (isUnion) {
            fragments = new BaseFragment[2];
            fragments[0] = MyBillListFragment.newInstance(2);
            fragments[1] = MyBillListFragment.newInstance(1);

            tabTitles = new String[]{getString(R.string.my_bill_tab_recharge), getString(R.string.my_bill_tab_exchange)};
        } else {
            fragments = new BaseFragment[4];
            fragments[0] = MyBillListFragment.newInstance(3);
            fragments[1] = MyBillListFragment.newInstance(4);
            fragments[2] = MyBillListFragment.newInstance(5);
            fragments[3] = MyBillListFragment.newInstance(6);

            tabTitles = new String[]{getString(R.string.my_bill_tab_recharge),
                    getString(R.string.my_bill_tab_present),
                    getString(R.string.my_bill_tab_receiving_gifts),
                    getString(R.string.my_bill_tab_withdraw)};
        }
        // The title starts as the first tab's title; onPageSelected replaces it whenever the page
        // changes.
        titleView.setText(tabTitles[0]);
    }

    private void initView() {
        // 策略为PagerAdapter保留的Fragment数量。超过数量的话Viewpager会回调Adapter的destroyItem方法，销毁页面。
        viewPager.setOffscreenPageLimit(fragments.length);
        // fragments holds the pager's pages; instantiateItem stores the instance actually attached,
        // which may be one restored by the fragment manager. Since all of them are kept
        // alive, fragments[i] is always the page on screen. showDatePicker relies on that.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                fragments[position] = (BaseFragment) item;
                return item;
            }

            @NonNull
            @Override
            public androidx.fragment.app.Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for the
                // position, so this gives the instance created in initData.
                return fragments[position];
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleView.setText(tabTitles[position]);
                scrollTabToIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setCustomTabView(R.layout.tab_item, null);
        // The indicator is sized to the page count, two or four.
        tabLayout.setSelectedIndicator(new TabIndicator(this, fragments.length));
        // Must come after setAdapter, since the tab strip reads its pages and titles from the
        // pager.
        tabLayout.setViewPager(viewPager, tabIndex);

        backButton.setOnClickListener(view -> onBackPressed());
    }

    private boolean isUnion;

    public static void startUnion(Activity activity) {
        startUnion(activity, 0);
    }

    private void showDatePicker() {
        Calendar cd = Calendar.getInstance();
        DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are 0-based, so month + 1 is used, and month < 9 pads months 1
                // to 9. Month index 2 with day 5 gives "year-03-05 00:00:00".
                String month1 = month < 9 ? "0" + (month + 1) : String.valueOf(month + 1);
                String day1 = day <= 9 ? "0" + day : String.valueOf(day);
                String s = year + "-" + month1 + "-" + day1 + " 00:00:00";
                // The cast holds because initData only creates MyBillListFragment pages; the
                // current item indexes the same fragments array.
                MyBillListFragment frag = (MyBillListFragment) fragments[viewPager.getCurrentItem()];
                frag.setStartDate(s);
            }
        }, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE));
        dlg.show();
    }

    /**
     * Regular variant, opened on the first tab.
     */
    public static void start(Activity activity) {
        start(activity, 0);
    }

    public static void startUnion(Activity activity, int index) {
        Intent intent = new Intent(activity, MyBillListActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("gonghui", true);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, int index) {
        Intent intent = new Intent(activity, MyBillListActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("gonghui", false);
        activity.startActivity(intent);
    }

    private void scrollTabToIndex(int index) {
        int itemCount = tabLayout.getChildCount();
        // The tab strip's child count serves as the tab count; an empty strip or an out-of-range
        // index does nothing.
        if (itemCount == 0 || index < 0 || index >= itemCount)
            return;

        View item = tabLayout.getChildAt(index);
        if (item != null) {
            // paddingLeft holds the tab's left edge from getLeft, measured within tabLayout.
            int paddingLeft = item.getLeft();
            // For example, on a 1080-pixel-wide screen the threshold is 360: a tab whose left edge
            // is at 500 scrolls the strip to 500, and one at 200 scrolls it back to 0.
            if (paddingLeft > DensityUtils.getScreenWidth(getActivity()) / 3) { // 超过屏宽1/3则按下标跳转（把超过的页面往左滚动）
                tabScrollView.scrollTo(paddingLeft, 0);
            } else { // 不超过则跳到0
                tabScrollView.scrollTo(0, 0);
            }
        }
    }
}
