package com.sysanex.xsjyy.data.search;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class SearchHistoryBean implements Serializable {

    private String keyword;

    public SearchHistoryBean(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Matches only exact SearchHistoryBean instances with the same keyword, so subclasses never
     * match. The other bean's keyword must not be null.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) return false;
        Class<?> target = obj.getClass();
        if (SearchHistoryBean.class != target) return false;
        SearchHistoryBean other = (SearchHistoryBean) obj;
        return other.keyword.equals(this.keyword);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
