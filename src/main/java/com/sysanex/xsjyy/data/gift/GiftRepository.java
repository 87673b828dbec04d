/*
 * Sends gifts to one or more receivers and loads the full gift catalogue. The two giving methods
 * build identical parameters and differ only in endpoint, one for backpack gifts and one for
 * regular gifts. In both, receivers is serialized to JSON by JsonUtils and the room id is added
 * through Util.addNonNullParam. getAllGiftList first checks a gift list persisted by
 * PreferenceManager and goes to the network only when that list is missing or older than twelve
 * hours.
 */
package com.sysanex.xsjyy.data.gift;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.galbevo.scaffold.json.JsonUtils;

import java.util.HashMap;
import java.util.List;

public enum GiftRepository implements GiftDataSource {

    INSTANCE;

    public static GiftRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void batchGivingBackpackGift(List<GiftSender> receivers, String rId, String giftId, int num, final ListCallback<Void> callback) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // The receiver list is sent as one JSON string, with each GiftSender carrying accid and
        // mic.
        params.put("receivers", JsonUtils.toJson(receivers));
        Util.addNonNullParam(params, "roomid", rId);
        params.put("gift_id", giftId);
        params.put("num", num);

        ApiRequest.post("/api/v2/gift/givingBackpackGift", params, new JsonResponseCallback<List<Void>>() {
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

    @Override
    public void batchGivingGift(List<GiftSender> receivers, String rId, String giftId, int num, final ListCallback<Void> callback) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("receivers", JsonUtils.toJson(receivers));
        Util.addNonNullParam(params, "roomid", rId);
        params.put("gift_id", giftId);
        params.put("num", num);

        ApiRequest.post("/api/v2/gift/givingGift", params, new JsonResponseCallback<List<Void>>() {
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

    @Override
    public void getAllGiftList(final ListCallback<Gift> callback) {
        List<Gift> gift = PreferenceManager.getGift();
        // Age in milliseconds since the stored refresh time. For example, a refresh stored 10
        // hours ago gives 36,000,000, which is within the 43,200,000 limit (12 * 60 * 60 * 1000).
        long time = System.currentTimeMillis() - PreferenceManager.getGiftRefreshTime();
        if (time <= 12 * 60 * 60 * 1000 && gift != null) {
            // Unlike the network path, a cache hit calls back synchronously on the caller's
            // thread, before getAllGiftList returns. An empty but non-null stored list also counts
            // as a hit.
            callback.onSuccess(gift);
            return;
        }

        final HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.get("/api/gift/getAllList", params, new JsonResponseCallback<List<Gift>>() {
            @Override
            protected void onFail(int statusCode, String message) {
                callback.onFailed(statusCode, message);
            }

            @Override
            protected void onSuccess(List<Gift> result) {
                // Only non-empty results are stored. An empty or null response is still delivered
                // but leaves the previous stored list in place.
                if (result != null && result.size() > 0) {
                    PreferenceManager.setGift(result);
                }
                callback.onSuccess(result);
            }
        });
    }
}
