package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase IM SDK's session types used by the app (not the vendor's code). */
public enum SessionTypeEnum {
    P2P, ChatRoom
}
