package com.sysanex.xsjyy.data.recharge;

/**
 * A supported payment method (/api/recharge/getSupportedPaymentMethods):
 * HttpConstant.RECHARGE_TYPE_* and its display name.
 */
public class PayTypeBean {

    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
