/*
 * A single-instance enum that requests an Agora token for a channel with a GET to
 * /api/agora/token. It sends the cached user token and the channel name as parameters, and passes
 * the callback straight to ApiRequest.
 */
package com.sysanex.xsjyy.data.agora;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.auth.UserInfoCache;

import java.util.HashMap;
import java.util.Map;

public enum AgoraRepository implements AgoraDataSource {

    INSTANCE;

    public static AgoraRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void getToken(String channelName, JsonResponseCallback<AgoraTokenResp> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserInfoCache.getInstance().getToken());
        map.put("channel_name", channelName);
        ApiRequest.get("/api/agora/token", map, callback);
    }
}
