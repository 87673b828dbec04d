package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for the Umeng common SDK's UMConfigure (not the vendor's code): keeps the settings, no network. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static String pushSecret;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.pushSecret = pushSecret;
    }

    /** Not a vendor member: lets the push stand-in derive its device token from the key. */
    public static String getAppKey() {
        return appKey;
    }
}
