package com.netease.nimlib.sdk.msg.model;

/** Stand-in for the NetEase IM SDK's history query direction: QUERY_OLD before the anchor time, QUERY_NEW after it (not the vendor's code). */
public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
