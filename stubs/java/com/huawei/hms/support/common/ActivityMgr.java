package com.huawei.hms.support.common;

import android.app.Application;

/**
 * Stand-in for Huawei HMS's ActivityMgr (not the vendor's code): HMS push, for which it tracks
 * activities, is not here, so init has nothing to do.
 */
public enum ActivityMgr {
    INST;

    public void init(Application app) {
    }
}
