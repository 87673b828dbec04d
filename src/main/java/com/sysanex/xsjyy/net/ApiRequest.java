/*
 * Static entry point for app HTTP calls, all sent through one shared HttpClient that init() builds
 * from two base URLs read via KeyManager when the class loads. The request methods differ only in
 * whether params are signed and which headers go along. signParams turns params into a sorted
 * query-style string and hands it to KeyManager.get2. The signed variants add the result under the
 * sign key, and postWithToken also derives an x-token header from device, t and that sign. init()
 * must run before any request, since every request method uses client directly.
 */
package com.sysanex.xsjyy.net;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.data.KeyManager;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.http.HttpClient;
import com.galbevo.scaffold.http.HttpConfig;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Callback;

public class ApiRequest {

    /**
     * Evaluated once when the class is first loaded, so AppManager must already hold a context by
     * then; the two URLs differ only in the boolean passed to KeyManager.get.
     */
    private static final String secureBaseUrl = KeyManager.get(AppManager.getInstance().getContext(),
            KeyManager.SERVER_NORMAL, true);

    private static final String baseUrl = KeyManager.get(AppManager.getInstance().getContext(),
            KeyManager.SERVER_NORMAL, false);

    private static HttpClient client;

    private static HttpConfig config;

    public static void get(String url,
                           Map<String, Object> params,
                           Callback<ResponseBody> callback) {

        client.get(formatUrl(url), emptyHeaders(), params, callback);
    }

    /**
     * Replaces any earlier client and config on each call; requests made before the first init
     * find client still null.
     */
    public static void init() {
        client = new HttpClient();
        config = new HttpConfig();
        config.setDebug(false);
        config.setSecureBaseUrl(secureBaseUrl);
        config.setBaseUrl(baseUrl);
        client.setConfig(config);
    }

    public static void postWithToken(String url,
                                     Map<String, Object> params,
                                     Callback<ResponseBody> callback) {

        // The sign is computed before it is added, so it never covers itself; a map that already
        // holds a sign key from an earlier call would have that old value signed too. The caller's
        // map is modified.
        String sign = signParams(params);
        params.put("sign", sign);

        client.post(formatUrl(url),
                buildTokenHeaders(params, sign),
                params, callback);
    }

    public static void getSigned(String url,
                                 Map<String, Object> params,
                                 Callback<ResponseBody> callback) {

        // A null map skips signing and is handed to the client as is.
        if (params != null) {
            String sign = signParams(params);
            params.put("sign", sign);
        }

        client.get(formatUrl(url),
                emptyHeaders(),
                params, callback);
    }

    public static void postSigned(String url,
                                  Map<String, Object> params,
                                  Callback<ResponseBody> callback) {

        if (params != null) {
            String sign = signParams(params);
            params.put("sign", sign);
        }

        client.post(formatUrl(url),
                emptyHeaders(),
                params, callback);
    }

    public static void upload(String preUrl,
                              File file,
                              Map<String, String> extraBody,
                              Callback<ResponseBody> callback) {

        client.upload(preUrl, file, emptyHeaders(), extraBody, callback);
    }

    /**
     * Builds token headers.
     */
    private static Map<String, String> buildTokenHeaders(Map<String, Object> params, String sign) {
        // params must hold device and t, since toString() is called on both; the map passed from
        // postWithToken already contains sign as well.
        String token = KeyManager.get3(AppManager.getInstance().getContext(),
                params.get("device").toString(), params.get("t").toString(), sign);
        Map<String, String> headers = new HashMap<>();
        headers.put("x-token", token);
        return headers;
    }

    private static Map<String, String> emptyHeaders() {
        return new HashMap<>();
    }

    /**
     * Returns the url with unchanged content; a null url becomes the string null.
     */
    private static String formatUrl(String url) {
        return String.format("%s", url);
    }

    public static void post(String url,
                            Map<String, Object> params,
                            Callback<ResponseBody> callback) {

        client.post(
                formatUrl(url),
                emptyHeaders(),
                params, callback);
    }

    /**
     * Example: {t=5, device=a b} sorts by key to device then t and becomes device=a+b&t=5, since
     * URLEncoder turns the space into +; that string goes to KeyManager.get2. An empty map yields
     * an empty string.
     */
    public static String signParams(@NonNull Map<String, Object> params) {

        Set<Map.Entry<String, Object>> entries = params.entrySet();

        List<Map.Entry<String, Object>> list = new ArrayList<>(entries);

        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {

                // Returning 0 for null entries or keys keeps compareTo from being called on a null
                // key.
                if (o1 == null || o2 == null) {
                    return 0;
                }

                if (o1.getKey() == null || o2.getKey() == null) {
                    return 0;
                }

                return o1.getKey().compareTo(o2.getKey());
            }
        });

        Iterator<Map.Entry<String, Object>> i = list.iterator();
        StringBuilder sb = new StringBuilder();

        while (i.hasNext()) {
            Map.Entry<String, Object> entry = i.next();
            sb.append(String.format("%s=%s&",
                    entry.getKey(),
                    URLEncoder.encode(String.valueOf(entry.getValue()))
            ));
        }

        String raw;

        // Drops the trailing & left by the loop; the length check covers the empty-map case where
        // there is nothing to cut.
        if (sb.length() > 0) {
            raw = sb.substring(0, sb.length() - 1);
        } else {
            raw = sb.toString();
        }

        Context context = AppManager.getInstance().getContext();
        return KeyManager.get2(context, raw);
    }

}
