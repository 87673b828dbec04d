package com.sysanex.xsjyy.component.pay;

/**
 * Billing stand-in: Alipay (a payment service) can't be had here, so this is the callback of the
 * stand-in AlipayHelper, which never reports success (not the app's own code).
 */
public interface AlipayCallback {
    void onSuccess();

    void onFailed();
}
