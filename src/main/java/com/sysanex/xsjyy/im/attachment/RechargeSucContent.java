/*
 * Plain data holder for a completed recharge: the product bought, the sender and an int time. It
 * has only accessors, so no value is checked or converted.
 */
package com.sysanex.xsjyy.im.attachment;

public class RechargeSucContent {

    private ProductBean product;
    private SenderBean sender;
    private int time;

    public ProductBean getProduct() {
        return product;
    }

    public SenderBean getSender() {
        return sender;
    }

    public int getTime() {
        return time;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public static class ProductBean {

        /**
         * coin is a boxed Integer and stays null until set, so unboxing it to an int throws
         * NullPointerException. price is a String and is not parsed here.
         */
        private Integer coin;
        private String id;
        private String price;

        public Integer getCoin() {
            return coin;
        }

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public void setCoin(Integer mCoin) {
            this.coin = mCoin;
        }

        public void setId(String mId) {
            this.id = mId;
        }

        public void setPrice(String mPrice) {
            this.price = mPrice;
        }

    }

    /**
     * The sender is identified by id, not uid.
     */
    public static class SenderBean {

        private String avatar;
        private String id;
        private String nick;

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

    }

}
