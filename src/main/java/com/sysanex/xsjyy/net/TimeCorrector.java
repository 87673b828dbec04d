/*
 * Singleton that shows one reusable dialog offering to correct the system time, triggered when
 * JsonResponseCallback sees code 10002. The dialogShowing flag keeps repeated triggers from
 * stacking dialogs: it is set before showing and cleared by the dialog's dismiss listener or when
 * no fragment manager is available. Showing and dismissing use the same fragment tag,
 * time_correct_dialog.
 */
package com.sysanex.xsjyy.net;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.page.BaseDialog;
import com.galbevo.scaffold.util.dialog.FragmentUtils;

public class TimeCorrector {

    private static TimeCorrector instance;

    private BaseDialog dialog;

    private boolean dialogShowing;

    private TimeCorrector() {
    }

    private void dismissDialog() {
        FragmentManager fm = AppManager.getInstance().getFragmentManager();
        if (fm != null) {
            FragmentUtils.popFragment(fm, "time_correct_dialog");
        }
    }

    /**
     * Creates the instance lazily on first use, locking only while it is still null.
     */
    public static TimeCorrector getInstance() {
        if (instance == null) {
            synchronized (TimeCorrector.class) {
                if (instance == null) {
                    instance = new TimeCorrector();
                }
            }
        }
        return instance;
    }

    protected void checkAndShowDialog() {
        if (!dialogShowing) {
            // Nothing is shown while the app is in the background, and the flag stays false so a
            // later call can try again.
            if (!AppManager.getInstance().isInBackground()) {
                dialogShowing = true;
                // The dialog and its listeners are built once and reused on every later showing.
                if (dialog == null) {
                    dialog = BaseDialog.newInstance("你的系统时间有误差，是否校正？");
                    dialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                        }
                    });
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity current = AppManager.getInstance().getCurrentActivity();
                            // With no current activity the button does nothing and the dialog
                            // stays open.
                            if (null != current) {
                                current.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                                dismissDialog();
                            }
                        }
                    });
                    dialog.setOnDismissListener(dismissed -> dialogShowing = false);
                }

                FragmentManager fm = AppManager.getInstance().getFragmentManager();
                if (fm != null) {
                    FragmentUtils.addFragment(dialog, fm, "time_correct_dialog");
                } else {
                    dialogShowing = false;
                }
            }
        }
    }
}
