/*
 * Describes one entry of the diamond or gold prize lists: a coin amount, a gift id and name, and a
 * picture url, exposed through getters and setters.
 */
package com.sysanex.xsjyy.data.lottery;

public class PrizeItem {
    /**
     * coin is a nullable Integer, so unboxing it without a null check can throw.
     */
    private Integer coin;
    private String gift_id;
    private String gift_name;
    private String pic_url;


    public Integer getCoin() {
        return coin;
    }

    public String getGift_id() {
        return gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
