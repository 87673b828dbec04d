package com.sysanex.xsjyy.component.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * The app's Alipay wrapper. It hands the server's order string to the Alipay SDK's pay call on a
 * worker thread (the call blocks until the cashier closes) and reports on the main thread:
 * resultStatus 9000 is paid, anything else is not.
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
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            boolean paid = "9000".equals(result.get("resultStatus"));
            new Handler(Looper.getMainLooper()).post(() -> {
                if (paid) {
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            });
        }, "alipay").start();
    }
}
