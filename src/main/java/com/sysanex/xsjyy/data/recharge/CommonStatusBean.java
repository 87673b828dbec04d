package com.sysanex.xsjyy.data.recharge;

/**
 * Pay state of an order (/api/v2/recharge/getOrderPayInfo).
 */
public class CommonStatusBean {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
