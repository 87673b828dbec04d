/*
 * Plain holder for one tool item: id, name, image url, coin value and action type. Nothing here
 * validates or converts a value.
 */
package com.sysanex.xsjyy.data.tool;

/**
 * An item of /api/tool/list shown in the gift panel; type names its action ("dice").
 */
public class Tool {

    private String id;
    private String name;
    private String img;
    /**
     * This field is a primitive int, so a missing value reads as 0.
     */
    private int coin;
    /**
     * The type is text, so code choosing an action should compare it with equals, for example
     * "dice".equals(getType()), which also copes with a null type.
     */
    private String type;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
