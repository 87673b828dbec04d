/*
 * Shows short toasts through the context held by AppManager, so callers need no context of their
 * own. Each overload ends in show(CharSequence), which drops the call when there is no context or
 * no text, runs the toast directly on the main thread and otherwise posts it through AppManager's
 * handler; showToast and showRes only forward.
 */
package com.galbevo.scaffold.view;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.galbevo.scaffold.app.AppManager;

/**
 * Short toasts on the application context. Callable from any thread: off the main thread the
 * toast is posted to it.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(CharSequence text) {
        Context context = AppManager.getInstance().getContext();
        // TextUtils.isEmpty treats null and "" alike, so neither shows an empty toast.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable r = () -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        // Comparing loopers tells whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            AppManager.getInstance().getHandler().post(r);
        }
    }

    public static void show(@StringRes int resId) {
        Context context = AppManager.getInstance().getContext();
        if (context != null) {
            // getText keeps any styling in the string resource; an unknown id throws
            // Resources.NotFoundException.
            show(context.getText(resId));
        }
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(@StringRes int resId) {
        show(resId);
    }

    public static void showRes(@StringRes int resId) {
        show(resId);
    }
}
