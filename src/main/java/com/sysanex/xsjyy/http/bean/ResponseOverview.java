package com.sysanex.xsjyy.http.bean;

/**
 * Envelope of every API response: a business code (0 = success) and the body, kept as JSON text
 * for the caller to parse into its own type.
 */
public class ResponseOverview {

    private Integer code;
    private String body;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
