/*
 * Fetches message channel info from the server. getChannelInfo sends the cached user token in a
 * GET request. It then passes either the parsed channel list or the failure code and message
 * unchanged to the caller's callback. The enum constant is the only instance.
 */
package com.sysanex.xsjyy.data.message;

import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;

import java.util.HashMap;
import java.util.List;

public enum  MessageRepository implements MessageDataSource{
    INSTANCE;

    public static MessageRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void getChannelInfo(ListCallback<MsgChannel> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The token is read on every call, so the request always carries whatever token the cache
        // holds at that moment.
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.get("/api/message/getChannelInfo", params, new JsonResponseCallback<List<MsgChannel>>() {
            @Override
            protected void onFail(int failCode, String failMsg) {
                callback.onFailed(failCode, failMsg);
            }

            @Override
            protected void onSuccess(List<MsgChannel> data) {
                callback.onSuccess(data);
            }
        });
    }

}
