/*
 * Enum singleton that issues the remaining API calls from ApiDataSource. The dice and log calls
 * each build a HashMap from three things: the token read from UserInfoCache at call time, their
 * own arguments, and Util.getSecond() under "t". They then hand it, with the caller's callback,
 * straight to ApiRequest.postSigned, so the caller gets the server result without adaptation.
 * cityJson takes a different route through PvTracker.track: it pulls the "cip" field out of a text
 * body and adapts success and failure to an ObjectCallback.
 */
package com.sysanex.xsjyy.data.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.net.PvTracker;
import com.sysanex.xsjyy.net.StringResponseCallback;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ApiDataRepository implements ApiDataSource {
    INSTANCE;

    public static ApiDataRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void cityJson(ObjectCallback<String> callback) {
        PvTracker.track("/cityjson", new StringResponseCallback() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(String data) {
                // The body wraps a JSON object in surrounding text. This keeps everything from the
                // first "{" and drops only the final character, so "x = {"cip":"a"};" becomes
                // "{"cip":"a"}". A body with no "{", or one that doesn't parse, is the unknown error.
                String info;
                try {
                    data = data.substring(data.indexOf("{"), data.length() - 1);
                    JSONObject object = JSON.parseObject(data.trim());
                    // fastjson's getString returns null for a missing key, so a body without "cip"
                    // still reports success, with a null value.
                    info = object.getString("cip");
                } catch (RuntimeException e) {
                    // Both the code and the message come from ERROR_UNKNOWN. The return keeps the
                    // success call below from also firing.
                    callback.onFailed(ERROR_UNKNOWN, mapError(ERROR_UNKNOWN));
                    return;
                }
                // This call sits outside the try, so an exception thrown inside the caller's
                // onSuccess is not caught and turned into a second, failure callback.
                callback.onSuccess(info);
            }
        });
    }

    @Override
    public void diceDeal(String roomId, int mic, JsonResponseCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        // When no user is cached the token is null, and it is still put, since HashMap accepts
        // null values.
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("mic", mic);
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/v2/dice/deal", params, callback);
    }

    @Override
    public void diceStart(JsonResponseCallback<String> callback) {
        // Only the token and "t" are sent; the result string goes unchanged to the caller's
        // callback.
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/dice/start", params, callback);
    }

    @Override
    public void reportLog(String model, String version, String device, String ip, JsonResponseCallback<List<Void>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("model", model);
        params.put("version", version);
        params.put("device", device);
        params.put("ip", ip);
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/report/log", params, callback);
    }
}
