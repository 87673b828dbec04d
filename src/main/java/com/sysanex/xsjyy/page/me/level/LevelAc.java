/*
 * An activity explaining user levels on two pager pages, property (wealth) and charm. onCreate
 * finds the views and loads the cached avatar. It then gives the pager a LevelDescriptionView at
 * position 0 and a CharmLevelStyle at any other position, and links the pager to the tab layout.
 * Selecting a page swaps the top background and calls refreshLevel. refreshLevel reads the cached
 * UserInfo, converts the level through LevelIcons, and sets the icon and the hint text built by
 * getLevelHint.
 */
package com.sysanex.xsjyy.page.me.level;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.view.room.CharmLevelStyle;
import com.sysanex.xsjyy.view.room.LevelDescriptionView;
import com.sysanex.xsjyy.view.room.LevelIcons;
import com.sysanex.xsjyy.tab.TabIndicator;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.tab.SlidingTabLayout;
import com.galbevo.scaffold.view.vp.BasePagerAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

/**
 * 等级说明Activity.
 */
public class LevelAc extends NetworkAwareActivity {
  private ImageView topBgView;
  private ViewPager viewPager;
  private ImageView levelIconView;
  private TextView levelDesView;
  private SlidingTabLayout tabLayout;
  /**
   * Indexed by pager position through getPageTitle, so it needs one entry per pager item.
   */
  private String[] titles;
  private ImageButton backButton;
  private CircleImageView avatarView;
  private View titleLayout;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.level_ac);

    StatusBarUtil.setColor(getActivity(), Color.TRANSPARENT);
    topBgView = findViewById(R.id.level_top_bg);
    viewPager = findViewById(R.id.level_vp);
    levelIconView = findViewById(R.id.level_crt_icon);
    levelDesView = findViewById(R.id.level_crt_des);
    tabLayout = findViewById(R.id.level_tab);
    backButton = findViewById(R.id.level_back);
    avatarView = findViewById(R.id.level_avatar);
    titleLayout = findViewById(R.id.level_title_layout);

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LevelAc.this.finish();
      }
    });
    // Pads the title area by the status-bar height, since the status bar was made transparent
    // above.
    StatusBarUtil.addStatusbarHeight(getActivity(), titleLayout);
    // 设置头像
    UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
    // Without cached user info, the avatar view keeps whatever the layout gives it.
    if (userInfo != null) {
      ImageLoader.loadWithDefault(getActivity(), userInfo.getAvatar(), avatarView, R.drawable.default_avatar);
    }
    titles = new String[]{getString(R.string.board_property), getString(R.string.board_charm)};
    // The values 1 and 2 are not read by the shown adapter code; the list only gives the pager its
    // two pages, and instantiateView chooses by position.
    List<Integer> list = Arrays.asList(1, 2);
    viewPager.setAdapter(new BasePagerAdapter<Integer>(getActivity(), list) {
      @Override
      @Nullable
      public CharSequence getPageTitle(int position) {
        return titles[position];
      }

      @Override
      protected View instantiateView(int position) {
        if (position == 0) {
          return new LevelDescriptionView(LevelAc.this.getActivity());
        } else {
          return new CharmLevelStyle(LevelAc.this.getActivity());
        }
      }
    });
    // The page-change listener is registered on the tab layout rather than directly on the pager.
    tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Page 0 uses level_ac_top_bg and refreshes the property level; any other page uses
        // level_ac_top_bg1 and the charm level.
        topBgView.setImageResource(position == 0
            ? R.drawable.level_ac_top_bg : R.drawable.level_ac_top_bg1);
        refreshLevel(position == 0);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    tabLayout.setCustomTabView(R.layout.board_tab_item, null);
    tabLayout.setSelectedIndicator(new TabIndicator(getActivity(), titles.length));
    tabLayout.setViewPager(viewPager, 0);

    // Sets the page-0 state directly, so the first screen does not rely on a selection callback to
    // show its background and level.
    topBgView.setImageResource(R.drawable.level_ac_top_bg);
      refreshLevel(true);
  }

  /**
   * 入口.
   */
  public static void start(Fragment fragment) {
    fragment.startActivity(new Intent(fragment.getContext(), LevelAc.class));
  }

  /**
   * Reads the cache on every call, so it shows the latest cached values; when there is no user
   * info, the icon and text are left unchanged.
   */
  private void refreshLevel(boolean isWealth) {
    UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
    if (userInfo != null) {
      // 刷新用户等级
      if (isWealth) {
        int rootGrade = LevelIcons.getPropertyLevelFromAmount(userInfo.getWealth_level());
        levelIconView.setImageResource(LevelIcons.getPropertyLevelIcon(rootGrade));
        levelDesView.setText(getLevelHint(true, rootGrade));
      } else {
        // The charm value also goes through getPropertyLevelFromAmount; only the icon lookup
        // differs from the property branch.
        int rootGrade = LevelIcons.getPropertyLevelFromAmount(userInfo.getCharm_level());
        levelIconView.setImageResource(LevelIcons.getCharmLevelIcon(rootGrade));
        levelDesView.setText(getLevelHint(false, rootGrade));

      }
    }
  }

  /**
   * Chooses a format by band and passes the grade within that band, counted from 1. For example,
   * rootGrade 35 falls in the 30–39 band and gives format 1 with 35 + 1 − 30 = 6, and rootGrade 0
   * gives format 0 with 1. Grades of 50 or more use a format with no argument, and negative grades
   * fall into the first band.
   */
  private String getLevelHint(boolean isWealth, int rootGrade) {
    if (isWealth) {
      if (rootGrade < 30) {
        return getString(R.string.level_property_0_hint_format, rootGrade + 1);
      } else if (rootGrade < 40) {
        return getString(R.string.level_property_1_hint_format, rootGrade + 1 - 30);
      } else if (rootGrade < 50) {
        return getString(R.string.level_property_2_hint_format, rootGrade + 1 - 40);
      } else {
        return getString(R.string.level_property_3_hint_format);
      }
    } else {
      if (rootGrade < 30) {
        return getString(R.string.level_charm_0_hint_format, rootGrade + 1);
      } else if (rootGrade < 40) {
        return getString(R.string.level_charm_1_hint_format, rootGrade + 1 - 30);
      } else if (rootGrade < 50) {
        return getString(R.string.level_charm_2_hint_format, rootGrade + 1 - 40);
      } else {
        return getString(R.string.level_charm_3_hint_format);
      }
    }
  }
}
