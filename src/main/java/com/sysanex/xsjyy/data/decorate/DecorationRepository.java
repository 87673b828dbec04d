/*
 * Singleton that buys decorations and pages through the car and headwear catalogues. Purchase goes
 * out as ApiRequest.post with the token and item id. Both catalogue fetches use ApiRequest.get
 * with token, page and page_size, and their parsed beans are passed straight to the caller. Each
 * call reads the token anew from UserInfoCache and keeps no state, so calls may be made in any
 * order.
 */
package com.sysanex.xsjyy.data.decorate;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

import java.util.HashMap;
import java.util.List;

public enum DecorationRepository implements DecorateDataSource {
    INSTANCE;

    public static DecorationRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void buyDecorate(String id, ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("id", id);
        // List<Void> can only hold nulls, so success carries no usable data beyond the signal
        // itself.
        ApiRequest.post("/api/decorate/buyDecorate", params, new JsonResponseCallback<List<Void>>() {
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

    @Override
    public void getCarList(int page, int pageSize, ObjectCallback<MallCarListBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // Page and size are forwarded unchecked, so zero or negative values reach the server as
        // they are.
        params.put("page", page);
        params.put("page_size", pageSize);
        ApiRequest.get("/api/decorate/getCarList", params, new JsonResponseCallback<MallCarListBean>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(MallCarListBean data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getHeadwearList(int page, int pageSize, ObjectCallback<MallHeadwareListBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", pageSize);
        // Same request shape as getCarList; only the path and the result bean type differ.
        ApiRequest.get("/api/decorate/getHeadwearList", params, new JsonResponseCallback<MallHeadwareListBean>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(MallHeadwareListBean data) {
                callback.onSuccess(data);
            }
        });
    }

}
