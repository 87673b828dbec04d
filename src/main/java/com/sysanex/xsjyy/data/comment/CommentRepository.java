/*
 * Singleton that turns comment actions into signed POST requests against the comment API and
 * passes each response to the caller's callback. Every method builds a fresh parameter map,
 * starting with the current token read from UserInfoCache at call time, and sends it via
 * ApiRequest.postSigned. Each method turns onFail into onFailed and hands onSuccess data over
 * unchanged. Methods keep no state between calls, so they can be called in any order.
 */
package com.sysanex.xsjyy.data.comment;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

import java.util.HashMap;
import java.util.List;

public enum CommentRepository implements CommentDataSource {
    INSTANCE;

    public static CommentRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void delete(String id, String comment_id, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // The comment's own id goes under "id" while the post id goes under "posts_id"; swapping
        // the two arguments would target the wrong record.
        params.put("id", comment_id);
        params.put("posts_id", id);
        // Delete and publish add a "t" value from Util.getSecond(); getList sends none.
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/comment/delete", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String msg) {
                // The callback is invoked without a null check, so callers must pass one.
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getList(String id, int page, int pageSize, ObjectCallback<BaseListBean<Comment>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("id", id);
        params.put("page", page);
        params.put("page_size", pageSize);
        ApiRequest.postSigned("/api/comment/getList", params, new JsonResponseCallback<BaseListBean<Comment>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(BaseListBean<Comment> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void publish(String id, Comment comment, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // Only the content of the Comment is sent, so its other fields are ignored, and a null
        // comment throws here.
        params.put("content", comment.getContent());
        params.put("posts_id", id);
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/comment/publish", params, new JsonResponseCallback<List<Void>>() {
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
