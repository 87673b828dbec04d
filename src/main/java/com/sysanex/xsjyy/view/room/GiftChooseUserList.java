/*
 * Shows a horizontal row of seated room members that a gift can be sent to, and lets each member
 * be checked or unchecked with a tap. When the view is attached, it fetches the chat room queue
 * from the NIM service and keeps occupied seats other than the current user's. It then sorts them
 * by seat index and resets every checked flag to false. checkedStates holds Boolean flags kept
 * parallel to mDataList by position: holders read and toggle them, and getChosenUser,
 * setAllChecked and isAllChecked read or rewrite them. setSingleUser replaces the fetch with one
 * member who starts checked.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.util.Entry;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.im.QueueInfo;
import com.sysanex.xsjyy.im.QueueMember;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftChooseUserList extends BaseRecyclerView<QueueInfo> {

    private HostFetchedListener hostFetchedListener;
    private OnItemClickListener<QueueInfo> itemClickListener;

    /**
     * Flag i says whether data item i is selected. getChosenUser indexes mDataList by positions in
     * this list, so every place that fills the data must keep both lists the same length.
     */
    private List<Object> checkedStates = new ArrayList<>();
    /**
     * Set by setSingleUser; when true, the queue fetch on attach is skipped.
     */
    private boolean singleUser;

    public GiftChooseUserList(Context context) {
        super(context);
    }

    public GiftChooseUserList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftChooseUserList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 主动获取队列后的回调
     */
    public interface HostFetchedListener {
        /**
         * Called after a successful, non-empty queue fetch with the number of members kept, which
         * leaves out empty seats and the current user.
         */
        void onFetched(int size);
    }

    /**
     * Walks checkedStates and collects the data item at each true position; flags [true, false,
     * true] return items 0 and 2. Returns an empty list when nothing is checked.
     */
    protected List<QueueInfo> getChosenUser() {
        List<QueueInfo> list = new ArrayList<>();
        if (checkedStates != null) {
            for (int i = 0; i < checkedStates.size(); i++) {
                if ((boolean) checkedStates.get(i)) {
                    list.add(mDataList.get(i));
                }
            }
            return list;
        }
        return null;
    }

    @Override
    protected void init() {
        super.init();
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new SpaceItemDecoration(getContext(), 16, 0));
        mAdapter = new BaseRcvAdapter<QueueInfo>(getContext(), mDataList) {
            @Override
            protected List<Object> getExtraData() {
                // Hands out the live checkedStates list, not a copy, so toggles a holder makes
                // through its extraData are what getChosenUser later reads.
                return checkedStates;
            }

            @Override
            protected BaseHolder getHolder(int viewType) {
                return new BaseHolder(LayoutInflater.from(GiftChooseUserList.this.getContext()).inflate(R.layout.gift_choose_user_item, null)) {

                    private CircleImageView avatar;
                    private TextView indexView;
                    private View bgView;
                    private List<Object> extraData;

                    @Override
                    protected View onCreateView() {
                        bgView = mView.findViewById(R.id.gift_choose_user_item_bg);
                        avatar = mView.findViewById(R.id.gift_choose_user_item_avatar);
                        indexView = mView.findViewById(R.id.gift_choose_user_item_index);
                        return mView;
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    protected void onGetExtraData(List extraData) {
                        super.onGetExtraData(extraData);
                        // Kept for refreshView and toggleChecked. Both check the position against
                        // its size, because it can be shorter than the data list.
                        this.extraData = extraData;
                    }

                    @Override
                    protected void refreshView(final int position, Object item) {
                        final QueueInfo info = (QueueInfo) item;
                        QueueMember queueMember = info.getQueueMember();
                        // With no queue member the URL is null, so the default_avatar placeholder
                        // is shown.
                        String avatarUrl = queueMember != null ? queueMember.getAvatar() : null;
                        ImageLoader.load(mContext, avatarUrl, avatar, R.drawable.default_avatar);
                        // An index of -1 means the item has no seat number, so the badge is hidden
                        // instead of showing "-1".
                        if (info.getIndex() != -1) {
                            indexView.setText(String.valueOf(info.getIndex()));
                            indexView.setVisibility(View.VISIBLE);
                        } else {
                            indexView.setVisibility(View.GONE);
                        }
                        boolean checked = false;
                        // Positions past the end of the flags render as unchecked rather than
                        // throwing.
                        if (extraData != null && position < extraData.size()) {
                            checked = (boolean) extraData.get(position);
                        }

                        // The tile background and the index badge both switch drawables on the
                        // checked state.
                        bgView.setBackgroundResource(checked ? R.drawable.gift_choose_user_item_checked_bg : R.drawable.gift_choose_user_item_unchecked_bg);
                        indexView.setBackgroundResource(checked ? R.drawable.primary_small_corner_bg : R.drawable.dark_gray_small_corner_bg);

                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flips the flag first, then redraws every item so the new
                                // background shows, then reports the click; the listener therefore
                                // sees the state after the toggle.
                                toggleChecked(position);
                                mAdapter.notifyDataSetChanged();
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClicked(info, position);
                                }
                            }
                        });
                    }

                    // Does nothing when the position is out of range of the flags, so such a tap
                    // changes no selection.
                    private void toggleChecked(int position) {
                        if (extraData != null && position < extraData.size()) {
                            boolean checked = (boolean) extraData.get(position);
                            extraData.set(position, !checked);
                        }
                    }
                };
            }

        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A list set up by setSingleUser shows only that member and is not filled from the room
        // queue. setSingleUser has to run before attach for the fetch to be skipped.
        if (singleUser) {
            return;
        }
        // With no current room id nothing is fetched and the list stays as it is.
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            NIMClient.getService(ChatRoomService.class).fetchQueue(roomId).setCallback(new RequestCallback<List<Entry<String, String>>>() {
                @Override
                public void onSuccess(List<Entry<String, String>> param) {
                    // A null or empty result leaves the list, the flags and the listener
                    // untouched; failures and exceptions are also ignored.
                    if (param != null && param.size() > 0) {
                        for (Entry<String, String> entry : param) {
                            String content = entry.value;
                            if (!TextUtils.isEmpty(content)) {
                                // Each non-empty entry value is parsed into a QueueInfo.
                                QueueInfo info = new QueueInfo(content);
                                if (QueueInfo.STATUS_OCCUPIED == info.getStatus()) {
                                    // Only occupied seats are added, and the current user's own
                                    // seat is left out.
                                    if (!StringUtils.equals(info.getQueueMember().getAccount(), UserInfoCache.getInstance().getAccount())) {
                                        mDataList.add(info);
                                    }
                                }
                            }
                        }
                        // Orders by seat index ascending, so seats 3, 1, 2 become 1, 2, 3. A null
                        // item compares as equal.
                        Collections.sort(mDataList, new Comparator<QueueInfo>() {
                            @Override
                            public int compare(QueueInfo lhs, QueueInfo rhs) {
                                if (lhs == null || rhs == null) return 0;
                                return lhs.getIndex() - rhs.getIndex();
                            }
                        });
                        // Flags are rebuilt after sorting, one false per item, so they line up
                        // with the sorted positions and nothing starts checked.
                        checkedStates.clear();
                        for (int i = 0; i < mDataList.size(); i++) {
                            checkedStates.add(false);
                        }
                        mAdapter.notifyDataSetChanged();
                        if (hostFetchedListener != null) {
                            hostFetchedListener.onFetched(mDataList.size());
                        }
                    }
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }

    public void setHostFeatchedListener(HostFetchedListener hostFetchedListener) {
        this.hostFetchedListener = hostFetchedListener;
    }

    public void setItemClickListener(OnItemClickListener<QueueInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected void setSingleUser(QueueInfo info) {
        // Marks the list as single-user so the queue fetch is skipped, then checks the lone item.
        // The flags are cleared first so that index 0 matches the item added.
        singleUser = true;
        checkedStates.clear();
        checkedStates.add(true);
        addData(info);
    }

    /**
     * Sets every flag to the same value and redraws; the data list itself is unchanged.
     */
    protected void setAllChecked(boolean allChecked) {
        if (checkedStates != null) {
            for (int i = 0; i < checkedStates.size(); i++) {
                checkedStates.set(i, allChecked);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True only when no flag is false, so an empty list counts as all checked.
     */
    protected boolean isAllChecked() {
        if (checkedStates != null) {
            for (int i = 0; i < checkedStates.size(); i++) {
                if (!(boolean) checkedStates.get(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
