package com.netease.nimlib.sdk.msg.attachment;

/** Stand-in for the NetEase IM SDK's MsgAttachmentParser: rebuilds a custom attachment from its JSON (not the vendor's code). */
public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
