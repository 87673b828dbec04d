/*
 * Plain data holder for one car entry; UserRepository.getCarInfo delivers a List<Car> parsed by
 * its JsonResponseCallback. Every field has a getter and a setter that only read or write it, with
 * no other logic.
 */
package com.sysanex.xsjyy.data.user;

public class Car {
    private String id;
    private String name;
    private String pic_url;
    private int coin;
    private int expire;
    /**
     * end_time is a long while the other numeric fields are ints, so it can hold values beyond the
     * int range.
     */
    private long end_time;
    private String animation_url;
    private int is_own;
    /**
     * isSelected starts false and changes only through setSelected; its accessors follow the
     * boolean isX/setX pattern rather than the underscore names the other fields use.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public String getAnimation_url() {
        return animation_url;
    }

    public int getCoin() {
        return coin;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getExpire() {
        return expire;
    }

    public String getId() {
        return id;
    }

    public int getIs_own() {
        return is_own;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setAnimation_url(String animation_url) {
        this.animation_url = animation_url;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_own(int is_own) {
        this.is_own = is_own;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
