package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for the Umeng common SDK's UMConfigure (not the vendor's code): no Umeng server, nothing to set up. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
