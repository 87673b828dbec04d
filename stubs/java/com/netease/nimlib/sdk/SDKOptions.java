package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

/** Stand-in for the NetEase IM SDK's SDKOptions: the fields the app sets (not the vendor's code). */
public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
    public MixPushConfig mixPushConfig;
}
