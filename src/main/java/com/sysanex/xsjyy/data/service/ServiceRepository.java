/*
 * Singleton that sends service reports to the backend. reportLog fires a GET that carries only the
 * token and hands no result back to its caller. The room enter and leave reports go through
 * ApiRequest.postSigned with the token, the room id and a t value from Util.getSecond(). They then
 * relay the failure, or the returned list, to the caller's ListCallback.
 */
package com.sysanex.xsjyy.data.service;

import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;

import java.util.HashMap;
import java.util.List;

public enum ServiceRepository implements ServiceDataSource {

    INSTANCE;

    public static ServiceRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void reportLog() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // The result of the report is ignored.
        ApiRequest.get("/api/service/reportLog", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int errorCode, String message) {

            }

            @Override
            protected void onSuccess(List<Void> voids) {

            }
        });
    }

    /**
     * Example: reportUserEnterRoom("1001", cb) posts token, roomid=1001 and t as returned by
     * Util.getSecond() at call time; cb must be non-null, since both outcomes call into it.
     */
    @Override
    public void reportUserEnterRoom(String roomid, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomid);
        // t is read from Util.getSecond() each time the map is built, not stored anywhere in this
        // enum.
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/service/reportUserEnterRoom", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }
        });
    }

    /**
     * Mirrors reportUserEnterRoom on the leave endpoint; the two differ only in the path.
     */
    @Override
    public void reportUserLeaveRoom(String roomid, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomid);
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/service/reportUserLeaveRoom", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }
        });
    }
}
