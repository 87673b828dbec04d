package com.sysanex.xsjyy.data.base;

/**
 * Result of /api/service/uploadResource: the address of the uploaded file.
 */
public class ResourceResp {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
