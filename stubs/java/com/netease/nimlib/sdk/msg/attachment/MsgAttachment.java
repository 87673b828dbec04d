package com.netease.nimlib.sdk.msg.attachment;

/** Stand-in for the NetEase IM SDK's MsgAttachment: an attachment travels as toJson(false) (not the vendor's code). */
public interface MsgAttachment {
    String toJson(boolean send);
}
