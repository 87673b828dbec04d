/*
 * Singleton that files complaints against a room or a user through plain ApiRequest.post calls,
 * not the signed variant. Both methods build the same shape of request: token, target id, content,
 * the type list flattened by Util.platList, and attachments built from the URL list by
 * Util.buildAttachment. The result or error is forwarded to the caller's callback.
 */
package com.sysanex.xsjyy.data.complaint;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;

import java.util.HashMap;
import java.util.List;

public enum ComplaintRepository implements ComplaintDataSource {
    INSTANCE;

    public static ComplaintRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void roomComplaint(String roomId, String content, List<Integer> type, List<String> emclose, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // Room complaints key the target as "roomid"; userComplaint uses "uid" instead.
        params.put("roomid", roomId);
        params.put("content", content);
        params.put("type", Util.platList(type));
        // Attachments go through Util.addNonNullParam rather than put, unlike every other key in
        // this map.
        Util.addNonNullParam(params, "encloseure", Util.buildAttachment(emclose));
        ApiRequest.post("/api/complaint/roomComplaint", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String msg) {
                // Server errors arrive here with their code and message, which are passed on
                // unchanged.
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void userComplaint(String uid, String content, List<Integer> type, List<String> emclose, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // The user id is sent as given; nothing checks that it is non-empty.
        params.put("uid", uid);
        params.put("content", content);
        params.put("type", Util.platList(type));
        Util.addNonNullParam(params, "encloseure", Util.buildAttachment(emclose));
        ApiRequest.post("/api/complaint/userComplaint", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

}
