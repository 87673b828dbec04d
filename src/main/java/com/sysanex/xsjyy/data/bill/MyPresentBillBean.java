/*
 * Parsed response of the sent-gift bill query: one page of sent-gift records plus paging info.
 * Each record holds a gift id, name, picture URL, coin value, count and sending time, plus a
 * nested recipient with avatar, gender and nickname. PageInfoBean carries the current page, page
 * size, total and total pages. The nested types are static, so they can be created without an
 * outer instance.
 */
package com.sysanex.xsjyy.data.bill;

import java.util.List;

/*我赠送的礼物信息*/
public class MyPresentBillBean {

    /**
     * Null until set or filled from a response; callers reading list or pageInfo should allow for
     * that.
     */
    private List<ListBean> list;
    private PageInfoBean pageInfo;

    public List<ListBean> getList() {
        return list;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public static class ListBean {//每页内容（时间、用户）

        /**
         * Coin value is a String here, while MyReceivedGiftsBean stores gift_coin as an int; code
         * shared between the two bills must convert.
         */
        private String gift_coin;
        private String gift_id;
        private String gift_name;
        private String gift_pic_url;
        /**
         * Boxed Long, so a missing time stays null rather than 0; unboxing it without a check
         * throws NullPointerException.
         */
        private Long giving_time;
        /**
         * Primitive int, so an absent count reads as 0.
         */
        private int num;
        /**
         * Null when no recipient object was set.
         */
        private RecipientBean recipient;

        public String getGift_coin() {
            return gift_coin;
        }

        public String getGift_id() {
            return gift_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public String getGift_pic_url() {
            return gift_pic_url;
        }

        public Long getGiving_time() {
            return giving_time;
        }

        public int getNum() {
            return num;
        }

        public RecipientBean getRecipient() {
            return recipient;
        }

        public void setGift_coin(String gift_coin) {
            this.gift_coin = gift_coin;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public void setGift_pic_url(String gift_pic_url) {
            this.gift_pic_url = gift_pic_url;
        }

        public void setGiving_time(Long giving_time) {
            this.giving_time = giving_time;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setRecipient(RecipientBean recipient) {
            this.recipient = recipient;
        }

        /**
         * Static nested holder for the recipient's avatar, gender and nickname, all as strings.
         */
        public static class RecipientBean {//用户信息

            private String avatar;
            private String gender;
            private String nick;

            public String getAvatar() {
                return avatar;
            }

            public String getGender() {
                return gender;
            }

            public String getNick() {
                return nick;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }
        }
    }

    /**
     * Paging header with the same four fields as MyReceivedGiftsBean.PageInfoBean, but it is a
     * separate type, so the two are not interchangeable.
     */
    public static class PageInfoBean {//头部

        private int currentPage;
        private int pageSize;
        /**
         * total and totalPage are primitive ints and read as 0 when absent, which looks the same
         * as an empty result.
         */
        private int total;
        private int totalPage;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotal() {
            return total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }
}
