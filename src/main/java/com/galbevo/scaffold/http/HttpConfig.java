package com.galbevo.scaffold.http;

/**
 * Settings of an {@link HttpClient}: the secure (https) and plain base URLs and the debug flag.
 * Requests go to the secure base URL, or to the plain one in debug mode or when no secure one is set.
 */
public class HttpConfig {

    private boolean debug;
    private String baseUrl;
    private String secureBaseUrl;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setSecureBaseUrl(String secureBaseUrl) {
        this.secureBaseUrl = secureBaseUrl;
    }

    /** The base URL requests resolve against, always ending with "/". */
    String effectiveBaseUrl() {
        String url = debug || secureBaseUrl == null || secureBaseUrl.isEmpty() ? baseUrl : secureBaseUrl;
        return url.endsWith("/") ? url : url + "/";
    }
}
