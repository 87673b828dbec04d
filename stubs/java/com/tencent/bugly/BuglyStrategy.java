package com.tencent.bugly;

/** Stand-in for Tencent Bugly's BuglyStrategy (not the vendor's code): keeps the values set. */
public class BuglyStrategy {
    private String appVersion;
    private String appPackageName;

    public synchronized BuglyStrategy setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public synchronized BuglyStrategy setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
        return this;
    }
}
