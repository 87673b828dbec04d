package com.tencent.bugly.beta;

import com.tencent.bugly.beta.ui.UILifecycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent Bugly's upgrade module Beta (not the vendor's code): keeps the settings;
 * there is no upgrade server, so checkUpgrade never finds an upgrade.
 */
public class Beta {
    public static boolean autoDownloadOnWifi = false;
    public static boolean enableHotfix = false;
    public static List<Class<?>> canShowUpgradeActs = new ArrayList<>();
    public static int upgradeDialogLayoutId = 0;
    public static UILifecycleListener<UpgradeInfo> upgradeDialogLifecycleListener;

    public static synchronized void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
