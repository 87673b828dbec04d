/*
 * Sends pay-password updates to the server as POST requests. Each method builds a new parameter
 * map that starts with the cached user token, then adds its own fields and posts the map to its
 * endpoint. The JSON callback's failure code and message, or its parsed list, go unchanged to the
 * caller's ListCallback. The enum constant INSTANCE is the only instance, and getInstance returns
 * it.
 */
package com.sysanex.xsjyy.data.password;

import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;

import java.util.HashMap;
import java.util.List;

public enum PasswordRepository implements PasswordDataSource {

    INSTANCE;

    public static PasswordRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void changePayPassword(String oldPassword, String newPassword, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // The key names differ between methods: this call sends old_pass and new_pass, while reset
        // and set send the new value under password.
        params.put("old_pass", oldPassword);
        params.put("new_pass", newPassword);
        // The success body is typed List<Void>, so its elements can only be null. Reaching
        // onSuccess is itself the success signal for callers.
        ApiRequest.post("/api/password/changePayPassword", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int failCode, String failMsg) {
                callback.onFailed(failCode, failMsg);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void resetPayPassword(String newPassword, String phone, String code, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("password", newPassword);
        params.put("phone", phone);
        params.put("code", code);
        ApiRequest.post("/api/password/resetPayPassword", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int failCode, String failMsg) {
                callback.onFailed(failCode, failMsg);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void setPayPassword(String password, String phone, String code, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("password", password);
        params.put("phone", phone);
        params.put("code", code);
        // Same parameters as resetPayPassword; only this path distinguishes a first-time set from
        // a reset.
        ApiRequest.post("/api/password/setPayPassword", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int failCode, String failMsg) {
                callback.onFailed(failCode, failMsg);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }
}
