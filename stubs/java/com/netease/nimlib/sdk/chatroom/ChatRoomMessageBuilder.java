package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.MessageImpl;

/** Stand-in for the NetEase IM SDK's ChatRoomMessageBuilder: new room messages from the logged-in account (not the vendor's code). */
public class ChatRoomMessageBuilder {

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        ChatRoomMessage msg = MessageImpl.outgoing(new ChatRoomMessage(), roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.text);
        msg.setContent(text);
        return msg;
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        ChatRoomMessage msg = MessageImpl.outgoing(new ChatRoomMessage(), roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.custom);
        msg.setAttachment(attachment);
        return msg;
    }
}
