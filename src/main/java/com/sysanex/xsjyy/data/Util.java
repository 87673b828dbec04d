package com.sysanex.xsjyy.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Small helpers the repositories use to build request parameters.
 */
public class Util {

    /**
     * Current time in seconds, sent as the "t" parameter of signed requests.
     */
    public static long getSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Puts the value only when it is not null, so optional fields are left out of the request.
     */
    public static void addNonNullParam(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * Joins uploaded file urls with commas, skipping empty slots; null when there is none.
     */
    public static String buildAttachment(List<String> urls) {
        List<String> filled = new ArrayList<>();
        for (String url : urls == null ? Collections.<String>emptyList() : urls) {
            if (!TextUtils.isEmpty(url)) {
                filled.add(url);
            }
        }
        return filled.isEmpty() ? null : TextUtils.join(",", filled);
    }

    /**
     * Flattens a list to "a,b,c" for a single form parameter; "" for a null list.
     */
    public static String platList(List<?> list) {
        if (list == null) {
            return "";
        }
        return TextUtils.join(",", list);
    }

    public static String getErrorMsg(Throwable throwable) {
        return throwable == null ? null : throwable.getLocalizedMessage();
    }
}
