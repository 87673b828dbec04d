package com.tencent.bugly;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.Beta;

/**
 * Stand-in for Tencent Bugly's entry point (not the vendor's code): no crash reporting; init starts
 * the upgrade module's automatic check, three seconds after start, as the SDK does by default.
 */
public class Bugly {

    public static synchronized void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        Beta.watch((Application) context.getApplicationContext(), strategy.appVersion);
        new Handler(Looper.getMainLooper()).postDelayed(() -> Beta.checkUpgrade(false, true), 3000);
    }
}
