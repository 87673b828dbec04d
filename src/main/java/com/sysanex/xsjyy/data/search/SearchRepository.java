/*
 * Singleton that turns room and user searches into GET requests to the single endpoint
 * /api/search/index, telling them apart by the type parameter. Each call builds a fresh parameter
 * map that includes the session token and sends it through ApiRequest. It then relays the
 * JsonResponseCallback's failure, or its parsed page, to the caller's ObjectCallback. No state is
 * kept between calls.
 */
package com.sysanex.xsjyy.data.search;

import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;

import java.util.HashMap;

public enum SearchRepository implements SearchDataSource {

    /**
     * The sole enum constant; the JVM creates it once, so getInstance always returns the same
     * object.
     */
    INSTANCE;

    public static SearchRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Example: indexRoom("sofa", 2, 20, cb) sends token, keyword=sofa,
     * type=HttpConstant.SEARCH_TYPE_ROOM, page=2 and page_size=20; page values are passed through
     * unchecked, and cb must be non-null because both outcomes call into it.
     */
    @Override
    public void indexRoom(String keyword, int page, int page_size, ObjectCallback<BaseListBean<RoomInfo>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The token is read from UserInfoCache on every call, so each request carries whatever
        // token is cached at that moment.
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("keyword", keyword);
        params.put("type", HttpConstant.SEARCH_TYPE_ROOM);
        params.put("page", page);
        params.put("page_size", page_size);
        ApiRequest.get("/api/search/index", params, new JsonResponseCallback<BaseListBean<RoomInfo>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(BaseListBean<RoomInfo> baseListBean) {
                callback.onSuccess(baseListBean);
            }
        });
    }

    /**
     * Same request as indexRoom except for type=HttpConstant.SEARCH_TYPE_USER and results parsed
     * as UserInfo.
     */
    @Override
    public void indexUser(String keyword, int page, int page_size, ObjectCallback<BaseListBean<UserInfo>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("keyword", keyword);
        params.put("type", HttpConstant.SEARCH_TYPE_USER);
        params.put("page", page);
        params.put("page_size", page_size);
        ApiRequest.get("/api/search/index", params, new JsonResponseCallback<BaseListBean<UserInfo>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(BaseListBean<UserInfo> baseListBean) {
                callback.onSuccess(baseListBean);
            }
        });
    }
}
