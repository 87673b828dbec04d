/*
 * Keeps the room header of the room detail screen (name, background, lock icon, online users,
 * entering-user banner) in line with the server's room info. init fills the views from the cached
 * room info and registers two observers, one for chat room messages from the NIM SDK and one for
 * locally inserted messages. Both pass messages through filterMsg, and a match triggers
 * fetchRoomInfo. That method reloads the room info, compares it with the cached copy to announce
 * announcement changes and report lock changes to the screen, updates the views and then replaces
 * the cache. destroy unregisters both observers.
 */
package com.sysanex.xsjyy.im.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.im.attachment.BaseCustomAttachment;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.helper.LocalMsgHelper;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.sysanex.xsjyy.im.util.NimUtil;
import com.sysanex.xsjyy.im.view.ChatRoomOnlineUserView;
import com.sysanex.xsjyy.page.room.AnnouncementSetFrag;
import com.sysanex.xsjyy.page.room.RoomDetailActivity;
import com.sysanex.xsjyy.view.room.UserEnterView;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.util.dialog.FragmentUtils;

import java.util.List;

public class ChatRoomInfoController {

    private final static int MIN_CHECK_CRIT_SWITCH_INFO_DURATION = 5 * 1000;
    private ImageView mRoomDetailBg;
    private TextView mRoomDetailName;
    private ChatRoomOnlineUserView mRoomDetailOnlineCount;
    private UserEnterView mRoomDeailUserenter;
    private ImageButton mRoomDetailAnnouncement;
    private ImageView mRoomDetailLock;
    private RoomDetailActivity mView;

