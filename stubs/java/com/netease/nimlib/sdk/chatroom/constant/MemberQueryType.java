package com.netease.nimlib.sdk.chatroom.constant;

/** Stand-in for the NetEase IM SDK's member queries: online fixed members, online guests, all fixed members (not the vendor's code). */
public enum MemberQueryType {
    ONLINE_NORMAL, GUEST, NORMAL
}
