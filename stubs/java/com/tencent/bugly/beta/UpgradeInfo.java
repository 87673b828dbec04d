package com.tencent.bugly.beta;

/** Stand-in for Tencent Bugly Beta's UpgradeInfo (not the vendor's code): the fields the app reads. */
public class UpgradeInfo {
    public String versionName;
    public long fileSize;
    public String newFeature;
}
