/*
 * Contract for the recharge flow. It covers creating an order, querying its payment state,
 * fetching the payment protocol or an H5 payment URL, listing payment channels, and checking
 * whether recharging is restricted.
 */
package com.sysanex.xsjyy.data.recharge;

import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

public interface RechargeDataSource {

    /**
     * Unlike the other methods, this one returns its result directly instead of through a
     * callback, so implementations must build it without a network round trip.
     */
    String buildAlipayH5Url(String orderId);

    void createOrder(String pid, String uid, ObjectCallback<OrderIdBean> callback);

    void getOrderPayInfo(String id, ObjectCallback<CommonStatusBean> callback);

    void getPayProtocol(String orderIdSign, ObjectCallback<String> callback);

   void getPaymentChannnel(ListCallback<PaymentChannel> callback);

    /**
     * 获取支持的支付方式
     */
    @Deprecated
    void getSupportedPaymentMethod(ListCallback<PayTypeBean> callback);

    /**
     * Delivers true when recharging is restricted and false when it is allowed.
     */
    void paySecurity(ObjectCallback<Boolean> callback);
}
