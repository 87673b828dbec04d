/*
 * Top home screen. It inflates the layout, adds status bar height padding, and binds a sliding tab
 * strip to a ViewPager that holds a single recommended page, HomeRecFrag. The search button opens
 * HomeSearchActivity. The enter-room button checks the cached user for real-name authentication.
 * Without it, a dialog under the tag "realname" offers to go authenticate. With it, or after
 * cancelling that dialog, MainActivity's view model is asked to create a default room.
 */
package com.sysanex.xsjyy.page.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.page.BaseFragment;
import com.sysanex.xsjyy.page.common.RealnameAc;
import com.sysanex.xsjyy.page.home.search.HomeSearchActivity;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.galbevo.scaffold.page.BaseDialog;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.tab.SlidingTabLayout;

public class HomeFrag extends BaseFragment {

    private ImageButton searchButton;
    private ImageButton enterRoomButton;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles;
    private BaseFragment[] fragments;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_frag, container, false);
        StatusBarUtil.addStatusbarHeight(getContext(), view);
        tabLayout = view.findViewById(R.id.home_tab);
        searchButton = view.findViewById(R.id.home_search);
        enterRoomButton = view.findViewById(R.id.home_enter_room);
        viewPager = view.findViewById(R.id.home_vp);
        // initData must run before initView, because the adapter set up there reads the fragments
        // and titles arrays.
        initData();
        initView();
        // The returned model is discarded; the call only obtains the HomeViewModel scoped to this
        // fragment, creating it if needed.
        getViewModel();

        return view;
    }

    private void initData() {
        // The pager has one page; getCount uses fragments.length and getPageTitle indexes titles
        // by the same position, so both arrays must grow together.
        fragments = new BaseFragment[1];
        fragments[0] = new HomeRecFrag();
        titles = new String[]{
                getString(R.string.rec),
        };
    }

    private void initView() {
        searchButton.setOnClickListener(v -> HomeSearchActivity.start(getActivity()));
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setCustomTabView(R.layout.tab_item, null);
        // Binding after setAdapter lets the strip build its tabs from the adapter, with page 0
        // selected.
        tabLayout.setViewPager(viewPager, 0);
        enterRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo info = UserInfoCache.getInstance().getUserInfo();
                // A missing cached user is treated the same as a user without real-name
                // authentication.
                if (info == null || !info.isRead_name_auth()) {
                    String content = getString(R.string.realname_input_hint);
                    String cancel = getString(R.string.base_dialog_cancel);
                    String confirm = getString(R.string.realname_go);
                    BaseDialog dialog = BaseDialog.newInstance(content, cancel, confirm);
                    dialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling closes the dialog and still goes on to refreshMainTab, so
                            // room creation proceeds even though authentication was skipped.
                            FragmentUtils.popFragment(getFragmentManager(), "realname");
                            refreshMainTab();
                        }
                    });
                    dialog.setConfirmClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirming opens the real-name page and closes the dialog without
                            // creating a room.
                            RealnameAc.start(getSelf());
                            FragmentUtils.popFragment(getFragmentManager(), "realname");
                        }
                    });
                    // Both buttons pop the dialog by this same "realname" tag.
                    FragmentUtils.addFragment(dialog, getFragmentManager(), "realname");
                } else {
                    refreshMainTab();
                }
            }
        });
    }

    private void refreshMainTab() {
        // Clicks can land after the host is gone, so a null or destroyed host skips the call; the
        // cast requires the host to be a MainActivity.
        if (hostActivity != null && !hostActivity.isDestroyed()) {
            ((MainActivity) hostActivity)
                    .getViewModel()
                    .createDefaultRoom();
        }
    }

    private HomeViewModel getViewModel() {
        return ViewModelProviders.of(this).get(HomeViewModel.class);
    }

}
