/*
 * Each ranking query is turned into one HTTP GET, and the JSON list that comes back is passed to
 * the caller's callback. All four methods build the same parameter map: the cached user token,
 * plus the room id for the room variants, plus the flag sent as "type". Each method then calls
 * ApiRequest.get with its own endpoint. JsonResponseCallback parses the body into CharmRank or
 * WealthRank lists. The enum constant is the single shared instance, and it keeps no state between
 * calls, so calls may be made in any order.
 */
package com.sysanex.xsjyy.data.rank;

import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;

import java.util.HashMap;
import java.util.List;

public enum RankRepository implements RankDataSource {

    INSTANCE;

    public static RankRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Calls /api/rank/getCharmList with the token and the flag. A failure's code and message reach
     * callback.onFailed unchanged, and a parsed list reaches callback.onSuccess as is.
     */
    @Override
    public void getCharmList(String flag, final ListCallback<CharmRank> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // Unlike the token, the flag is added through Util.addNonNullParam instead of a direct
        // put.
        Util.addNonNullParam(params, "type", flag);

        ApiRequest.get("/api/rank/getCharmList", params,
                new JsonResponseCallback<List<CharmRank>>() {
                    @Override
                    protected void onFail(int condeOrStatus, String msg) {
                        callback.onFailed(condeOrStatus, msg);
                    }

                    @Override
                    protected void onSuccess(List<CharmRank> response) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * Same flow as getCharmList, but against the room endpoint and with the room id sent as
     * "roomid".
     */
    @Override
    public void getRoomCharmList(final String roomId, String flag, final ListCallback<CharmRank> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // The room id is put directly, so a null roomId still creates the key, holding a null
        // value.
        params.put("roomid", roomId);
        Util.addNonNullParam(params, "type", flag);

        ApiRequest.get("/api/rank/getRoomCharmList", params,
                new JsonResponseCallback<List<CharmRank>>() {
                    @Override
                    protected void onFail(int condeOrStatus, String msg) {
                        callback.onFailed(condeOrStatus, msg);
                    }

                    @Override
                    protected void onSuccess(List<CharmRank> response) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * Mirrors getRoomCharmList, but reads the room wealth endpoint and parses WealthRank entries.
     */
    @Override
    public void getRoomWealthList(final String roomId, String flag, final ListCallback<WealthRank> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        Util.addNonNullParam(params, "type", flag);

        ApiRequest.get("/api/rank/getRoomWealthList", params,
                new JsonResponseCallback<List<WealthRank>>() {
                    @Override
                    protected void onFail(int condeOrStatus, String msg) {
                        callback.onFailed(condeOrStatus, msg);
                    }

                    @Override
                    protected void onSuccess(List<WealthRank> response) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * The app-wide wealth ranking, built like getCharmList without a room id and parsed as
     * WealthRank entries.
     */
    @Override
    public void getWealthList(String flag, final ListCallback<WealthRank> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        Util.addNonNullParam(params, "type", flag);

        ApiRequest.get("/api/rank/getWealthList", params,
                new JsonResponseCallback<List<WealthRank>>() {
                    @Override
                    protected void onFail(int condeOrStatus, String msg) {
                        callback.onFailed(condeOrStatus, msg);
                    }

                    @Override
                    protected void onSuccess(List<WealthRank> response) {
                        callback.onSuccess(response);
                    }
                });
    }
}
