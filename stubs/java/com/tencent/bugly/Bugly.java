package com.tencent.bugly;

import android.content.Context;

/** Stand-in for Tencent Bugly's entry point (not the vendor's code): init keeps its arguments, no reporting. */
public class Bugly {
    private static Context applicationContext;
    private static String appId;
    private static boolean debug;
    private static BuglyStrategy strategy;

    public static synchronized void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        applicationContext = context;
        Bugly.appId = appId;
        Bugly.debug = isDebug;
        Bugly.strategy = strategy;
    }
}
