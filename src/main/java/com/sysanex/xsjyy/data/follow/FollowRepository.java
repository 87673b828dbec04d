/*
 * Sends follow and unfollow requests and paged fan, following and mutual-follow queries to the
 * server, each carrying the cached user token. Follow changes go through ApiRequest.postSigned
 * with uid and a t value from Util.getSecond. On success they also subscribe to or unsubscribe
 * from the followed user's events in the NetEase IM SDK before reporting success to the caller.
 * The three list queries differ only in endpoint and pass the page number and size through
 * unchanged. The enum singleton keeps no fields, so calls share nothing but the token cache.
 */
package com.sysanex.xsjyy.data.follow;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

import logging.core.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 关注相关
 */
public enum FollowRepository implements FollowDataSource {

    INSTANCE;

    public static FollowRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Subscribes to type-1 events published by uid as fire and forget: the outcome is only logged
     * and never reaches the follow callback.
     */
    private void subscribe(String uid) {
        EventSubscribeRequest request = new EventSubscribeRequest();
        request.setEventType(1);
        request.setPublishers(Arrays.asList(uid));
        // The expiry is 30 * 24 * 60 * 60 = 2,592,000, which is 30 days counted in seconds. The L
        // suffix makes the product a long.
        request.setExpiry(30 * 24 * 60 * 60L);
        NIMClient.getService(EventSubscribeService.class)
                .subscribeEvent(request)
                .setCallback(new RequestCallbackWrapper<List<String>>() {
                    @Override
                    public void onResult(int code, List<String> result, Throwable exception) {
                        // Logs only for code 200 with a non-null list, so the logged flag is true
                        // exactly when that list is empty. Other codes and exceptions are ignored.
                        if (code == 200 && result != null) {
                            Logger.log("subscribe: %s", result == null || result.size() == 0);
                        }
                    }
                });
    }

    /**
     * Mirrors subscribe for the same event type and publisher but sets no expiry.
     */
    private void unsubscribe(String uid) {
        EventSubscribeRequest request = new EventSubscribeRequest();
        request.setEventType(1);
        request.setPublishers(Arrays.asList(uid));
        NIMClient.getService(EventSubscribeService.class).unSubscribeEvent(request).setCallback(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> param) {
                Logger.log("unsubscribe: %s", param == null || param.size() == 0);
            }

            // Failures and exceptions are swallowed, so a failed unsubscribe still leaves the
            // unfollow reported as successful.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    @Override
    public void addFollow(final String uid, final ListCallback<Void> callback) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("uid", uid);
        // t comes from Util.getSecond and is added alongside token and uid before the postSigned
        // call.
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/follow/add", params, new JsonResponseCallback<List<Void>>() {

            @Override
            protected void onFail(int statusCode, String message) {
                callback.onFailed(statusCode, message);
            }

            @Override
            protected void onSuccess(List<Void> result) {
                // The subscription starts before the callback fires, but its result arrives later
                // through its own callback. The caller therefore learns of success whatever the
                // subscription outcome.
                subscribe(uid);
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void deleteFollow(final String uid, final ListCallback<Void> callback) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("uid", uid);
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/follow/delete", params, new JsonResponseCallback<List<Void>>() {

            @Override
            protected void onFail(int statusCode, String message) {
                callback.onFailed(statusCode, message);
            }

            @Override
            protected void onSuccess(List<Void> result) {
                // Unsubscribe is started the same way, so the caller's success does not wait on
                // it.
                unsubscribe(uid);
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Requests page pageNumber with pageSize entries per page. Both values are passed as is, with
     * no range check here.
     */
    @Override
    public void getFansList(int pageNumber, int pageSize, final ObjectCallback<BaseListBean<UserInfo>> callback) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", pageNumber);
        params.put("page_size", pageSize);
        ApiRequest.get("/api/follow/getFansList", params, new JsonResponseCallback<BaseListBean<UserInfo>>() {
            @Override
            protected void onFail(int statusCode, String message) {
                callback.onFailed(statusCode, message);
            }

            @Override
            protected void onSuccess(BaseListBean<UserInfo> result) {
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void getFollowList(int pageNumber, int pageSize, final ObjectCallback<BaseListBean<UserInfo>> callback) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", pageNumber);
        params.put("page_size", pageSize);
        ApiRequest.get("/api/follow/getList", params, new JsonResponseCallback<BaseListBean<UserInfo>>() {
            @Override
            protected void onFail(int statusCode, String message) {
                callback.onFailed(statusCode, message);
            }

            @Override
            protected void onSuccess(BaseListBean<UserInfo> result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Same request shape as getFansList and getFollowList; only the endpoint differs.
     */
    @Override
    public void getMutualFollowList(int pageNumber, int pageSize, final ObjectCallback<BaseListBean<UserInfo>> callback) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", pageNumber);
        params.put("page_size", pageSize);
        ApiRequest.get("/api/follow/getMutualFollowList", params, new JsonResponseCallback<BaseListBean<UserInfo>>() {
            @Override
            protected void onFail(int statusCode, String message) {
                callback.onFailed(statusCode, message);
            }

            @Override
            protected void onSuccess(BaseListBean<UserInfo> result) {
                callback.onSuccess(result);
            }
        });
    }
}
