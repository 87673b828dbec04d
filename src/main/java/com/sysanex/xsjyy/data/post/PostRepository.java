/*
 * Implements post operations against the server's post endpoints. Every method builds a new
 * parameter map that begins with the cached user token. Reads (detail and the three paged lists)
 * go out as GET requests and writes as POST requests. Each forwards the JSON callback's failure
 * code and message, or its parsed result, unchanged to the caller's callback. delete and publish
 * also add a t value from Util.getSecond and use ApiRequest.postSigned instead of plain post. The
 * enum constant INSTANCE is the only instance.
 */
package com.sysanex.xsjyy.data.post;

import android.text.TextUtils;

import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.galbevo.scaffold.util.StringUtils;

import java.util.HashMap;
import java.util.List;

public enum PostRepository implements PostDataSource {

    INSTANCE;

    public static PostRepository getInstance() {
        return  INSTANCE;
    }

    @Override
    public void delete(String id, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // id is put even when null; HashMap accepts a null value, and how that is sent is left to
        // ApiRequest.
        params.put("id", id);
        // t is read when the map is built and put before postSigned runs, so it is part of the map
        // that call receives. Each new call produces a fresh value.
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/posts/delete", params, new JsonResponseCallback<List<Void>>() {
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
    public void detail(String id, ObjectCallback<Post> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("id", id);
        // Returns a single Post rather than a list, hence ObjectCallback. Comparing the result
        // with a cached copy uses only its id.
        ApiRequest.get("/api/posts/detail", params, new JsonResponseCallback<Post>(){
            @Override
            protected void onFail(int failCode, String failMsg) {
                callback.onFailed(failCode, failMsg);
            }

            @Override
            protected void onSuccess(Post data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getFollowPostsList(int page, int pageSize, ObjectCallback<BaseListBean<Post>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // page and page_size are passed as given with no range check, so zero or negative values
        // reach the request unchanged.
        params.put("page", page);
        params.put("page_size", pageSize);
        ApiRequest.get("/api/posts/getFollowPostsList", params, new JsonResponseCallback<BaseListBean<Post>> (){
            @Override
            protected void onFail(int failCode, String failMsg) {
                callback.onFailed(failCode, failMsg);
            }

            @Override
            protected void onSuccess(BaseListBean<Post> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getList(int page, int pageSize, String topicId, ObjectCallback<BaseListBean<Post>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", pageSize);
        // TextUtils.isEmpty treats null and "" alike. Either way the request carries no topic_id
        // key at all rather than an empty value.
        if(!TextUtils.isEmpty(topicId)) {
            params.put("topic_id", topicId);
        }
        ApiRequest.get("/api/posts/getList", params, new JsonResponseCallback<BaseListBean<Post>> (){
            @Override
            protected void onFail(int failCode, String failMsg) {
                callback.onFailed(failCode, failMsg);
            }

            @Override
            protected void onSuccess(BaseListBean<Post> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getSelectedPostsList(int page, int pageSize, ObjectCallback<BaseListBean<Post>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", pageSize);
        // Same parameters as getFollowPostsList; only the endpoint path differs.
        ApiRequest.get("/api/posts/getSelectedPostsList", params, new JsonResponseCallback<BaseListBean<Post>> (){
            @Override
            protected void onFail(int failCode, String failMsg) {
                callback.onFailed(failCode, failMsg);
            }

            @Override
            protected void onSuccess(BaseListBean<Post> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void postsShareReport(String postsId, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("posts_id", postsId);
        // This uses the service path, not posts, and a plain post without t, unlike delete and
        // publish.
        ApiRequest.post("/api/service/postsShareReport", params, new JsonResponseCallback<List<Void>>() {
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
    public void publish(Post post, boolean isPublic, ObjectCallback<String> callback) {
        // post must not be null, because its getters are called directly below. Only content,
        // topic, picture and audio fields are sent; id, counts and user info are not.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // Every key is always put; a missing field goes through StringUtils.nonNull instead of
        // being dropped.
        params.put("content", StringUtils.nonNull(post.getContent()));
        params.put("topic_id", StringUtils.nonNull(post.getTopic_id()));
        // The boolean goes out as an int: isPublic true gives is_public=1, and false gives 0.
        params.put("is_public", isPublic ? 1 : 0);
        params.put("pic_url", StringUtils.nonNull(post.getPic_url()));
        params.put("audio_url", StringUtils.nonNull(post.getAudio_url()));
        // Added last, after all content fields, so it is part of the map passed to postSigned.
        params.put("t", Util.getSecond());
        // The String result is handed to the callback as is. It is never written back into post,
        // so the caller's Post keeps its prior id and fields.
        ApiRequest.postSigned("/api/posts/publish", params, new JsonResponseCallback<String>() {
            @Override
            protected void onFail(int failCode, String failMsg) {
                callback.onFailed(failCode, failMsg);
            }

            @Override
            protected void onSuccess(String data) {
                callback.onSuccess(data);
            }
        });
    }

}
