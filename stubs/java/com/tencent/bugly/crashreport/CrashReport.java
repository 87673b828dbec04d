package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;

/** Stand-in for Tencent Bugly's CrashReport (not the vendor's code): only the strategy type the app builds. */
public class CrashReport {

    public static class UserStrategy extends BuglyStrategy {
        public UserStrategy(Context context) {
        }
    }
}
