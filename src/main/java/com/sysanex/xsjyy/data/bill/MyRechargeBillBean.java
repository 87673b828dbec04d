/*
 * Carries one page of recharge records: the paging numbers in PageInfoBean and the records
 * themselves in list. No method computes anything, and every getter hands back the stored
 * reference unchanged.
 */
package com.sysanex.xsjyy.data.bill;

import java.util.List;

/**
 * One page of the user's recharge records (/api/bill/getRechargeList), shaped like
 * MyPresentBillBean.
 */
public class MyRechargeBillBean {

    private PageInfoBean pageInfo;
    /**
     * This field has no initializer, so it stays null until the parser or setList fills it. Check
     * for null before iterating.
     */
    private List<ListBean> list;

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * The paging numbers here are primitive ints, so a field the parser never sets reads as 0
     * rather than null, unlike the boxed PageBean.
     */
    public static class PageInfoBean {

        private int currentPage;
        private int totalPage;
        private int pageSize;
        private int total;

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

    }

    /**
     * One recharge; recharge_time in seconds.
     */
    public static class ListBean {

        /**
         * The amounts are kept as text, so they must be parsed before any arithmetic. A value that
         * is not a number makes Integer.parseInt throw.
         */
        private String coin;
        private String price;
        /**
         * This field is boxed, so a missing time stays null. Convert seconds to milliseconds by
         * multiplying by 1000 (60 becomes 60000) before passing it to millisecond-based time APIs.
         */
        private Long recharge_time;

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public Long getRecharge_time() {
            return recharge_time;
        }

        public void setRecharge_time(Long recharge_time) {
            this.recharge_time = recharge_time;
        }

    }
}
