/*
 * Plain holder for the paging numbers of a list response, with no logic. Each getter returns
 * exactly what the matching setter or the parser stored.
 */
package com.sysanex.xsjyy.data.base;

/**
 * Paging info of a list response: the fields of MallCarListBean.PageInfoBean, boxed (null when
 * absent).
 */
public class PageBean {

    /**
     * These fields are boxed, so unboxing one into an int, as in int page = getCurrentPage(),
     * throws NullPointerException when the response left it out. Check for null first.
     */
    private Integer currentPage;
    private Integer totalPage;
    private Integer pageSize;
    private Integer total;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

}
