/*
 * Holds one withdrawal record: when it was applied for and paid out, the diamonds and RMB amount,
 * and a status code. It is the element type of the BaseListBean that
 * WithdrawRepository.getDealList delivers.
 */
package com.sysanex.xsjyy.data.withdraw;

public class CashRecord {

    private Long apply_time;
    private Integer diamond;
    private String id;
    private Double rmb;
    private Integer status;
    private Long withdrawal_time;

    public Long getApply_time() {
        return apply_time;
    }

    public Integer getDiamond() {
        return diamond;
    }

    public String getId() {
        return id;
    }

    public Double getRmb() {
        return rmb;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getWithdrawal_time() {
        return withdrawal_time;
    }

    public void setApply_time(Long apply_time) {
        this.apply_time = apply_time;
    }

    public void setDiamond(Integer diamond) {
        this.diamond = diamond;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRmb(Double rmb) {
        this.rmb = rmb;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setWithdrawal_time(Long withdrawal_time) {
        this.withdrawal_time = withdrawal_time;
    }

    @Override
    public String toString() {
        // Every field is boxed, so any value never set prints as null here, not as 0; id is quoted
        // so an empty id still shows as ''.
        return "CashRecord{" +
                "id='" + id + '\'' +
                ", rmb=" + rmb +
                ", diamond=" + diamond +
                ", apply_time=" + apply_time +
                ", withdrawal_time=" + withdrawal_time +
                ", status=" + status +
                '}';
    }
}
