/*
 * Mutable holder for one recharge option, pairing a product id with its price and the number of
 * coins it gives.
 */
package com.sysanex.xsjyy.data.product;

public class RechargeMoney {
    private String product_id;
    private int price;//产品价格
    private int coin;//金币数量

    /**
     * Leaves product_id null and price and coin at 0 until the setters fill them in.
     */
    public RechargeMoney(){

    }

    public RechargeMoney(String product_id, int price, int coin){
        this.product_id = product_id;
        this.price = price;
        this.coin = coin;
    }

    public int getCoin() {
        return coin;
    }

    public int getPrice() {
        return price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
