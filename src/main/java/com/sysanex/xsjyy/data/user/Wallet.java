/*
 * Holds the diamond and coin balances that UserRepository.getWalletInfo delivers, stored as ints
 * but read and written as Integer values.
 */
package com.sysanex.xsjyy.data.user;

public class Wallet {
    private int diamond;
    private int coin;

    public Integer getCoin() {
        return coin;
    }

    public Integer getDiamond() {
        return diamond;
    }

    /**
     * The setters unbox their argument, so passing a null Integer throws a NullPointerException.
     */
    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public void setDiamond(Integer diamond) {
        this.diamond = diamond;
    }

    @Override
    public String toString() {
        return "Wallet{" +
                "diamond=" + diamond +
                '}';
    }
}
