package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase IM SDK's message types used by the app (not the vendor's code). */
public enum MsgTypeEnum {
    text, notification, robot, custom
}
