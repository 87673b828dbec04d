/*
 * Singleton implementing the discovery contract. It fetches a page of newly registered users with
 * a GET carrying token, page and page_size, and hands the parsed BaseListBean of UserInfo to the
 * caller.
 */
package com.sysanex.xsjyy.data.discovery;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

import java.util.HashMap;

public enum DiscoveryRepository implements DiscoveryDataSource {
    INSTANCE;

    public static DiscoveryRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void getNewUserList(int page, int pageSize, ObjectCallback<BaseListBean<UserInfo>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The token is read from UserInfoCache at call time.
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", pageSize);
        // Failures pass through as code and message; success delivers the whole page bean
        // unchanged.
        ApiRequest.get("/api/discovery/getNewUserList", params, new JsonResponseCallback<BaseListBean<UserInfo>>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(BaseListBean<UserInfo> data) {
                callback.onSuccess(data);
            }
        });
    }

}
