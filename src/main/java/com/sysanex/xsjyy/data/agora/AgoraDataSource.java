/*
 * Declares fetching an Agora token for a channel, with the result delivered to a callback.
 */
package com.sysanex.xsjyy.data.agora;

import com.sysanex.xsjyy.net.JsonResponseCallback;

public interface AgoraDataSource {
    void getToken(String channelName, JsonResponseCallback<AgoraTokenResp> callback);
}
