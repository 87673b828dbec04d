/*
 * Carries an order's id in two forms. RechargeRepository.createOrder stores the decrypted id in
 * order_id and the value as received from the server in order_id_sign.
 */
package com.sysanex.xsjyy.data.recharge;

public class OrderIdBean {
    private String order_id;
    private String order_id_sign;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_id_sign() {
        return order_id_sign;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_id_sign(String order_id_sign) {
        this.order_id_sign = order_id_sign;
    }
}
