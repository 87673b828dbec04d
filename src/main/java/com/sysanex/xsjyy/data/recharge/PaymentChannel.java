/*
 * Plain holder for one payment channel's key, display name and platform, with no logic. Select
 * behaviour by comparing the channel string with equals.
 */
package com.sysanex.xsjyy.data.recharge;

/**
 * A payment channel: channel key (e.g. "wechat", "alipay_h5"), display name and platform.
 */
public class PaymentChannel {

    private String channel;
    private String name;
    private String platform;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

}
