/*
 * Ranking entry that adds a nullable charm value to whatever BaseRank already holds.
 */
package com.sysanex.xsjyy.data.rank;

public class CharmRank extends BaseRank {
    private Integer charm;

    public Integer getCharm() {
        return charm;
    }

    public void setCharm(Integer charm) {
        this.charm = charm;
    }
}
