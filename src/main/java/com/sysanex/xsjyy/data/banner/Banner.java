/*
 * Plain data holder for one carousel banner: a display name, a picture URL and a jump URL, filled
 * from the banner list responses in BannerRepository.
 */
package com.sysanex.xsjyy.data.banner;

/**
 * 轮播图信息
 */
public class Banner {
    private String name;
    private String pic_url;
    private String jump_url;

    public Banner() {
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    /**
     * Sets all three fields at once; the no-argument constructor leaves them null for later setter
     * calls.
     */
    public Banner(String name, String pic_url, String jump_url) {//构造函数
        this.name = name;
        this.pic_url = pic_url;
        this.jump_url = jump_url;
    }
}
