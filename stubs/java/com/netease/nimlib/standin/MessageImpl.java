/*
 * Keeps an IM message's fields in memory: outgoing fills a new message with its session, type, the
 * logged-in account as sender and the current time, and copyTo copies every field into another
 * instance, giving it a separate extension map.
 */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/** Stand-in IM message, the one IMMessage implementation of the NetEase IM SDK stand-in (not the vendor's code). */
public class MessageImpl implements IMMessage {
    private String sessionId;
    private SessionTypeEnum sessionType;
    private MsgTypeEnum msgType;
    private String fromAccount;
    private String content;
    private MsgAttachment attachment;
    private long time;
    private Map<String, Object> remoteExtension;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private MsgStatusEnum status = MsgStatusEnum.sending;

    /** Fills a new message from the logged-in account, stamped now. */
    public static <M extends MessageImpl> M outgoing(M msg, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        MessageImpl m = msg;
        m.sessionId = sessionId;
        m.sessionType = sessionType;
        m.msgType = msgType;
        m.fromAccount = ImServer.get().account();
        m.time = System.currentTimeMillis();
        return msg;
    }

    /** Copies every field into dst (the remote extension into a map of its own) and returns dst. */
    public <M extends MessageImpl> M copyTo(M dst) {
        MessageImpl d = dst;
        d.sessionId = sessionId;
        d.sessionType = sessionType;
        d.msgType = msgType;
        d.fromAccount = fromAccount;
        d.content = content;
        d.attachment = attachment;
        d.time = time;
        d.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
        d.direct = direct;
        d.status = status;
        return dst;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgTypeEnum msgType) {
        this.msgType = msgType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }
}
