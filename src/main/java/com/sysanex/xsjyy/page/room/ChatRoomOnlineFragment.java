/*
 * A dialog listing the room's online users, used either to browse members or, in hug mode, to
 * bring a chosen user onto a given chair. The arguments set hug mode and the chair index, and
 * onCreate also takes the online count from RoomInfoCache for the header. In hug mode, tapping a
 * member requests the chair directly for the current user or sends that member an invitation
 * message, then closes. In browse mode, tapping a member opens their InfoCardFragment in place of
 * this dialog.
 */
package com.sysanex.xsjyy.page.room;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.sysanex.xsjyy.im.view.ChatRoomOnlineList;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;

import logging.core.Logger;

/**
 *
 * 聊天室在线用户
 */
public class ChatRoomOnlineFragment extends DialogFragment {

    /**
     * Read once in onCreate, so the header does not follow later count changes; it stays 0 when
     * arguments are missing.
     */
    private int onlineCount;
    private boolean hugMode;
    /**
     * Target chair for hug mode; -1 when the argument is absent.
     */
    private int hugIndex;
    private View mask;
    private TextView titleView;
    private TextView countView;
    private ChatRoomOnlineList onlineList;

    public static ChatRoomOnlineFragment newInstance(boolean hugMode, int hugIndex) {
        Bundle args = new Bundle();
        args.putBoolean("hug_on_mode", hugMode);
        args.putInt("hug_on_index", hugIndex);
        ChatRoomOnlineFragment fragment = new ChatRoomOnlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.onlineCount = RoomInfoCache.getInstance().getOnlineCount();
            this.hugMode = args.getBoolean("hug_on_mode", false);
            this.hugIndex = args.getInt("hug_on_index", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_room_online_frag, container, false);
        {
            mask = view.findViewById(R.id.chat_room_online_mask);
            titleView = view.findViewById(R.id.chat_room_online_title);
            countView = view.findViewById(R.id.chat_room_online_count);
            onlineList = view.findViewById(R.id.chat_room_online_list);
        }
        {
            mask.setOnClickListener(v -> FragmentUtils.dismissFragment(getSelf()));
        }
        {
            // Hug mode shows the generic user title and browse mode the online user title; the
            // count uses the snapshot, so a count of 12 formats the string with 12.
            titleView.setText(hugMode ? R.string.chatroom_user : R.string.chatroom_online_user);
            countView.setText(getString(R.string.chatroom_user_count, onlineCount));

            onlineList.setHugMode(hugMode);
            onlineList.setHugOnClickListener(member -> {
                // A member who already holds a chair, meaning any index other than -1, gets a
                // toast and the dialog stays open for another choice.
                if (ChatRoomManager.getInstance().getChatRoomQueueController().getChairIndexOf(member.getAccount()) != -1) {
                    // 已经在麦上了
                    ToastUtil.show(R.string.chair_alreay_on_chair);
                    return;
                }

                Logger.log("index: %d, member: %s", hugIndex, member);
                // 直接上麦
                if (StringUtils.isSame(member.getAccount(), UserInfoCache.getInstance().getAccount())) {
                    ChatRoomManager.getInstance().getChatRoomQueueController().requestChair(hugIndex, member);
                } else {
                    // 消息请求
                    MsgHelper.getInstance().sendInviteChairMsg(member.getAccount(), hugIndex);
                }

                // The dialog closes after either path without waiting for the request or message
                // to finish.
                FragmentUtils.dismissFragment(getSelf());
            });
        }
        {
            // In hug mode no item click listener is set here, leaving only the hug action.
            if (!hugMode) {
                // 非抱麦模式
                onlineList.setOnItemClickListener((member, pos) -> {
                    String selfId = UserInfoCache.getInstance().getAccount();
                    String otherId = member.getAccount();

                    // Both ids must be non-empty and a fragment manager available before this
                    // dialog is replaced by the card.
                    if (!TextUtils.isEmpty(selfId) && !TextUtils.isEmpty(otherId)) {
                        InfoCardFragment fragment = InfoCardFragment.newInstance(member, selfId, otherId);
                        FragmentManager fm = AppManager.getInstance().getFragmentManager();

                        if (fm != null) {
                            FragmentUtils.dismissFragment(getSelf());
                            FragmentUtils.addFragmentWithAnimation(fragment, fm, false);
                        }
                    }
                });
            }
        }
        return view;
    }

    private DialogFragment getSelf() {
        return this;
    }
}
