/*
 * Post plaza page. Three PostListFragment tabs use list tags 3, 4 and 5 (all, selected, followed),
 * the same tags PostListViewModel posts those lists under. Tapping the avatar opens the current
 * user's own post list. The new-post button starts PostPublishActivity with request code 7011;
 * when it returns RESULT_OK while the first tab is showing, that tab reloads. The avatar is
 * reloaded from cached user info on every resume and whenever the fragment is shown again.
 */
package com.sysanex.xsjyy.page.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.page.BaseFragment;
import com.sysanex.xsjyy.page.discovery.post.PostListActivity;
import com.sysanex.xsjyy.page.discovery.post.PostListFragment;
import com.sysanex.xsjyy.page.discovery.post.PostPublishActivity;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.tab.SlidingTabLayout;
import com.galbevo.scaffold.view.tab.indicator.TabIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomePostPlazaFragment extends BaseFragment {
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ImageButton newPostButton;
    private CircleImageView avatarView;

    private String[] titles;
    private BaseFragment[] fragments;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7011 matches the code passed to PostPublishActivity.start below; only a successful
        // return triggers a refresh.
        if (requestCode == 7011 && resultCode == Activity.RESULT_OK) {
            // 刷新
            if (viewPager.getCurrentItem() == 0) {
                // Slot 0 always holds a PostListFragment, and instantiateItem keeps it pointing at
                // the fragment the pager actually shows; the other tabs are not refreshed.
                PostListFragment fragment = (PostListFragment) fragments[0];
                fragment.refreshList();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_post_plaza, container, false);
        StatusBarUtil.addStatusbarHeight(getContext(), view);
        avatarView = view.findViewById(R.id.home_post_plaza_avatar);
        newPostButton = view.findViewById(R.id.home_post_plaze_new);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo info = UserInfoCache.getInstance().getUserInfo();
                // With no cached user the click does nothing.
                if (info == null) {
                    return;
                }
                // The boolean is derived from gender: it is false only when gender is set and
                // equals GENDER_FEMALE, so a null gender yields true.
                PostListActivity.startFromFragment(
                        getSelf(),
                        true,
                        info.getGender() == null || info.getGender() != HttpConstant.GENDER_FEMALE,
                        info.getUid()
                );
            }
        });
        newPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发布帖子
                PostPublishActivity.start(getSelf(), 7011);
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions don't call onResume, so the avatar is also refreshed here
        // when the fragment becomes visible.
        if (!hidden) {
            refreshAvatar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAvatar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tabs are built here rather than in onCreateView; setupTabs looks up its views in the
        // already inflated parent.
        setupTabs(view);
    }

    private void refreshAvatar() {

        UserInfo info = UserInfoCache.getInstance().getUserInfo();
        // With no user, avatar is null and ImageLoader falls back to the default_avatar drawable.
        String avatar = info == null ? null : info.getAvatar();

        ImageLoader.load(
                getSelf(),
                avatar,
                avatarView,
                R.drawable.default_avatar
        );
    }

    public void setupTabs(View parent) {

        // Array order must match titles: index 0 is tag 3 (all), 1 is tag 4 (selected), 2 is tag 5
        // (followed).
        fragments = new BaseFragment[3];
        fragments[0] = PostListFragment.newInstance(3, null);
        fragments[1] = PostListFragment.newInstance(4, null);
        fragments[2] = PostListFragment.newInstance(5, null);

        titles = new String[]{
                getString(R.string.home_post_tab_all),
                getString(R.string.home_post_tab_selected),
                getString(R.string.home_post_tab_followed)
        };

        viewPager = parent.findViewById(R.id.viewpager);
        tabLayout = parent.findViewById(R.id.tab_layout);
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

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // FragmentPagerAdapter can return a fragment already held by the child fragment
                // manager instead of calling getItem, for example after recreation; writing it
                // back keeps fragments[] on the live instances that onActivityResult refreshes.
                Object item = super.instantiateItem(container, position);
                fragments[position] = (BaseFragment) item;
                return item;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setCustomTabView(R.layout.tab_item, null);
        // The indicator is sized to the tab count, 3 here.
        tabLayout.setSelectedIndicator(new TabIndicator(getActivity(), fragments.length));
        tabLayout.setViewPager(viewPager, 0);
    }
}
