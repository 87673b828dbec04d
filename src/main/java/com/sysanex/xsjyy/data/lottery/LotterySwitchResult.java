/*
 * Carries the diamond and gold values returned by getSwitchInfo as nullable Integers, so either
 * can be null if never set.
 */
package com.sysanex.xsjyy.data.lottery;

public class LotterySwitchResult {
    private Integer diamond;
    private Integer gold;

    public Integer getDiamond() {
        return diamond;
    }

    public Integer getGold() {
        return gold;
    }

    public void setDiamond(Integer diamond) {
        this.diamond = diamond;
    }

    public void setGold(Integer gold) {
        this.gold = gold;
    }
}
