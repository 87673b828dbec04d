/*
 * Serializable holder for one past search keyword whose equality and hash depend on the keyword
 * alone, so two beans with the same text count as duplicates in sets, maps and list lookups.
 */
package com.sysanex.xsjyy.data.search;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class SearchHistoryBean implements Serializable {
    // Fixed at the id computed for the class without hashCode, so saved histories still read back.
    private static final long serialVersionUID = -4385999339215893671L;

    private String keyword;

    public SearchHistoryBean(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Requires the exact class, so a subclass instance never equals a SearchHistoryBean, even with
     * the same keyword.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) return false;
        Class<?> target = obj.getClass();
        if (SearchHistoryBean.class != target) return false;
        SearchHistoryBean other = (SearchHistoryBean) obj;
        return other.keyword.equals(this.keyword);
    }

    /**
     * A null keyword hashes to 0, which keeps the hash consistent with the keyword-only equals.
     */
    @Override
    public int hashCode() {
        return keyword == null ? 0 : keyword.hashCode();
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
