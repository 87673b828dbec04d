/*
 * Enum singleton implementing the miscellaneous server calls. Each method builds a parameter map
 * and picks an ApiRequest variant. It adapts the JsonResponseCallback result to the caller's
 * ListCallback or ObjectCallback, passing success data or the error number and message through
 * unchanged. The transport differs per call: the forbidden-word query is a GET, room reports are
 * plain POSTs, the SMS request is a signed POST, and the resource upload goes through a file
 * upload.
 */
package com.sysanex.xsjyy.data.base;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public enum CommonRepository implements CommonDataSource {
    INSTANCE;

    public static CommonRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void getForbiddenWord(final ListCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // Fetched with GET, unlike the other calls here; the token goes along as a parameter.
        ApiRequest.get("/api/service/getForbiddenWords", params, new JsonResponseCallback<List<String>>() {
            @Override
            protected void onFail(int errorNo, String errorMsg) {
                callback.onFailed(errorNo, errorMsg);
            }

            @Override
            protected void onSuccess(List<String> t) {
                callback.onSuccess(t);
            }
        });
    }

    @Override
    public void reportUserEnterRoom(String roomId, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        // t is taken from Util.getSecond() when the report is built, not when the response
        // arrives.
        params.put("t", Util.getSecond());
        ApiRequest.post("/api/service/reportUserEnterRoom", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int errorNo, String errorMsg) {
                callback.onFailed(errorNo, errorMsg);
            }

            @Override
            protected void onSuccess(List<Void> t) {
                // Elements of a Void list can only be null, so this call matters mainly for its
                // success or failure signal.
                callback.onSuccess(t);
            }
        });
    }

    @Override
    public void reportUserLeaveRoom(String roomId, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("t", Util.getSecond());
        // Identical to the enter report apart from the endpoint path.
        ApiRequest.post("/api/service/reportUserLeaveRoom", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int errorNo, String errorMsg) {
                callback.onFailed(errorNo, errorMsg);
            }

            @Override
            protected void onSuccess(List<Void> t) {
                callback.onSuccess(t);
            }
        });
    }

    @Override
    public void sendSms(String phone, String type, ListCallback<Void> callback) {
        // No token is put in this map, unlike every other call here, and the request goes through
        // postSigned.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/service/sendSms", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int errorNo, String errorMsg) {
                callback.onFailed(errorNo, errorMsg);
            }

            @Override
            public void onSuccess(List<Void> t) {
                callback.onSuccess(t);
            }
        });
    }

    @Override
    public void uploadResource(String type, File source, ObjectCallback<ResourceResp> callback) {
        // Values here are typed String rather than Object; token and type are both strings
        // already.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("type", type);
        // The file is sent along with token and type, and the parsed ResourceResp is handed to the
        // ObjectCallback as it is.
        ApiRequest.upload("/api/service/uploadResource", source, params, new JsonResponseCallback<ResourceResp>() {
            @Override
            protected void onFail(int errorNo, String errorMsg) {
                callback.onFailed(errorNo, errorMsg);
            }

            @Override
            protected void onSuccess(ResourceResp t) {
                callback.onSuccess(t);
            }
        });
    }
}
