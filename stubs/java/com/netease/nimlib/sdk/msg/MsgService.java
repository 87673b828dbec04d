package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.ImServer;
import com.netease.nimlib.standin.MessageImpl;

import java.util.List;

/** Stand-in for the NetEase IM SDK's MsgService (P2P messages kept in memory per account), written from the app's calls (not the vendor's code). */
public class MsgService {

    MsgService() {
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        ImServer.get().setParser(parser);
    }

    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        return ImServer.get().sendP2P(ImServer.get().account(), (MessageImpl) msg);
    }

    /** Messages of the given type in the anchor's session up to the anchor's time, oldest first. */
    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        return ImServer.get().queryP2P(type, anchor, limit);
    }
}
