/*
 * Declares the four remote calls that ApiDataRepository implements. cityJson reports through
 * ObjectCallback, while the rest hand a JsonResponseCallback straight to the network layer.
 */
package com.sysanex.xsjyy.data.api;

import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

import java.util.List;

public interface ApiDataSource {
    void cityJson(ObjectCallback<String> callback);

    void diceDeal(String roomId, int mic, JsonResponseCallback<String> callback);

    void diceStart(JsonResponseCallback<String> callback);

    void reportLog(String model, String version, String device, String ip, JsonResponseCallback<List<Void>> callback);
}
