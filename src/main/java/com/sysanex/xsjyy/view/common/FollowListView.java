/*
 * Shows a paged list of users in one of three relations, chosen by type: 0 mutual follows, 1
 * followed users, 2 fans. Each attach to a window installs the pull-to-refresh and load-more
 * listener, then calls the base refresh(). Every request goes through loadData, which records in a
 * flag whether it is a refresh. The shared listCallback reads that flag to replace or append rows.
 * Each row shows the user's avatar, nick, gender, birth and constellation, opens the user's
 * personal center on tap, and adapts its action button to the type.
 */
package com.sysanex.xsjyy.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.base.PageBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.follow.FollowRepository;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterActivity;
import com.sysanex.xsjyy.view.room.GenderView;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.ConstellationUtils;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.PagedRecyclerView;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.XRecyclerView;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FollowListView extends PagedRecyclerView<UserInfo> {
    /**
     * Chooses both the request made in loadData and the row button mode. It is read at load time
     * and at bind time, not when set.
     */
    private int type;
    /**
     * Set by loadData just before each request and read when a response arrives, so it decides
     * whether listCallback replaces or appends. The most recent loadData call's value is the one
     * seen.
     */
    private boolean refreshing;
    private OnDataRefreshedListener dataRefreshedListener;

    public FollowListView(Context context) {
        super(context);
    }

    public int getType() {
        return type;
    }

    @Override
    protected void init() {
        super.init();

        // A one-column grid lays rows out as a vertical list, and SpaceItemDecoration adds space
        // between rows.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        SpaceItemDecoration decoration = new SpaceItemDecoration(getContext(), 8);
        decoration.setOrientation(LinearLayoutManager.VERTICAL);
        addItemDecoration(decoration);
        mAdapter = new BaseRcvAdapter<UserInfo>(getContext(), mDataList) {
            @Override
            protected BaseHolder getHolder(int viewType) {
                return new BaseHolder(LayoutInflater.from(FollowListView.this.getContext()).inflate(R.layout.contact_child_item, null)) {
                    private CircleImageView avatar;
                    private TextView nick;
                    private GenderView gender;
                    private TextView constellation;
                    private MaterialButton hugOn;

                    @Override
                    protected View onCreateView() {
                        avatar = mView.findViewById(R.id.contact_child_item_avatar);
                        nick = mView.findViewById(R.id.contact_child_item_nick);
                        gender = mView.findViewById(R.id.contact_child_item_gender);
                        constellation = mView.findViewById(R.id.contact_child_item_constellation);
                        hugOn = mView.findViewById(R.id.contact_child_item_hug_on);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object item) {
                        final UserInfo info = (UserInfo) item;
                        ImageLoader.load(mContext, info.getAvatar(), avatar, R.drawable.default_avatar);
                        nick.setText(info.getNick());
                        Integer gender = info.getGender();
                        // Any gender other than GENDER_FEMALE, including a missing one, is shown
                        // as male.
                        boolean male = gender == null || gender != HttpConstant.GENDER_FEMALE;
                        this.gender.setGender(male);
                        this.gender.setBirth(info.getBirth());
                        constellation.setText(ConstellationUtils.getName(info.getConstellation()));
                        // Holders are reused across rows, so every branch resets the button's
                        // click listener. Types 1 and 2 also reset its enabled state, colors and
                        // text, so nothing carries over from a previous user.
                        if (type == 0) {
                            hugOn.setVisibility(INVISIBLE);
                            hugOn.setOnClickListener(null);
                        } else if (type == 1) {
                            hugOn.setEnabled(true);
                            hugOn.setStrokeColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorAccent)));
                            hugOn.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                            hugOn.setText(R.string.contact_find_him);
                            hugOn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tap fetches the user's current info and reads the room
                                    // id from its enter_room JSON, rather than using the row's
                                    // data. An empty JSON, a null parse result or an empty room id
                                    // each show the not-in-room toast instead of fetching the
                                    // room.
                                    UserRepository.getInstance().getTargetInfo(info.getUid(), new ObjectCallback<UserInfo>() {
                                        @Override
                                        public void onSuccess(UserInfo info) {
                                            String json = info.getEnter_room();
                                            if (!TextUtils.isEmpty(json)) {
                                                UserInfo.EnterRoomBean bean =
                                                        JsonUtils.fromJson(json, UserInfo.EnterRoomBean.class);
                                                if (bean != null && !TextUtils.isEmpty(bean.getRoomid())) {
                                                    ChatRoomManager.getInstance().fetchRoomInfo(bean.getRoomid());
                                                } else {
                                                    ToastUtil.show(R.string.info_card_user_not_in_room);
                                                }
                                            } else {
                                                ToastUtil.show(R.string.info_card_user_not_in_room);
                                            }
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {
                                            ToastUtil.show(msg);
                                        }
                                    });
                                }
                            });
                        } else {
                            // Only an is_follow of exactly 1 counts as followed back. Null or any
                            // other value shows the enabled follow button.
                            boolean watched = info.getIs_follow() != null && info.getIs_follow() == 1;
                            if (watched) {
                                hugOn.setText(R.string.watch_each_other);
                                hugOn.setEnabled(false);
                                hugOn.setStrokeColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.gray7)));
                                hugOn.setTextColor(mContext.getResources().getColor(R.color.gray7));
                                hugOn.setOnClickListener(null);
                            } else {
                                hugOn.setEnabled(true);
                                hugOn.setText(R.string.watch);
                                hugOn.setStrokeColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorAccent)));
                                hugOn.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                                final String uid = info.getUid();
                                // Without a uid, this branch clears the click listener.
                                if (TextUtils.isEmpty(uid)) {
                                    hugOn.setOnClickListener(null);
                                } else {
                                    hugOn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FollowRepository.getInstance().addFollow(uid, new ListCallback<Void>() {
                                                @Override
                                                public void onSuccess(List<Void> list) {
                                                    // Marks the row's own UserInfo as followed and
                                                    // rebinds the whole list. On rebind, this row takes
                                                    // the disabled watch-each-other state without a
                                                    // reload.
                                                    info.setIs_follow(1);
                                                    mAdapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onFailed(int code, String msg) {
                                                    ToastUtil.show(msg);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }

                        // Type 0 was hidden above. The other types set visibility again here in
                        // case this holder was hidden earlier.
                        if (type != 0) {
                            hugOn.setVisibility(VISIBLE);
                        }
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Does nothing when there is no current activity. The uid passed
                                // may be empty, since it is not checked here as it is for the
                                // follow button.
                                Activity activity = AppManager.getInstance().getCurrentActivity();
                                if (activity != null) {
                                    PersonalCenterActivity.launch(activity, false, info.getUid());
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
     * A response with a null list adds no data and counts no page, but refreshComplete is still
     * called.
     */
    private ObjectCallback<BaseListBean<UserInfo>> listCallback = new ObjectCallback<BaseListBean<UserInfo>>() {
        @Override
        public void onSuccess(BaseListBean<UserInfo> bean) {
            List<UserInfo> list = bean.getList();
            if (list != null) {
                // The page is counted only when a list arrived. A refresh replaces the rows
                // through updateData and reports the total. The total stays -1 when the page info
                // or its total is missing. A load-more only appends and reports nothing.
                onOnePageAchieved();
                if (refreshing) {
                    int total = -1;
                    PageBean pageInfo = bean.getPageInfo();
                    if (pageInfo != null && pageInfo.getTotal() != null) {
                        total = pageInfo.getTotal();
                    }

                    updateData(list);
                    if (dataRefreshedListener != null) {
                        dataRefreshedListener.onDataRefreshed(total);
                    }
                } else {
                    addData(list);
                }
            }
            refreshComplete();
        }

        @Override
        public void onFailed(int code, String msg) {
            // Failure shows the message and ends the refresh or load-more indicator.
            ToastUtil.show(msg);
            refreshComplete();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Pull-to-refresh goes through refreshData, which resets the page first. Load-more
        // requests with the current mPage as it stands.
        setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        // Runs on every attach, so re-attaching installs a fresh listener and refreshes again.
        refresh();
    }

    public void setDataRefreshedListener(OnDataRefreshedListener listener) {
        this.dataRefreshedListener = listener;
    }

    /**
     * Does not reload the list. The new type applies to the next request and the next bind.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void refreshData() {
        // resetPage runs before loadData, so the refresh request uses the reset mPage.
        resetPage();
        loadData(true);
    }

    private void loadData(boolean refresh) {
        refreshing = refresh;
        switch (type) {
            //mutual follow
            case 0:
                // Each request asks for 20 items per page. A type outside 0 to 2 sends no request,
                // so listCallback never runs and refreshComplete is not called.
                FollowRepository.getInstance().getMutualFollowList(mPage, 20, listCallback);
                break;
            //follow
            case 1:
                FollowRepository.getInstance().getFollowList(mPage, 20, listCallback);
                break;
            //fans
            case 2:
                FollowRepository.getInstance().getFansList(mPage, 20, listCallback);
                break;
        }
    }

    /**
     * Gets the total from the page info after each successful refresh that returned a list, or -1
     * when the total is absent. Load-more never calls it.
     */
    public interface OnDataRefreshedListener {
        void onDataRefreshed(int total);
    }
}
