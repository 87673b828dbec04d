package com.sysanex.xsjyy.component.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Billing stand-in for the app's Alipay wrapper (not the app's own code). Alipay can't be had
 * here, so every payment answers UNPAID: pay() always calls onFailed on the main thread and never
 * onSuccess; nothing is charged.
 */
public class AlipayHelper {

    private final Activity activity;

    private AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    public static AlipayHelper with(Activity activity) {
        return new AlipayHelper(activity);
    }

    public void pay(String orderInfo, final AlipayCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onFailed);
    }
}
