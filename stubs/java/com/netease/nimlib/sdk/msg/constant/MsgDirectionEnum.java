package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase IM SDK's message direction: Out for own messages, In for received ones (not the vendor's code). */
public enum MsgDirectionEnum {
    Out, In
}
