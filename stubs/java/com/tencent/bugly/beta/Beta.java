package com.tencent.bugly.beta;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.beta.ui.UILifecycleListener;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent Bugly's upgrade module Beta (not the vendor's code). The upgrade service is
 * a file: the version an operator publishes, stubs/data/upgrade.json (setting xsj.upgrade.file).
 * When the published version is newer than the app's, its info goes to the app's dialog set-up
 * (upgradeDialogLayoutId, upgradeDialogLifecycleListener), shown on the first of the
 * canShowUpgradeActs activities that is in front; otherwise nothing shows.
 */
public class Beta {
    public static boolean autoDownloadOnWifi = false;
    public static boolean enableHotfix = false;
    public static List<Class<?>> canShowUpgradeActs = new ArrayList<>();
    public static int upgradeDialogLayoutId = 0;
    public static UILifecycleListener<UpgradeInfo> upgradeDialogLifecycleListener;

    private static String appVersion;
    private static Activity front;
    private static UpgradeInfo pending;

    /** Bugly.init: the app's version, and the activity in front, where the dialog may show. */
    public static synchronized void watch(Application app, String version) {
        appVersion = version;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                front = activity;
                show();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                front = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized void checkUpgrade(boolean isManual, boolean isSilence) {
        UpgradeInfo published;
        try {
            published = JSON.parseObject(Files.readString(Path.of(
                    System.getProperty("xsj.upgrade.file", "stubs/data/upgrade.json"))), UpgradeInfo.class);
        } catch (IOException e) {
            return;
        }
        if (appVersion != null && compare(published.versionName, appVersion) > 0) {
            pending = published;
            show();
        }
    }

    private static void show() {
        if (pending == null || front == null || !canShowUpgradeActs.contains(front.getClass())) {
            return;
        }
        Dialog dialog = new Dialog(front);
        View view = LayoutInflater.from(front).inflate(upgradeDialogLayoutId, null);
        upgradeDialogLifecycleListener.onCreate(front, view, pending);
        view.findViewWithTag("beta_cancel_button").setOnClickListener(v -> dialog.dismiss());
        view.findViewWithTag("beta_confirm_button").setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
        pending = null;
    }

    /** Dotted versions compared part by part, as numbers. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
