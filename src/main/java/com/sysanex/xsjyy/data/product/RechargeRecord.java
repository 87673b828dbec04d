/*
 * Mutable record of one past recharge. It is read through getters and rendered by toString. Every
 * field uses a boxed or reference type, so a field that was never set stays null instead of
 * falling back to 0.
 */
package com.sysanex.xsjyy.data.product;

public class RechargeRecord {
    private String id;
    private String product_id;
    private Integer price;//产品价格
    private Integer coin;//金币数量
    private String recharge_type;
    /**
     * The unit of this timestamp is not fixed anywhere in this class, so callers must agree on it
     * with whatever fills the record.
     */
    private Long recharge_time;

    public Integer getCoin() {
        return this.coin;
    }

    public String getId() {
        return this.id;
    }

    public Integer getPrice() {
        return this.price;
    }

    public String getProduct_id() {
        return this.product_id;
    }

    public Long getRecharge_time() {
        return this.recharge_time;
    }

    public String getRecharge_type() {
        return this.recharge_type;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setRecharge_time(Long recharge_time) {
        this.recharge_time = recharge_time;
    }

    public void setRecharge_type(String recharge_type) {
        this.recharge_type = recharge_type;
    }

    /**
     * String fields are wrapped in single quotes and numeric fields are not, and a null prints as
     * the word null. For example, a record with id "a", price 6 and nothing else set renders as
     * RechargeRecord{id='a', product_id='null', price=6, coin=null, recharge_type='null',
     * recharge_time=null}.
     */
    @Override
    public String toString() {
        return "RechargeRecord{" +
                "id='" + id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", price=" + price +
                ", coin=" + coin +
                ", recharge_type='" + recharge_type + '\'' +
                ", recharge_time=" + recharge_time +
                '}';
    }
}
