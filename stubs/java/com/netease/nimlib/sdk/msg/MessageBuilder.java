package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.MessageImpl;

/** Stand-in for the NetEase IM SDK's MessageBuilder: new outgoing messages from the logged-in account (not the vendor's code). */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        MessageImpl msg = MessageImpl.outgoing(new MessageImpl(), sessionId, type, MsgTypeEnum.text);
        msg.setContent(text);
        return msg;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, MsgAttachment attachment) {
        MessageImpl msg = MessageImpl.outgoing(new MessageImpl(), sessionId, type, MsgTypeEnum.custom);
        msg.setAttachment(attachment);
        return msg;
    }

    /** An anchor for queries: a message of no type at the given time. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum type, long time) {
        MessageImpl msg = MessageImpl.outgoing(new MessageImpl(), sessionId, type, null);
        msg.setTime(time);
        return msg;
    }
}
