/*
 * Carries one page of union recharge records: the paging numbers in PageInfoBean and the records
 * in list. Each record nests the user it belongs to in its own UserInfoBean rather than a shared
 * user type. Every member is a plain getter or setter, so values come back exactly as the parser
 * or a setter stored them.
 */
package com.sysanex.xsjyy.data.gonghui;

import java.util.List;

/**
 * One page of the union recharge records (/api/gonghui/getRechargeList).
 */
public class GonghuiRechargeInfo {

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
     * One union recharge for a user; recharge_time in seconds.
     */
    public static class ListBean {

        /**
         * The amount is kept as text, so parse it before arithmetic.
         */
        private String coin;
        /**
         * This field is boxed, so a missing time stays null. Multiply by 1000 for milliseconds, so
         * 30 becomes 30000.
         */
        private Long recharge_time;
        /**
         * This field is null when the record has no user object, so check it before reading the
         * nick or avatar.
         */
        private UserInfoBean user_info;

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public Long getRecharge_time() {
            return recharge_time;
        }

        public void setRecharge_time(Long recharge_time) {
            this.recharge_time = recharge_time;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        /**
         * This class holds only uid, nick and avatar as text. It is declared here on its own, so a
         * change to other user types does not reach it.
         */
        public static class UserInfoBean {

            /**
             * The uid is kept as text, so compare it with equals, not ==.
             */
            private String uid;
            private String nick;
            private String avatar;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getNick() {
                return nick;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

        }
    }
}
