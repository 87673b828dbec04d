/*
 * Plain holder for one gift, returned by GiftRepository's gift list and stored by
 * PreferenceManager.setGift. coin, special_effects and tag are primitives that default to 0,
 * whereas num is a boxed Integer and may be null. The string fields (id, name, picture and
 * animation URLs) default to null.
 */
package com.sysanex.xsjyy.data.gift;

/**
 * 礼物
 */
public class Gift {

    private String animation_url;
    private int coin;
    private String gift_id;
    private String gift_name;
    /**
     * Callers that unbox getNum into an int must check for null first, or a NullPointerException
     * follows.
     */
    private Integer num;
    private String pic_url;
    private int special_effects;
    private int tag;

    public String getAnimation_url() {
        return animation_url;
    }

    public int getCoin() {
        return coin;
    }

    public String getGift_id() {
        return gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public Integer getNum() {
        return num;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getSpecial_effects() {
        return special_effects;
    }

    public int getTag() {
        return tag;
    }

    public void setAnimation_url(String animation_url) {
        this.animation_url = animation_url;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setSpecial_effects(int special_effects) {
        this.special_effects = special_effects;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
