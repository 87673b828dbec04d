/*
 * Shows two leaderboards for the cached room, a property board and a charm board, as pages of a
 * ViewPager. A sliding tab strip sits above the pager, and a radio group selects the board type.
 * Both TopThreeBoardView pages are built up front and handed to the adapter by position. Whenever
 * the radio selection changes or a page becomes selected, the page in view is given the type
 * derived from the checked radio button. Tapping the mask closes the fragment.
 */
package com.sysanex.xsjyy.page.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.page.BaseFragment;
import com.sysanex.xsjyy.tab.TabIndicator;
import com.sysanex.xsjyy.view.room.TopThreeBoardView;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.tab.SlidingTabLayout;
import com.galbevo.scaffold.view.vp.BasePagerAdapter;

import java.util.Arrays;

import logging.core.Logger;

/**
 * 排行榜
 */
public class ChatRoomBoardFrag extends BaseFragment {

    private View mask;
    /**
     * Pages are created eagerly and reused by the adapter, indexed in step with titles: 0 is
     * property, 1 is charm.
     */
    private TopThreeBoardView[] pages;
    private String[] titles;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_room_board_frag, container, false); {
            mask = view.findViewById(R.id.chat_room_board_mask);
            tabLayout = view.findViewById(R.id.chat_room_board_tab);
            radioGroup = view.findViewById(R.id.chat_room_board_rg);
            viewPager = view.findViewById(R.id.chat_room_board_vp);
        }
        {
            mask.setOnClickListener(v -> FragmentUtils.dismissFragment(getSelf()));
        }
        {
            titles = new String[] {
                    getString(R.string.board_property),
                    getString(R.string.board_charm)
            };
            // The array size follows titles, so adding a title also needs a matching page here and
            // an extra entry in the adapter's list.
            pages = new TopThreeBoardView[titles.length];

            // fragment-1
            TopThreeBoardView fragment = new TopThreeBoardView(getContext());
            fragment.setCharm(false);
            fragment.setRoomId(RoomInfoCache.getInstance().getRoomId());
            // fragment-2
            TopThreeBoardView fragment1 = new TopThreeBoardView(getContext());
            fragment1.setCharm(true);
            fragment1.setRoomId(RoomInfoCache.getInstance().getRoomId());

            pages[0] = fragment;
            pages[1] = fragment1;
            // The Integer list has two entries to match the two pages; instantiateView ignores the
            // values and returns the prebuilt page for the position.
            viewPager.setAdapter(new BasePagerAdapter<Integer>(getContext(), Arrays.asList(1, 2)) {
                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    return titles[position];
                }

                @Override
                protected View instantiateView(int position) {
                    return pages[position];
                }
            });
        }
        {
            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // A newly selected page may still hold an earlier type, so it is refreshed
                    // with the current radio choice.
                    pages[position].setType(getBoardType());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tabLayout.setCustomTabView(R.layout.board_tab_item, null);
            tabLayout.setSelectedIndicator(new TabIndicator(getContext(), titles.length));
            // Attaching the pager with position 0 opens on the property board.
            tabLayout.setViewPager(viewPager, 0);
        }
        {
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                // 更改榜单类型
                pages[viewPager.getCurrentItem()].setType(getBoardType());
                // Logs 0 for the first button and 1 for any other button.
                Logger.log("check change : %d", (radioGroup.getChildAt(0).getId() == checkedId ? 0 : 1));
            });

            // Checking the first button fires the listener set just above, so the page shown first
            // receives type 0 during view creation; this has to come after the listener and after
            // the pager is set.
            radioGroup.check(radioGroup.getChildAt(0).getId());
        }
        return view;
    }

    /**
     * 获取榜单类型
     *
     * @return 选中项的序号 0、1、2，其他情况为 0
     */
    private int getBoardType() {
        // Finds the index of the checked child; when nothing is checked or no child id matches,
        // pos stays 0.
        int checkedId = radioGroup.getCheckedRadioButtonId();

        int pos = 0;

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View childAt = radioGroup.getChildAt(i);
            if (childAt.getId() == checkedId) {
                pos = i;
                break;
            }
        }

        // Indexes 0, 1 and 2 map to themselves and any higher index maps to 0. With the third
        // button checked, pos is 2 and 2 is returned, while a checked fourth button would return
        // 0.
        switch (pos) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 0:
            default:
                return 0;
        }
    }
}
