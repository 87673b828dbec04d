package com.netease.nimlib.sdk.media.record;

/** Stand-in for the NetEase IM SDK's recording formats (not the vendor's code). */
public enum RecordType {
    AAC
}
