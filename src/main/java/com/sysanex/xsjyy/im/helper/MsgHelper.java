/*
 * Builds and sends NIM chat-room and peer-to-peer messages for the current room and user. Most
 * chat-room methods take the room id from RoomInfoCache and do nothing when it is empty. Custom
 * chat-room messages get a config with skipHistory set. Some messages are only passed to
 * LocalMsgHelper observers and are never sent. Others are sent and also passed on locally, and
 * user text is passed on only after the server reports success. A shared timestamp throttles text
 * and host-emoji sends together.
 */
package com.sysanex.xsjyy.im.helper;

import android.text.TextUtils;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.im.attachment.BaseCustomAttachment;
import com.sysanex.xsjyy.im.attachment.ChatRoomOpReqAttachment;
import com.sysanex.xsjyy.im.attachment.ChatRoomOpRespAttachment;
import com.sysanex.xsjyy.im.attachment.ContentAttachment;
import com.sysanex.xsjyy.im.attachment.CountdownContent;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.attachment.HostEmojiAttachment;
import com.sysanex.xsjyy.im.attachment.RemoteContentAttachment;
import com.sysanex.xsjyy.im.attachment.ShaiziEndAttachment;
import com.sysanex.xsjyy.im.attachment.ShaiziLocalEndAttachment;
import com.sysanex.xsjyy.im.attachment.SingleContentAttachment;
import com.sysanex.xsjyy.im.attachment.SinglePostContent;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.json.TypeBuilder;
import com.galbevo.scaffold.view.ToastUtil;
import logging.core.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgHelper {

    /**
     * The minimum gap in milliseconds between two throttled sends, measured against
     * System.currentTimeMillis().
     */
    private static final int SEND_DELAY = 300;

    private static MsgHelper sInstance;

    /**
     * The time of the last accepted send from sendChatRoomUserMsg or sendHostEmojiMsg, shared by
     * both. For example, a text at t=1000 blocks an emoji at t=1200 (200 < 300), while t=1300
     * passes. It starts at 0, so the first send passes.
     */
    private long mLstSendTime;

    private MsgHelper() {
    }

    /**
     * Copies the cached user's nick, avatar and two levels into the remote extension so that
     * receivers can display the sender. The levels are turned into strings. With no cached user,
     * the message goes out without an extension.
     */
    private void addUserInfo(IMMessage msg) {
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        if (userInfo != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("nick", userInfo.getNick());
            map.put("avatar", userInfo.getAvatar());
            map.put("wealth_level", String.valueOf(userInfo.getWealth_level()));
            map.put("charm_level", String.valueOf(userInfo.getCharm_level()));
            msg.setRemoteExtension(map);
        }
    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both passed the first check from each creating an instance.
     */
    public static MsgHelper getInstance() {
        if (sInstance == null) {
            synchronized (MsgHelper.class) {
                if (sInstance == null) {
                    sInstance = new MsgHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Answers a chair invitation with an agree response that names the account. The send has no
     * callback and is not passed to local observers.
     */
    public void sendAgreeInviteChairMsg(String account) {

        String roomId = RoomInfoCache.getInstance().getRoomId();

        if (!TextUtils.isEmpty(roomId)) {

            ChatRoomOpRespAttachment attachment = new ChatRoomOpRespAttachment(CustomAttachmentType.CHAT_ROOM_RESP_SET_CHAIR_AGREE, account);
            ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            // Keeps this control message out of the room's stored history.
            config.skipHistory = true;
            msg.setChatRoomConfig(config);

            // The false argument marks this as a first send rather than a resend.
            NIMClient.getService(ChatRoomService.class).sendMessage(msg, false);
        }
    }

    /**
     * Sends the countdown for one mic position as a JSON-encoded CountdownContent. Local observers
     * receive it as soon as the send starts, whatever its outcome.
     */
    public void sendChatRoomCountdownUpdateMsg(int micOrder, int second) {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            CountdownContent countdownContent = new CountdownContent(roomId, micOrder, second);
            ContentAttachment attachment = new ContentAttachment(CustomAttachmentType.CHAT_ROOM_COUNTDOWN_UPDATE, JsonUtils.toJson(countdownContent));
            ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            config.skipHistory = true;
            msg.setChatRoomConfig(config);

            NIMClient.getService(ChatRoomService.class).sendMessage(msg, false);
            LocalMsgHelper.getInstance().notifyAddMessage(msg);
        }
    }

    /**
     * Signals that room info changed. The attachment carries only the type and no payload.
     */
    public void sendChatRoomInfoUpdateMsg() {

        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {

            BaseCustomAttachment attachment = new BaseCustomAttachment(CustomAttachmentType.CHAT_ROOM_INFO_UPDATE);
            ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            config.skipHistory = true;
            msg.setChatRoomConfig(config);

            NIMClient.getService(ChatRoomService.class).sendMessage(msg, false);
            LocalMsgHelper.getInstance().notifyAddMessage(msg);
        }
    }

    /**
     * Unlike the other chat-room sends, this one does not check the room id. When throttled, it
     * shows a toast and returns without calling callbackWrapper.
     */
    public void sendChatRoomUserMsg(String content, final RequestCallback<Void> callbackWrapper) {

        long now = System.currentTimeMillis();
        if (now - mLstSendTime < SEND_DELAY) {
            ToastUtil.show("发送频率太快");
            return;
        }
        // The timestamp is updated before sending, so a send that later fails still blocks sends
        // for the next 300 ms.
        mLstSendTime = now;

        final ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomTextMessage(RoomInfoCache.getInstance().getRoomId(), content);
        addUserInfo(msg);

        NIMClient.getService(ChatRoomService.class).sendMessage(msg, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        Logger.log("send msg suc");
                        // Local observers see the text only after the server accepts it, and they
                        // see it before the caller's callback runs.
                        LocalMsgHelper.getInstance().notifyAddMessage(msg);
                        callbackWrapper.onSuccess(param);
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.log("send msg fail: %d", code);
                        callbackWrapper.onFailed(code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // A null exception is logged as null instead of being dereferenced.
                        Logger.log("send msg error: %s", exception == null ? null : exception.getLocalizedMessage());
                        callbackWrapper.onException(exception);
                    }
                });
    }

    /**
     * The room id comes from the caller, and only null is rejected, so an empty id still proceeds.
     * When throttled, it returns with no feedback.
     */
    public void sendHostEmojiMsg(String roomId, HostEmojiAttachment attachment) {

        if (roomId == null) return;

        long now = System.currentTimeMillis();
        if (now - mLstSendTime < SEND_DELAY) {
            return;
        }
        mLstSendTime = now;

        ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
        CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
        config.skipHistory = true;
        msg.setChatRoomConfig(config);

        // Local observers get the emoji before the send is started, so it appears even if sending
        // fails.
        LocalMsgHelper.getInstance().notifyAddMessage(msg);
        NIMClient.getService(ChatRoomService.class).sendMessage(msg, false);
    }

    public void sendInviteChairMsg(String account, int chairNum) {

        String roomId = RoomInfoCache.getInstance().getRoomId();

        if (!TextUtils.isEmpty(roomId)) {

            ChatRoomOpReqAttachment attachment = new ChatRoomOpReqAttachment(account);
            // A chairNum of -1 means no specific mic position, so the mic order is left null. For
            // example, 3 becomes "3".
            attachment.setMicOrder(chairNum == -1 ? null : String.valueOf(chairNum));
            ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            config.skipHistory = true;
            msg.setChatRoomConfig(config);

            NIMClient.getService(ChatRoomService.class).sendMessage(msg, false);
            // The success toast is shown once the send is started, without waiting for a result.
            ToastUtil.show(R.string.chatroom_invite_send_suc);
        }
    }

    /**
     * Shows an announcement only locally and never sends it.
     */
    public void sendLocalAnnouncementChangeMsg(String announcement) {

        String roomId = RoomInfoCache.getInstance().getRoomId();

        if (!TextUtils.isEmpty(roomId)) {

            // Only null falls back to the cached announcement. An empty string passed in skips the
            // fallback and then fails the emptiness check below, so nothing is shown.
            if (announcement == null) {
                announcement = RoomInfoCache.getInstance().getAnnouncement();
            }

            if (!TextUtils.isEmpty(announcement)) {

                ContentAttachment attachment = new ContentAttachment(CustomAttachmentType.CHAT_ROOM_LOCAL_ANNOUNCEMENT, announcement);
                ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
                LocalMsgHelper.getInstance().notifyAddMessage(msg);
            }
        }
    }

    /**
     * Shows a lottery result locally only. The skipHistory config is set, but the message is never
     * sent.
     */
    public void sendLocalLotteryMsg(RemoteContentAttachment attachment) {

        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            config.skipHistory = true;
            msg.setChatRoomConfig(config);
            LocalMsgHelper.getInstance().notifyAddMessage(msg);
        }
    }

    /**
     * Shows the dice result locally only and never sends it.
     */
    public void sendLocalShaiziEndMsg(ShaiziEndAttachment.UserBean bestUser, String result) {

        String roomId = RoomInfoCache.getInstance().getRoomId();

        if (!TextUtils.isEmpty(roomId)) {

            // bestUser is read only when result is non-empty; it must then be non-null. Only
            // its uid and nick are copied.
            if (!TextUtils.isEmpty(result)) {
                ShaiziLocalEndAttachment.UserBean user = new ShaiziLocalEndAttachment.UserBean();
                user.setUid(bestUser.getUid());
                user.setNick(bestUser.getNick());
                ShaiziLocalEndAttachment attachment = new ShaiziLocalEndAttachment(user, result);
                ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
                LocalMsgHelper.getInstance().notifyAddMessage(msg);
            }
        }
    }

    /**
     * The refuse counterpart of sendAgreeInviteChairMsg. It differs only in the response type.
     */
    public void sendRefuseInviteChairMsg(String account) {

        String roomId = RoomInfoCache.getInstance().getRoomId();

        if (!TextUtils.isEmpty(roomId)) {

            ChatRoomOpRespAttachment attachment = new ChatRoomOpRespAttachment(CustomAttachmentType.CHAT_ROOM_RESP_SET_CHAIR_REFUSE, account);
            ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
            CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
            config.skipHistory = true;
            msg.setChatRoomConfig(config);

            NIMClient.getService(ChatRoomService.class).sendMessage(msg, false);
        }
    }

    /**
     * Shares a post with one account as a custom P2P message whose JSON body holds the type,
     * content, duration, picture URL and post id.
     */
    public void sendSinglePostMsg(String account, Post post, RequestCallback<Void> callbackWrapper) {

        SinglePostContent content = new SinglePostContent();
        content.setType(post.getType());
        content.setContent(post.getContent());
        content.setType(post.getType());

        // The post's audio field holds a JSON array of audio entries rather than a single URL.
        String str = post.getAudio_url();
        // Build the List<AudioUrlBean> type used to parse the audio JSON
        TypeBuilder builder = TypeBuilder.newInstance(List.class);
        builder.addTypeArgument(Post.AudioUrlBean.class);
        List<Post.AudioUrlBean> list = JsonUtils.fromJson(str, builder.build());
        // Only the first audio entry's duration is used. A null or empty list leaves the duration
        // unset.
        if (list != null && list.size() > 0) {
            content.setDuration(list.get(0).getDuration());
        }

        content.setPic_url(post.getPic_url());
        content.setPosts_id(post.getId());

        String json = JsonUtils.toJson(content);
        SingleContentAttachment singleContentAttachment = new SingleContentAttachment(CustomAttachmentType.SINGLE_POST, json);
        IMMessage msg = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, singleContentAttachment);


        // The caller's callback is attached directly. There is no throttle, no local echo and no
        // sender extension.
        NIMClient.getService(MsgService.class).sendMessage(msg, false).setCallback(callbackWrapper);
    }

    /**
     * Sends plain P2P text with no throttle and no user-info extension, and the caller's callback
     * receives the result.
     */
    public void sendSingleUserMsg(String account, String content, RequestCallback<Void> callbackWrapper) {

        IMMessage msg = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, content);
        NIMClient.getService(MsgService.class).sendMessage(msg, false).setCallback(callbackWrapper);
    }
}
