/*
 * Implements the withdrawal data source as one shared instance that turns each call into one HTTP
 * request through ApiRequest. Every request carries the token of the cached user. deal posts the
 * product id and password, while the record list and product list use GET. Each response callback
 * forwards either the failure status and message or the parsed result to the caller's callback
 * unchanged, so the caller hears back whenever ApiRequest invokes it.
 */
package com.sysanex.xsjyy.data.withdraw;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

import java.util.HashMap;
import java.util.List;

/**
 * An enum with a single constant gives one process-wide instance without any locking, and
 * getInstance only returns it.
 */
public enum WithdrawRepository implements WithdrawDataSource {
    INSTANCE;

    public static WithdrawRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void deal(String productId, String password, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The token is read when the call is made, so a request sent before login or after logout
        // carries whatever the cache holds at that moment.
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("product_id", productId);
        params.put("password", password);

        // Posted, so the password travels in the body and not in the URL. Failures pass the
        // server's status and message through unchanged.
        ApiRequest.post("/api/withdrawal/deal", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int status, String msg) {
                callback.onFailed(status, msg);
            }

            @Override
            protected void onSuccess(List<Void> res) {
                callback.onSuccess(res);
            }
        });
    }

    @Override
    public void getDealList(int page, int pageSize, final ObjectCallback<BaseListBean<CashRecord>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // page and page_size go to the server as given; no range check is made here, so any limits
        // are up to the server.
        params.put("page", page);
        params.put("page_size", pageSize);

        ApiRequest.get("/api/withdrawal/getList", params, new JsonResponseCallback<BaseListBean<CashRecord>>() {
            @Override
            protected void onFail(int status, String msg) {
                callback.onFailed(status, msg);
            }

            @Override
            protected void onSuccess(BaseListBean<CashRecord> res) {
                callback.onSuccess(res);
            }
        });
    }
    

    @Override
    public void getProductList(final ListCallback<WithdrawProductBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());

        // The server's list is parsed into WithdrawProductBean items and handed over as one List.
        ApiRequest.get("/api/withdrawal/getProductList", params, new JsonResponseCallback<List<WithdrawProductBean>>() {
            @Override
            protected void onFail(int status, String msg) {
                callback.onFailed(status, msg);
            }

            @Override
            protected void onSuccess(List<WithdrawProductBean> res) {
                callback.onSuccess(res);
            }
        });
    }
}
