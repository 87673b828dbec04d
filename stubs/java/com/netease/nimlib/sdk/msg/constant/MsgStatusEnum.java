package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase IM SDK's message status (not the vendor's code). */
public enum MsgStatusEnum {
    sending, success, fail
}