    /**
     * Reads the room id at call time and captures it, so the answer can be checked against the
     * room still cached when it arrives; with no cached id nothing is requested.
     */
    private void fetchRoomInfo() {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            RoomRepository.getInstance().getRoomInfo(roomId, new ObjectCallback<RoomInfo>() {
                @Override
                public void onSuccess(RoomInfo info) {
                    // An answer is dropped when the room screen is gone (its views can't load
                    // images any more) or the room was left meanwhile (another room, or none, is
                    // cached now).
                    if (info != null && mView != null && !mView.isDestroyed()
                            && roomId.equals(RoomInfoCache.getInstance().getRoomId())) {
                        // The cached info is read before it is overwritten at the end. Moving
                        // setRoomInfo earlier would make every comparison below see no change.
                        RoomInfo roomInfo = RoomInfoCache.getInstance().getRoomInfo();
                        // With no cached info both old values stay null, and the fetched values
                        // are compared against null.
                        String oldAnnouncement = null;
                        Integer oldLock = null;
                        if (roomInfo != null) {
                            oldAnnouncement = roomInfo.getAnnouncement();
                            oldLock = roomInfo.getIs_lock();
                        }
                        String newAnnouncement = info.getAnnouncement();
                        if (!StringUtils.isEqual(newAnnouncement, oldAnnouncement)) {//announcement change
                            MsgHelper.getInstance().sendLocalAnnouncementChangeMsg(newAnnouncement);
                        }
                        // updateOnlineCount does not use the count itself; the online user view
                        // reloads its own list.
                        updateOnlineCount(info.getOnline_user_count());
                        updateName(info.getRoom_name());
                        updateBg(info.getBg_img_url());
                        Integer newLock = info.getIs_lock();
                        if (!StringUtils.isEqual(newLock, oldLock)) {
                            mView.onLockChanged(newLock);
                        }
                        // The lock icon is set on every answer, not only on a change, so the icon
                        // follows the fetched value even when onLockChanged was not called.
                        updateLock(newLock);
                        RoomInfoCache.getInstance().setRoomInfo(info);
                    }
                }

                // A failed request changes nothing, and the views and cache keep their previous
                // values until the next matching message.
                @Override
                public void onFailed(int code, String error) {
                }
            });
        }
    }

    /**
     * Decides whether a message should trigger a room info reload. Only messages of the user's own
     * chat room count, and of those only custom messages whose attachment is a room info update,
     * plus member enter or exit notifications. As a side effect of the check, member enter
     * notifications are also handed to the entering-user banner.
     */
    private boolean filterMsg(IMMessage message) {
        if (!NimUtil.selfChatRoom(message)) {
            return false;
        }
        MsgTypeEnum msgType = message.getMsgType();
        if (msgType == MsgTypeEnum.custom) {
            MsgAttachment attachment = message.getAttachment();
            if (attachment instanceof BaseCustomAttachment) {
                int type = ((BaseCustomAttachment) attachment).getType();
                if (type == CustomAttachmentType.CHAT_ROOM_INFO_UPDATE) {
                    return true;
                }
            }
        } else if (msgType == MsgTypeEnum.notification) {
            // Notification attachments are cast directly to ChatRoomNotificationAttachment, the
            // type that chat room notifications carry.
            ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
            NotificationType type = attachment.getType();
            if (type == NotificationType.ChatRoomMemberIn) {
                mRoomDeailUserenter.handleEnterMessage(message);
                return true;
            } else if (type == NotificationType.ChatRoomMemberExit) {
                return true;
            }
        }
        return false;
    }

    /**
     * A batch causes at most one reload. The loop stops at the first matching message, so later
     * messages in the same batch are not checked, and a later member enter in it never reaches the
     * banner. For example, a batch of a text message, an exit and an enter fetches once and shows
     * no enter banner.
     */
    private Observer<List<ChatRoomMessage>> mReceiveMsgObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messageList) {
            if (messageList != null && messageList.size() > 0) {
                for (ChatRoomMessage message : messageList) {
                    if (filterMsg(message)) {
                        fetchRoomInfo();
                        return;
                    }
                }
            }
        }
    };

    /**
     * Locally inserted messages go through the same filter one at a time, and each match causes
     * its own reload.
     */
    private LocalMsgHelper.LocalMessageObserver mLocalObserver = new LocalMsgHelper.LocalMessageObserver() {
        @Override
        public void onNewMessage(IMMessage message) {
            if (filterMsg(message)) {
                fetchRoomInfo();
                return;
            }
        }
    };

    /**
     * One flag registers or unregisters both observers, so init (true) and destroy (false) act on
     * the same pair.
     */
    private void registerObserver(boolean reg) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(mReceiveMsgObserver, reg);
        LocalMsgHelper.getInstance().registerObserver(mLocalObserver, reg);
    }

    public ChatRoomInfoController() {
    }

    public void destroy() {
        registerObserver(false);
    }

    public void init(RoomDetailActivity view) {
        mRoomDetailBg = view.findViewById(R.id.room_detail_bg);
        mRoomDetailName = view.findViewById(R.id.room_detail_name);
        mRoomDetailOnlineCount = view.findViewById(R.id.room_detail_online_count);
        mRoomDetailAnnouncement = view.findViewById(R.id.room_detail_announcement);
        mRoomDeailUserenter = view.findViewById(R.id.room_detail_userenter);
        mRoomDetailLock = view.findViewById(R.id.room_detail_lock);
        mView = view;

        mRoomDetailAnnouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = AppManager.getInstance().getFragmentManager();
                if (fragmentManager != null) {
                    FragmentUtils.addFragmentWithAnimation(new AnnouncementSetFrag(), fragmentManager);
                }
            }
        });
        // Cached values are shown at once, before any message arrives, so the header is filled
        // without waiting for a request; the announcement itself is not shown here, only its
        // button.
        RoomInfo roomInfo = RoomInfoCache.getInstance().getRoomInfo();
        if (roomInfo != null) {
            updateName(roomInfo.getRoom_name());
            updateOnlineCount(roomInfo.getOnline_user_count());
            updateBg(roomInfo.getBg_img_url());
            updateLock(roomInfo.getIs_lock());
        }
        registerObserver(true);
    }

    private void updateName(String name) {
        mRoomDetailName.setText(name);
    }

    private void updateOnlineCount(int count) {
        mRoomDetailOnlineCount.refreshList();
    }

    private void updateBg(String bgUrl) {
        ImageLoader.loadImage(mRoomDetailBg.getContext(), bgUrl, mRoomDetailBg);
    }

    private void updateLock(Integer lock) {
        // A null lock value shows the icon, as 1 does; any other value, such as 0, hides it.
        mRoomDetailLock.setVisibility(lock == null || lock == 1 ? View.VISIBLE : View.GONE);
    }
}
