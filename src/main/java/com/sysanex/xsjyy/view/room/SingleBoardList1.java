/*
 * Single-column room ranking list that shows charm or wealth ranks from fourth place down, while
 * the first three entries go to a TopUserDataGetListener to be shown elsewhere. setType maps 0, 1
 * or 2 to day, week or month and reloads only when the value changes. loadData asks RankRepository
 * for the room's charm or wealth list, chosen by charmMode and keyed by roomId, so both should be
 * set before setType. Tapping a row closes the board fragment and opens that user's info card.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.rank.BaseRank;
import com.sysanex.xsjyy.data.rank.CharmRank;
import com.sysanex.xsjyy.data.rank.RankRepository;
import com.sysanex.xsjyy.data.rank.WealthRank;
import com.sysanex.xsjyy.page.room.ChatRoomBoardFrag;
import com.sysanex.xsjyy.page.room.InfoCardFragment;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;
import logging.core.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SingleBoardList1 extends BaseRecyclerView<BaseRank> {

    /**
     * Starts at -1 so that the first setType with 0, 1 or 2 always differs from it and triggers a
     * load.
     */
    private int type = -1;
    /**
     * Read only in loadData, so a change takes effect on the next load.
     */
    private boolean charmMode;
    private String roomId;
    private TopUserDataGetListener topUserListener;

    public SingleBoardList1(Context context) {
        super(context);
    }

    public SingleBoardList1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleBoardList1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Any value other than 0, 1 or 2, including the initial -1, yields null, which loadData passes
     * on as the period.
     */
    private String getType() {
        switch (type) {
            case 0:
                return HttpConstant.RANK_DAY;

            case 1:
                return HttpConstant.RANK_WEEK;

            case 2:
                return HttpConstant.RANK_MONTH;

            default:
                return null;
        }
    }


    @Override
    protected void init() {
        super.init();
        // A grid with span count 1 lays rows out in a single column, matching the decoration's
        // span count of 1 with spacing of 8.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getContext(), 8);
        itemDecoration.setSpanCount(1);
        addItemDecoration(itemDecoration);

        mAdapter = new BaseRcvAdapter<BaseRank>(getContext(), mDataList) {

            @Override
            protected BaseHolder getHolder(int viewType) {
                return new BaseHolder(LayoutInflater.from(SingleBoardList1.this.getContext()).inflate(R.layout.single_board_item1, null)) {

                    private TextView indexView;
                    private CircleImageView avatarView;
                    private ImageView genderView;
                    private TextView nickView;
                    private TextView valueView;

                    private String getRankValue(BaseRank data) {
                        // The cast follows the kind of row loaded, so switching setCharm without
                        // reloading still shows each row's own value.
                        return String.valueOf(data instanceof CharmRank ? ((CharmRank) data).getCharm() : ((WealthRank) data).getWealth());
                    }

                    private void setGenderBackground(BaseRank data) {
                        // Only an explicit female gender gets the female badge; a null or any
                        // other value shows the male one.
                        boolean female = data.getGender() != null && data.getGender() == HttpConstant.GENDER_FEMALE;
                        genderView.setBackgroundResource(female ? R.drawable.female : R.drawable.male);
                    }

                    @Override
                    protected View onCreateView() {
                        indexView = mView.findViewById(R.id.single_board_item1_index);
                        avatarView = mView.findViewById(R.id.single_board_item1_avatar);
                        genderView = mView.findViewById(R.id.single_board_item1_gender);
                        nickView = mView.findViewById(R.id.single_board_item1_nick);
                        valueView = mView.findViewById(R.id.single_board_item1_value);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object data) {
                        BaseRank dt = (BaseRank) data;
                        // Positions are zero-based and the top three are not in this list, so
                        // position 0 is shown as rank 4.
                        indexView.setText(String.valueOf(position + 3 + 1));
                        valueView.setText(getRankValue(dt));
                        ImageLoader.load(mContext, dt.getAvatar(), avatarView, R.drawable.default_avatar);
                        setGenderBackground(dt);
                        nickView.setText(StringUtils.formatNick(dt.getNick()));

                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 显示资料卡
                                String cuAccId = UserInfoCache.getInstance().getAccount();
                                String accId = dt.getUid();

                                // Without both the current account and the row's uid there is no
                                // card to open, so the tap does nothing.
                                if (TextUtils.isEmpty(cuAccId) || TextUtils.isEmpty(accId)) {
                                    return;
                                }

                                InfoCardFragment frag = InfoCardFragment.newInstance(null, cuAccId, accId);

                                FragmentManager fm = AppManager.getInstance().getFragmentManager();
                                if (fm != null) {
                                    // The board fragment is popped before the card is added, so
                                    // the card takes its place instead of stacking above it.
                                    FragmentUtils.popFragment(fm, FragmentUtils.getClassTag(ChatRoomBoardFrag.class));
                                    FragmentUtils.addFragmentWithAnimation(frag, fm, false);
                                }

                            }
                        });

                    }

                };
            }

        };

        setAdapter(mAdapter);
    }

    /**
     * Does not reload. The new mode is used by the next loadData, which setType triggers only when
     * the type changes.
     */
    public void setCharm(boolean charm) {
        charmMode = charm;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Setting the same type again does nothing, so this cannot be used to refresh the current
     * list.
     */
    public void setType(int type) {
        if (type != this.type) {
            this.type = type;
            loadData();
        }
    }

    public void setTopUserDataGetListener(TopUserDataGetListener topUserDataGetListener) {
        this.topUserListener = topUserDataGetListener;
    }

    /**
     * Receives up to three entries, the first ones in the order returned. It gets an empty list
     * when the response is empty.
     */
    public interface TopUserDataGetListener {
        void onTopUsersLoaded(List<BaseRank> rank);
    }

    private void loadData() {
        Logger.log("fetch");
        String type = getType();

        if (charmMode) {
            RankRepository.getInstance().getRoomCharmList(roomId, type, new ListCallback<CharmRank>() {
                @Override
                public void onSuccess(List<CharmRank> data) {
                    // Old rows are cleared only on success. On failure the previous list stays and
                    // the error message is shown as a toast.
                    mDataList.clear();
                    List<BaseRank> tops = new ArrayList<>(3);

                    for (int i = 0; i < data.size(); i++) {
                        CharmRank charmRank = data.get(i);

                        // Indexes 0 to 2 go to tops and the rest to the list: with 10 results, 3
                        // reach the listener and 7 become rows.
                        if (i < 3) {
                            tops.add(charmRank);
                        } else {
                            mDataList.add(charmRank);
                        }
                    }

                    // The adapter is refreshed before the listener fires, so the list and the top
                    // three are updated in the same callback.
                    mAdapter.notifyDataSetChanged();

                    if (topUserListener != null) {
                        topUserListener.onTopUsersLoaded(tops);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    ToastUtil.show(errorMsg);
                }
            });
        } else {
            RankRepository.getInstance().getRoomWealthList(roomId, type, new ListCallback<WealthRank>() {
                @Override
                public void onSuccess(List<WealthRank> data) {
                    // Same split as the charm branch, applied to wealth ranks.
                    mDataList.clear();
                    List<BaseRank> tops = new ArrayList<>(3);

                    for (int i = 0; i < data.size(); i++) {
                        WealthRank charmRank = data.get(i);

                        if (i < 3) {
                            tops.add(charmRank);
                        } else {
                            mDataList.add(charmRank);
                        }
                    }

                    mAdapter.notifyDataSetChanged();

                    if (topUserListener != null) {
                        topUserListener.onTopUsersLoaded(tops);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    ToastUtil.show(errorMsg);
                }
            });
        }

    }

}
