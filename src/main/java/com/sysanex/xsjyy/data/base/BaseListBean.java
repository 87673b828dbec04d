/*
 * Generic page-of-results container pairing a list of T items with its paging info; toString
 * prints both fields, showing null for any that are unset.
 */
package com.sysanex.xsjyy.data.base;

import java.util.List;

public class BaseListBean<T> {

    private List<T> list;
    private PageBean pageInfo;

    public List<T> getList() {
        return list;
    }

    public PageBean getPageInfo() {
        return pageInfo;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setPageInfo(PageBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public String toString() {
        return "BaseListBean{" +
                "list=" + list +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
