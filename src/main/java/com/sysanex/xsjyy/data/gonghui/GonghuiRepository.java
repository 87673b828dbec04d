/*
 * Implements the gonghui operations as an enum singleton with no fields, turning each call into
 * one HTTP request through ApiRequest. Every method builds a fresh HashMap of parameters and adds
 * the token read from UserInfoCache at call time. It then forwards the JsonResponseCallback's
 * onFail and onSuccess straight to the caller's callback, with code, message and data unchanged.
 * exchange, rechargeCoin and rechargeProduct also add a t value from Util.getSecond() and go
 * through postSigned. The other four use plain post with the token and any paging fields.
 */
package com.sysanex.xsjyy.data.gonghui;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.product.RechargeMoney;
import com.sysanex.xsjyy.data.user.Wallet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum GonghuiRepository implements GonghuiDataSource {
    /**
     * The single enum constant is the only instance per class loader; because the enum holds no
     * fields, calls share no state here apart from UserInfoCache.
     */
    INSTANCE;

    public static GonghuiRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void exchange(String password, int diamond, ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("diamond", diamond);
        // The token is read on every call, so the next request picks up a changed token. A null
        // token is still put into the map, since HashMap accepts null values.
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/v2/gonghui/exchange", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String error) {
                // Failures pass through with the code and message exactly as JsonResponseCallback
                // reported them.
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void exchangeList(int pageIndex, int pageSize, String start_time, String end_time, ObjectCallback<GonghuiExchangeInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", pageIndex);
        params.put("page_size", pageSize);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        ApiRequest.post("/api/gonghui/exchangeList", params, new JsonResponseCallback<GonghuiExchangeInfo>() {
            @Override
            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(GonghuiExchangeInfo data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getProductList(ListCallback<RechargeMoney> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.post("/api/gonghui/getProductList", params, new JsonResponseCallback<List<RechargeMoney>>() {
            @Override
            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(List<RechargeMoney> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getRechargeList(int pageIndex, int pageSize, String start_time, String end_time, ObjectCallback<GonghuiRechargeInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", pageIndex);
        params.put("page_size", pageSize);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        ApiRequest.post("/api/gonghui/getRechargeList", params, new JsonResponseCallback<GonghuiRechargeInfo>() {
            @Override
            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(GonghuiRechargeInfo data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getWalletInfo(ObjectCallback<Wallet> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.post("/api/gonghui/getWalletInfo", params, new JsonResponseCallback<Wallet>() {
            @Override
            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(Wallet data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void rechargeCoin(int coin, String number, ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("coin", coin);
        // number is sent exactly as given, with no trimming or format check on this side.
        params.put("number", number);
        params.put("token", UserInfoCache.getInstance().getToken());
        // t is taken just before sending, so each call carries its own Util.getSecond() value in
        // the map handed to postSigned.
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/v2/gonghui/recharge", params, new JsonResponseCallback<List<Void>>() {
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

    @Override
    public void rechargeProduct(String productId, String number, ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("number", number);
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/gonghui/recharge", params, new JsonResponseCallback<List<Void>>() {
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
