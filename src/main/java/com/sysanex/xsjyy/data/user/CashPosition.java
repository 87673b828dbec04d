/*
 * Holds one purchasable product from UserRepository.getProductList; its product_id is what
 * userDeal sends. The fields are boxed types, so any of them can be null.
 */
package com.sysanex.xsjyy.data.user;

public class CashPosition {

    private String product_id;
    private Double rmb;
    private Integer diamond;

    public Integer getDiamond() {
        return diamond;
    }

    public String getProduct_id() {
        return product_id;
    }

    public Double getRmb() {
        return rmb;
    }

    public void setDiamond(Integer diamond) {
        this.diamond = diamond;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setRmb(Double rmb) {
        this.rmb = rmb;
    }

    /**
     * Example output: CashPosition{product_id='p1', rmb=6.0, diamond=60}; a null field prints as
     * null.
     */
    @Override
    public String toString() {
        return "CashPosition{" +
                "product_id='" + product_id + '\'' +
                ", rmb=" + rmb +
                ", diamond=" + diamond +
                '}';
    }

}
