/*
 * Carries one page of the headwear listing: PageInfoBean holds the paging numbers and list holds
 * the items. Every member is a plain getter or setter with no checks or conversions. Each value is
 * exactly what the parser or a setter stored, so screens read the items straight from list and
 * track the user's pick through ListBean.setSelected.
 */
package com.sysanex.xsjyy.data.decorate;

import java.util.List;

/**
 * Response bean for the headwear listing (/api/decorate/getHeadwearList), same shape as
 * MallCarListBean.
 */
public class MallHeadwareListBean {

    /**
     * This field stays null when the response has no paging object. Callers reading
     * getPageInfo().getTotalPage() must check for that first.
     */
    private PageInfoBean pageInfo;
    /**
     * This field has no initializer, so it is null until set. An empty page and a missing list are
     * different cases, and only the first can be iterated.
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
     * The paging numbers are primitive ints, so absent values read as 0. With totalPage 0, a check
     * such as currentPage < totalPage stops paging at once.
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
     * One headwear item of the mall; field for field like MallCarListBean.ListBean.
     */
    public static class ListBean {

        /**
         * The id is kept as text, so compare it with equals rather than ==.
         */
        private String id;
        private String name;
        /**
         * The animation url and the picture url are kept apart and may each be null independently.
         * A caller showing one must not assume the other is present.
         */
        private String animation_url;
        /**
         * Both expire and coin are primitive ints, so a missing value reads as 0 rather than null.
         */
        private int expire;
        private String pic_url;
        private int coin;
        /**
         * This flag is kept as a raw int, and no method here turns it into a boolean.
         */
        private int is_own;
        /**
         * This flag defaults to false, and only setSelected changes it, so selection state lives
         * on the item object itself. Replacing list with freshly parsed items drops any selection
         * held on the old items.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAnimation_url() {
            return animation_url;
        }

        public void setAnimation_url(String animation_url) {
            this.animation_url = animation_url;
        }

        public int getExpire() {
            return expire;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getIs_own() {
            return is_own;
        }

        public void setIs_own(int is_own) {
            this.is_own = is_own;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
}
