/*
 * Carries one page of exchange records: the paging numbers in PageInfoBean and the records in
 * list. There is no logic, and each getter returns the stored value or reference as set.
 */
package com.sysanex.xsjyy.data.gonghui;

import java.util.List;

/**
 * One page of the union exchange records (/api/gonghui/exchangeList).
 */
public class GonghuiExchangeInfo {

    /**
     * This field stays null when the response has no paging object.
     */
    private PageInfoBean pageInfo;
    /**
     * This field has no initializer, so it is null until filled. Check for null before iterating.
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
     * The paging numbers are primitive ints, so missing values read as 0 rather than null.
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
     * One diamond-to-coin exchange; exchange_time in seconds.
     */
    public static class ListBean {

        /**
         * Both amounts are kept as text, so parse them before comparing or summing. As strings,
         * "9" sorts after "10".
         */
        private String coin;
        private String diamond;
        /**
         * This field is boxed, so a missing time stays null and unboxing it throws
         * NullPointerException. Multiply by 1000 for milliseconds, so 5 becomes 5000.
         */
        private Long exchange_time;

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public String getDiamond() {
            return diamond;
        }

        public void setDiamond(String diamond) {
            this.diamond = diamond;
        }

        public Long getExchange_time() {
            return exchange_time;
        }

        public void setExchange_time(Long exchange_time) {
            this.exchange_time = exchange_time;
        }

    }
}
