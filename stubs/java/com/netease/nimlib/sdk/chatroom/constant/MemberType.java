package com.netease.nimlib.sdk.chatroom.constant;

/** Stand-in for the NetEase IM SDK's chat-room member roles (not the vendor's code). */
public enum MemberType {
    CREATOR, ADMIN, NORMAL, GUEST, LIMITED, ANONYMOUS
}
