/*
 * Plain holder for one owned headwear, with getters and setters and no logic. Expiry, ownership
 * and selection are stored as raw values that callers interpret.
 */
package com.sysanex.xsjyy.data.user;

/**
 * One owned headwear of /api/user/getHeadwearInfo; same fields as Car. end_time 0 = never expires.
 */
public class Decoration {

    private String id;
    private String name;
    private String pic_url;
    /**
     * The coin, expire and is_own fields are primitive ints, so missing values read as 0.
     */
    private int coin;
    private int expire;
    /**
     * This field is a primitive long, so a missing value reads as 0, which the class comment
     * treats as never expiring. Test for 0 before treating the value as a time.
     */
    private long end_time;
    private String animation_url;
    private int is_own;
    /**
     * This flag defaults to false and changes only through setSelected. It is kept on the object,
     * so re-parsed items lose it.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getAnimation_url() {
        return animation_url;
    }

    public void setAnimation_url(String animation_url) {
        this.animation_url = animation_url;
    }

    public int getIs_own() {
        return is_own;
    }

    public void setIs_own(int is_own) {
        this.is_own = is_own;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
