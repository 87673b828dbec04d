/*
 * Submits a feedback entry (text, a numeric type and optional image links) to the server as a POST
 * and passes the result to the caller's callback. The singleton enum holds no state, and every
 * call builds a new parameter map.
 */
package com.sysanex.xsjyy.data.feedback;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;

import java.util.HashMap;
import java.util.List;

public enum FeedbackRepository implements FeedbackDataSource {

    INSTANCE;

    public static FeedbackRepository getInstance() {
        return INSTANCE;
    }


    @Override
    public void addFeedback(String content, int types, List<String> images, ListCallback<Void> callback) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("content", content);
        // The interface parameter named types is sent under the singular key type.
        params.put("type", types);
        // Images go through Util.buildAttachment and are added under enclosure via
        // Util.addNonNullParam rather than a plain put.
        Util.addNonNullParam(params, "enclosure", Util.buildAttachment(images));

        ApiRequest.post("/api/feedback/add", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int statusCode, String message) {
                callback.onFailed(statusCode, message);
            }

            @Override
            protected void onSuccess(List<Void> result) {
                callback.onSuccess(result);
            }
        });
    }
}
