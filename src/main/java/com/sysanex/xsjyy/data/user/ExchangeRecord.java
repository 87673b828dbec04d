/*
 * Holds one row of the paged history that UserRepository.exchangeCoinList returns inside a
 * BaseListBean. All values are boxed types, so a field that is never set stays null rather than 0.
 */
package com.sysanex.xsjyy.data.user;

public class ExchangeRecord {

    private String id;
    private Integer diamond;
    private Integer coin;
    private Long exchange_time;

    public Integer getCoin() {
        return coin;
    }

    public Integer getDiamond() {
        return diamond;
    }

    public Long getExchange_time() {
        return exchange_time;
    }

    public String getId() {
        return id;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public void setDiamond(Integer diamond) {
        this.diamond = diamond;
    }

    public void setExchange_time(Long exchange_time) {
        this.exchange_time = exchange_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Example: id 7, diamond 100, coin 1000 and exchange_time 42 print as ExchangeRecord{id='7',
     * diamond=100, coin=1000, exchange_time=42}.
     */
    @Override
    public String toString() {
        return "ExchangeRecord{" +
                "id='" + id + '\'' +
                ", diamond=" + diamond +
                ", coin=" + coin +
                ", exchange_time=" + exchange_time +
                '}';
    }

}
