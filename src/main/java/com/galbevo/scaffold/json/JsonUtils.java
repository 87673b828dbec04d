package com.galbevo.scaffold.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.lang.reflect.Type;

/**
 * JSON to and from objects (fastjson). Parsing gives null for null, empty or malformed input, and
 * fills private fields that have no setter too (the app's beans, e.g. SmsResult, have getters only).
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, type, Feature.SupportNonPublicField);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJsonWithType(String json, Type type) {
        return fromJson(json, type);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
