package com.sysanex.xsjyy.component.pay;

/**
 * The result of an AlipayHelper payment, on the main thread.
 */
public interface AlipayCallback {
    void onSuccess();

    void onFailed();
}
