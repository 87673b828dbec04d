/*
 * Shows the top three entries of a ranking above a SingleBoardList1. The list pushes its top users
 * through setTopUserDataGetListener. The callback fills the first, second and third slots from
 * indices 0 to 2, hides each slot that has no entry, and records each shown user's uid in uidList
 * in rank order. Tapping a slot's avatar or nick closes the board fragment and opens an info card
 * for that uid. setCharm, setRoomId and setType pass straight through to the list.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.rank.BaseRank;
import com.sysanex.xsjyy.data.rank.CharmRank;
import com.sysanex.xsjyy.data.rank.WealthRank;
import com.sysanex.xsjyy.page.room.ChatRoomBoardFrag;
import com.sysanex.xsjyy.page.room.InfoCardFragment;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.util.dialog.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

// 排行榜前三名显示
public class TopThreeBoardView extends ConstraintLayout {
    private SingleBoard1TopUserAvatarView secondAvatarView;
    private SingleBoard1TopUserNick secondNickView;
    private SingleBoard1TopUserAvatarView firstAvatarView;
    private SingleBoard1TopUserNick firstNickView;
    private SingleBoard1TopUserAvatarView thirdAvatarView;
    private SingleBoard1TopUserNick thirdNickView;
    private SingleBoardList1 boardList;

    /**
     * Index i matches slot i because uids are added in order 0, 1, 2, and a slot is filled only
     * when all lower indices exist.
     */
    private List<String> uidList;

    public TopThreeBoardView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setPadding(0, DensityUtils.dp2px(getContext(), 10f), 0, 0);
        // Inflating with this as the root attaches the layout to this view, so lookups on view
        // find the children added here.
        View view = inflate(getContext(), R.layout.single_board1_layout, this);
        secondAvatarView = view.findViewById(R.id.single_board1_avatar2);
        secondNickView = view.findViewById(R.id.single_board1_nick2);
        firstAvatarView = view.findViewById(R.id.single_board1_avatar1);
        firstNickView = view.findViewById(R.id.single_board1_nick1);
        thirdAvatarView = view.findViewById(R.id.single_board1_avatar3);
        thirdNickView = view.findViewById(R.id.single_board1_nick3);
        boardList = view.findViewById(R.id.single_board1_list);
        boardList.setTopUserDataGetListener(topUsers -> {
            // Replaced on each callback, so clicks always resolve against the latest top users.
            uidList = new ArrayList<>(topUsers.size());
            int listSize = topUsers.size();
            if (listSize > 0) {
                BaseRank rank = topUsers.get(0);
                uidList.add(rank.getUid());
                firstNickView.setNickAndValue(rank.getNick(), getRankValue(rank));
                // The second argument is true for any gender other than
                // HttpConstant.GENDER_FEMALE, including a null gender.
                firstAvatarView.setAvatarAndGender(rank.getAvatar(), rank.getGender() == null || rank.getGender() != HttpConstant.GENDER_FEMALE);
                firstNickView.setVisibility(VISIBLE);
                firstAvatarView.setVisibility(VISIBLE);
                // Avatar and nick share one listener, so either opens the card for position 0.
                UserCardClickListener listener = new UserCardClickListener(0);
                firstAvatarView.setOnClickListener(listener);
                firstNickView.setOnClickListener(listener);
            } else {
                // Slots with no entry are hidden; their old listeners remain, but the size check
                // in onClick stops them from acting.
                firstNickView.setVisibility(GONE);
                firstAvatarView.setVisibility(GONE);
            }

            if (listSize > 1) {
                BaseRank rank = topUsers.get(1);
                uidList.add(rank.getUid());
                secondNickView.setNickAndValue(rank.getNick(), getRankValue(rank));
                secondAvatarView.setAvatarAndGender(rank.getAvatar(), rank.getGender() == null || rank.getGender() != HttpConstant.GENDER_FEMALE);
                secondNickView.setVisibility(VISIBLE);
                secondAvatarView.setVisibility(VISIBLE);
                UserCardClickListener listener = new UserCardClickListener(1);
                secondAvatarView.setOnClickListener(listener);
                secondNickView.setOnClickListener(listener);
            } else {
                secondNickView.setVisibility(GONE);
                secondAvatarView.setVisibility(GONE);
            }

            if (listSize > 2) {
                BaseRank rank = topUsers.get(2);
                uidList.add(rank.getUid());
                thirdNickView.setNickAndValue(rank.getNick(), getRankValue(rank));
                thirdAvatarView.setAvatarAndGender(rank.getAvatar(), rank.getGender() == null || rank.getGender() != HttpConstant.GENDER_FEMALE);
                thirdNickView.setVisibility(VISIBLE);
                thirdAvatarView.setVisibility(VISIBLE);
                UserCardClickListener listener = new UserCardClickListener(2);
                thirdAvatarView.setOnClickListener(listener);
                thirdNickView.setOnClickListener(listener);
            } else {
                thirdNickView.setVisibility(GONE);
                thirdAvatarView.setVisibility(GONE);
            }
        });
        // The first place nick is drawn larger (16) than second and third (14).
        firstNickView.setNickSize(16);
        secondNickView.setNickSize(14);
        thirdNickView.setNickSize(14);
    }

    /**
     * 点击用户信息，查看卡片
     */
    public class UserCardClickListener implements OnClickListener {
        private int position;

        public UserCardClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Does nothing before the first callback or when the position is beyond the current
            // number of shown users.
            if (uidList != null && position > -1 && position < uidList.size()) {
                String fromUid = UserInfoCache.getInstance().getAccount();
                String toUid = uidList.get(position);//toUid被赋值为被点击的用户id
                // Both the current account and the clicked uid must be non-empty before a card is
                // opened.
                if (!TextUtils.isEmpty(fromUid) && !TextUtils.isEmpty(toUid)) {
                    InfoCardFragment fragment = InfoCardFragment.newInstance(null, fromUid, toUid);
                    FragmentManager manager = AppManager.getInstance().getFragmentManager();
                    if (manager != null) {
                        // The board fragment is popped before the card is added; when there is no
                        // fragment manager nothing happens.
                        FragmentUtils.popFragment(manager, FragmentUtils.getClassTag(ChatRoomBoardFrag.class));
                        FragmentUtils.addFragmentWithAnimation(fragment, manager, false);
                    }
                }
            }
        }
    }

    public void setCharm(boolean charm) {
        boardList.setCharm(charm);
    }

    public void setRoomId(String roomId) {
        boardList.setRoomId(roomId);
    }

    public void setType(int type) {
        boardList.setType(type);
    }

    /**
     * Returns charm for a CharmRank, wealth for a WealthRank, and null for any other rank type.
     */
    private Integer getRankValue(BaseRank rank) {
        if (rank instanceof CharmRank) {
            return ((CharmRank) rank).getCharm();
        } else if (rank instanceof WealthRank) {
            return ((WealthRank) rank).getWealth();
        } else {
            return null;
        }
    }
}
