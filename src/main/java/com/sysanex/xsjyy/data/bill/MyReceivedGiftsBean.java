/*
 * Parsed response of the received-gift bill query: a page of received-gift records and its paging
 * info. Each record holds a gift id, name, picture URL, int coin value, count and receive time,
 * plus a nested presenter with avatar, gender and nickname. Its layout mirrors MyPresentBillBean,
 * with presenter and receive_time in place of recipient and giving_time.
 */
package com.sysanex.xsjyy.data.bill;

import java.util.List;

/*我收到的礼物信息*/
public class MyReceivedGiftsBean {

    /**
     * Both fields start null and stay so until set.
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
         * Stored as an int, unlike the String gift_coin of MyPresentBillBean; a missing value
         * reads as 0.
         */
        private int gift_coin;
        private String gift_id;
        private String gift_name;
        private String gift_pic_url;
        /**
         * Gift count; primitive, so it is 0 if absent.
         */
        private int num;
        /**
         * Null when no presenter object was set.
         */
        private PresenterBean presenter;
        /**
         * Boxed Long that can be null; unboxing it without a check throws NullPointerException.
         */
        private Long receive_time;

        public int getGift_coin() {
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

        public int getNum() {
            return num;
        }

        public PresenterBean getPresenter() {
            return presenter;
        }

        public Long getReceive_time() {
            return receive_time;
        }

        public void setGift_coin(int gift_coin) {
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

        public void setNum(int num) {
            this.num = num;
        }

        public void setPresenter(PresenterBean presenter) {
            this.presenter = presenter;
        }

        public void setReceive_time(Long receive_time) {
            this.receive_time = receive_time;
        }

        /**
         * Holds the presenter's avatar, gender and nickname, all as strings.
         */
        public static class PresenterBean {//用户信息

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
     * Same four paging fields as the sent-gift header, kept as a separate type.
     */
    public static class PageInfoBean {//头部

        /**
         * All four counters are primitive and default to 0, so a missing currentPage reads as page
         * 0.
         */
        private int currentPage;
        private int pageSize;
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
