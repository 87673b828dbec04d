/*
 * Shows a one-column list of chat-room members for management, loaded on each attach from the
 * cached room id. setMode chooses the filter: black mode keeps only blacklisted members, otherwise
 * only administrators are kept. Each row shows avatar, nick and an online label, plus a cancel
 * button in black mode or for a creator that reports the member's account through
 * CancelClickListener. Outside black mode a row tap becomes a QueueMember, with gender read from
 * the member extension, passed to the item listener. Mode, creator flag and listeners are read
 * when the list loads and rows bind, so they should be set before attaching.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.im.QueueMember;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.decoration.DividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatRoomManageList extends BaseRecyclerView<ChatRoomMember> {

    /**
     * Members are fetched from offset 0 in one request and filtered afterwards, so members past
     * this first page do not appear.
     */
    private static final int PAGE_SIZE = 100;

    private OnItemClickListener<QueueMember> mItemListener;
    private CancelClickListener mListener;

    /**
     * True selects blacklist mode, false admin mode; it also turns off row taps and shows the
     * cancel button on every row.
     */
    private boolean mBlack;
    private boolean mCreator;

    public ChatRoomManageList(Context context) {
        super(context);
    }

    public ChatRoomManageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomManageList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void callCancelClickListener(String account) {
        if (mListener != null) {
            mListener.onCancelClicked(account);
        }
    }

    private void fetchList(boolean asc) {
        // With no cached room id nothing is requested and the list keeps its current data.
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            // The callback only filters the result and hands it to updateData; failures and
            // exceptions are just logged.
            NIMClient.getService(ChatRoomService.class)
                    .fetchRoomMembers(roomId, MemberQueryType.NORMAL, 0, PAGE_SIZE)
                    .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                        @Override
                        public void onSuccess(List<ChatRoomMember> param) {
                            Logger.log("fetch member list suc");
                            List<ChatRoomMember> filter = filter(param);
                            updateData(filter);
                        }

                        @Override
                        public void onFailed(int code) {
                            Logger.log("fetch member list fail: %d", code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            Logger.log("fetch member list error: %s", exception == null ? null : exception.getLocalizedMessage());
                        }
                    });
        }
    }

    /**
     * Builds a new list rather than filtering in place; e.g. from three members where one is an
     * admin and one is blacklisted, admin mode keeps the admin and black mode keeps the
     * blacklisted one. An empty input gives an empty list.
     */
    private List<ChatRoomMember> filter(List<ChatRoomMember> param) {
        List<ChatRoomMember> list = new ArrayList<>();
        for (ChatRoomMember member : param) {
            if (mBlack) {
                if (member.isInBlackList()) {
                    list.add(member);
                }
            } else {
                if (member.getMemberType() == MemberType.ADMIN) {
                    list.add(member);
                }
            }
        }
        return list;
    }

    @Override
    protected void init() {
        super.init();
        // A one-span grid lays the rows out as a single vertical column.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        DividerItemDecoration decoration
                = new DividerItemDecoration(getContext(), LinearLayout.VERTICAL, android.R.color.darker_gray);
        decoration.setDividerHeight(1);
        addItemDecoration(decoration);
        // The adapter is built over the base class's mDataList.
        mAdapter = new BaseRcvAdapter<ChatRoomMember>(getContext(), mDataList) {

            @Override
            protected BaseHolder getHolder(int viewType) {
                // Inflated with a null parent, so layout params from the item root in XML are not
                // applied.
                return new BaseHolder(LayoutInflater.from(ChatRoomManageList.this.getContext()).inflate(R.layout.chat_room_manage_item, null)) {
                    private CircleImageView mChatRoomManageItemAvatar;
                    private MaterialButton mChatRoomManageItemCancel;
                    private TextView mChatRoomManageItemNick;
                    private TextView mChatRoomManageItemOnlineStatus;

                    @Override
                    protected View onCreateView() {
                        mChatRoomManageItemAvatar = mView.findViewById(R.id.chat_room_manage_item_avatar);
                        mChatRoomManageItemNick = mView.findViewById(R.id.chat_room_manage_item_nick);
                        mChatRoomManageItemCancel = mView.findViewById(R.id.chat_room_manage_item_cancel);
                        mChatRoomManageItemOnlineStatus = mView.findViewById(R.id.chat_room_manage_item_online_status);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object o) {
                        ChatRoomMember data = (ChatRoomMember) o;
                        ImageLoader.load(mContext, data.getAvatar(), mChatRoomManageItemAvatar, R.drawable.default_avatar);
                        mChatRoomManageItemNick.setText(data.getNick());
                        // Offline members get no label rather than a separate offline text.
                        if (data.isOnline()) {
                            mChatRoomManageItemOnlineStatus.setText("在线");
                            mChatRoomManageItemOnlineStatus.setVisibility(VISIBLE);
                        } else {
                            mChatRoomManageItemOnlineStatus.setVisibility(GONE);
                        }
                        // The click reports only the member's account; the listener decides what
                        // cancelling does.
                        if (mBlack || mCreator) {
                            mChatRoomManageItemCancel.setVisibility(VISIBLE);
                            mChatRoomManageItemCancel.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    callCancelClickListener(data.getAccount());
                                }
                            });
                        }
                        Map<String, Object> ext = data.getExtension();
                        // Gender defaults to male when the extension or its gender entry is
                        // missing; a present value is parsed from its string form, e.g. an Integer
                        // 2 or the string "2" both give 2.
                        int gender = HttpConstant.GENDER_MALE;
                        if (ext != null) {
                            Object value = ext.get("gender");
                            if (value != null) {
                                gender = Integer.parseInt(value.toString());
                            }
                        }
                        final int finalGender = gender;
                        mView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Taps do nothing in black mode or without a listener; position is
                                // the one passed to this refreshView call.
                                if (mItemListener != null && !mBlack) {
                                    mItemListener.onItemClicked(new QueueMember(data.getAccount(), data.getNick(), data.getAvatar(), finalGender), position);
                                }
                            }
                        });
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach to a window starts a fresh fetch using the current mode.
        fetchList(true);
    }

    public void setCancelClickListener(CancelClickListener listener) {
        mListener = listener;
    }

    public void setCreator(boolean creator) {
        mCreator = creator;
    }

    /**
     * Read in filter and when rows bind, so a change after loading shows only on the next fetch or
     * rebind.
     */
    public void setMode(boolean black) {
        mBlack = black;
    }

    public void setOnItemClickListener(OnItemClickListener<QueueMember> listener) {
        mItemListener = listener;
    }

    /**
     * Receives the account of the member whose cancel button was pressed.
     */
    public interface CancelClickListener {
        void onCancelClicked(String account);
    }
}
