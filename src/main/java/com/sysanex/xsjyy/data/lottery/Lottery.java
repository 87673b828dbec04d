/*
 * Holds one winning-prize record as delivered inside getWinningPrizeList's BaseListBean: a coin
 * amount, picture url, prize name and winning time, with plain getters and setters.
 */
package com.sysanex.xsjyy.data.lottery;

public class Lottery {
    /**
     * coin is an Integer rather than an int, so it stays null when unset, and unboxing it without
     * a check throws.
     */
    private Integer coin;
    private String pic_url;
    private String prize_name;
    private String winning_time;


    public Integer getCoin() {
        return coin;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public String getWinning_time() {
        return winning_time;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public void setWinning_time(String winning_time) {
        this.winning_time = winning_time;
    }
}
