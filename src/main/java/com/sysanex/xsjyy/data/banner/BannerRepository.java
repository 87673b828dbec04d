/*
 * Enum-based singleton that fetches the two banner lists from the server. Each method reads the
 * current token from UserInfoCache at call time and sends it in a signed POST. It then passes the
 * parsed List<Banner>, or the error number and message, to the caller's ListCallback.
 */
package com.sysanex.xsjyy.data.banner;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;

import java.util.HashMap;
import java.util.List;

public enum BannerRepository implements BannerDataSource {
    INSTANCE;

    /**
     * Returns the single enum constant, so every caller shares one repository.
     */
    public static BannerRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void getIndexBannerList(ListCallback<Banner> callback) {
        // The token is read per request, so a login change between calls is picked up; callback is
        // invoked without a null check and must be non-null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.postSigned("/api/banner/getIndexBannerList", params, new JsonResponseCallback<List<Banner>>() {
            @Override
            protected void onFail(int errorNo, String errorMsg) {
                callback.onFailed(errorNo, errorMsg);
            }

            @Override
            protected void onSuccess(List<Banner> t) {
                callback.onSuccess(t);
            }
        });
    }

    @Override
    public void getRoomBannerList(ListCallback<Banner> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // Same flow as the index list; only the endpoint path differs.
        ApiRequest.postSigned("/api/banner/getRoomBannerList", params, new JsonResponseCallback<List<Banner>>() {
            @Override
            protected void onFail(int errorNo, String errorMsg) {
                callback.onFailed(errorNo, errorMsg);
            }

            @Override
            protected void onSuccess(List<Banner> t) {
                callback.onSuccess(t);
            }
        });
    }
}
