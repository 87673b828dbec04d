/*
 * Fetches the full expression list from the server with the cached user token and passes the
 * outcome to the caller's ListCallback. The enum's single constant acts as a process-wide
 * singleton, reached through getInstance. It holds no state, so each call issues a fresh GET and
 * caches nothing.
 */
package com.sysanex.xsjyy.data.emoji;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;

import java.util.HashMap;
import java.util.List;

public enum EmojiRepository implements EmojiDataSource {

    INSTANCE;

    public static EmojiRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void getAllExpressionList(ListCallback<Expression> callback) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.get("/api/expression/getAllList", params, new JsonResponseCallback<List<Expression>>() {
            @Override
            protected void onFail(int statusCode, String message) {
                callback.onFailed(statusCode, message);
            }

            @Override
            protected void onSuccess(List<Expression> result) {
                callback.onSuccess(result);
            }
        });
    }
}
