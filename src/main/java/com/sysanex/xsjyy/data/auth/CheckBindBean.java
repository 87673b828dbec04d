/*
 * Holds the is_bind integer returned by the bind-phone check.
 */
package com.sysanex.xsjyy.data.auth;

public class CheckBindBean {
    private Integer is_bind;

    public Integer getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(Integer is_bind) {
        this.is_bind = is_bind;
    }
}
