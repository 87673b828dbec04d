package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in for the Alipay SDK's PayTask (not the vendor's code): Alipay is a payment
 * service that can't be had here. It pays nothing: every order string is answered as unpaid
 * (resultStatus 6001, the cashier was left), and no payment notice reaches the app's server.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "订单未支付");
        result.put("result", "");
        return result;
    }
}
