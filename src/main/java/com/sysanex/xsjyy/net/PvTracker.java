/*
 * Separate HTTP client for a page-view service at a fixed host: init() configures it and track()
 * sends a parameterless GET relative to that host. track() needs init() to have run first, as
 * client starts out null.
 */
package com.sysanex.xsjyy.net;

import com.galbevo.scaffold.http.HttpClient;
import com.galbevo.scaffold.http.HttpConfig;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Callback;

public class PvTracker {

    private static HttpClient client;

    private static HttpConfig config;

    public static void init() {
        client = new HttpClient();
        config = new HttpConfig();
        config.setDebug(false);
        config.setSecureBaseUrl("http://pv.sohu.com/");
        config.setBaseUrl("http://pv.sohu.com/");
        client.setConfig(config);
    }

    public static void track(String preUrl,
                             Callback<ResponseBody> callback) {

        // An empty map is passed so no query parameters are added.
        client.simpleGet(formatUrl(preUrl),
                emptyParams(),
                callback);
    }

    private static Map<String, Object> emptyParams() {
        return new HashMap<>();
    }

    private static String formatUrl(String preUrl) {
        return String.format("%s", preUrl);
    }

}
