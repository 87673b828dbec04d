/*
 * Describes one product the user can withdraw: its id, the RMB amount, its diamond cost and an
 * optional intro text. WithdrawRepository.getProductList delivers lists of it.
 */
package com.sysanex.xsjyy.data.withdraw;

public class WithdrawProductBean {

    private String product_id;
    private int rmb;
    private int diamond;
    private String intro;


    public WithdrawProductBean(){}

    /**
     * Leaves intro null; the no-argument constructor leaves the numbers at 0 and both strings
     * null.
     */
    public WithdrawProductBean(String product_id, int rmb,int diamond) {
        this.product_id = product_id;
        this.rmb = rmb;
        this.diamond = diamond;
    }

    public int getDiamond() {
        return diamond;
    }

    public String getIntro() {
        return intro;
    }

    public String getProduct_id() {
        return product_id;
    }

    public int getRmb() {
        return rmb;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setRmb(int rmb) {
        this.rmb = rmb;
    }


}
