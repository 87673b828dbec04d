package com.tencent.bugly;

/** Stand-in for Tencent Bugly's BuglyStrategy (not the vendor's code): keeps the app's version for the upgrade check. */
public class BuglyStrategy {
    String appVersion;

    public synchronized BuglyStrategy setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public synchronized BuglyStrategy setAppPackageName(String appPackageName) {
        return this;
    }
}
