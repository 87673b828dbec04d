/*
 * Sends add and delete requests on the userlike paths for a given posts id, from an enum singleton
 * that holds no state. Both methods build the same three parameters: the token from UserInfoCache,
 * posts_id, and t from Util.getSecond(). They differ only in path, and both relay the
 * JsonResponseCallback result to the caller's ListCallback unchanged.
 */
package com.sysanex.xsjyy.data.like;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum LikeRepository implements LikeDataSource {
    INSTANCE;

    public static LikeRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void add(final String postsId, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("posts_id", postsId);
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/userlike/add", params, new JsonResponseCallback<List<Void>>() {
            @Override

            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                // The List<Void> payload can only hold null elements, so the call to onSuccess
                // itself is what marks success.
                callback.onSuccess(data);

            }
        });
    }

    @Override
    public void delete(final String postsId, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("posts_id", postsId);
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/userlike/delete", params, new JsonResponseCallback<List<Void>>() {
            @Override

            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);

            }
        });
    }
}
