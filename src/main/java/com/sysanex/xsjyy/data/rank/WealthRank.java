/*
 * Ranking entry that adds a nullable wealth value to whatever BaseRank already holds.
 */
package com.sysanex.xsjyy.data.rank;

public class WealthRank extends BaseRank {
    private Integer wealth;

    public Integer getWealth() {
        return wealth;
    }

    public void setWealth(Integer wealth) {
        this.wealth = wealth;
    }
}
