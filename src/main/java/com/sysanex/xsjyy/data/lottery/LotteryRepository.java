/*
 * Implements the lottery calls as a field-less enum singleton. Each method builds a fresh map
 * holding the current token from UserInfoCache, sends one ApiRequest, and relays onFail and
 * onSuccess to the caller's callback unchanged. The calls use four transports: diamondDeal and
 * goldDeal add t from Util.getSecond() and use postSigned, and getCritSwitchInfo uses post. The
 * two prize lists and getSwitchInfo use get, while getGiftBackpackInfo and getWinningPrizeList use
 * getSigned without adding t. Each JsonResponseCallback type argument must match the caller's
 * callback type, since onSuccess forwards its argument directly.
 */
package com.sysanex.xsjyy.data.lottery;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.gift.Gift;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum LotteryRepository implements LotteryDataSource {
    /**
     * This is the single shared instance; with no fields, concurrent calls share nothing here
     * except UserInfoCache.
     */
    INSTANCE;

    public static LotteryRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void diamondDeal(int times, ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("times", times);
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/v2/lottery/diamondDeal", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getCritSwitchInfo(ObjectCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.post("/api/v2/lottery/getCritSwitchInfo", params, new JsonResponseCallback<String>() {
            @Override
            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(String data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getDiamondPrizesList(ListCallback<PrizeItem> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.get("/api/v2/lottery/getDiamondPrizesList", params, new JsonResponseCallback<List<PrizeItem>>() {
            @Override
            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(List<PrizeItem> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getGiftBackpackInfo(ListCallback<Gift> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.getSigned("/api/lottery/getGiftBackpackInfo", params, new JsonResponseCallback<List<Gift>>() {
            @Override
            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(List<Gift> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getGoldPrizesList(ListCallback<PrizeItem> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.get("/api/v2/lottery/getGoldPrizesList", params, new JsonResponseCallback<List<PrizeItem>>() {
            @Override
            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(List<PrizeItem> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getSwitchInfo(ObjectCallback<LotterySwitchResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.get("/api/v2/lottery/getSwitchInfo", params, new JsonResponseCallback<LotterySwitchResult>() {
            @Override
            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(LotterySwitchResult data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void getWinningPrizeList(String type, int source, int pageIndex, int pageSize, ObjectCallback<BaseListBean<Lottery>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("type", type);
        params.put("page", pageIndex);
        params.put("page_size", pageSize);
        params.put("source", source);
        ApiRequest.getSigned("/api/lottery/getWinningPrizeList", params, new JsonResponseCallback<BaseListBean<Lottery>>() {
            @Override
            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(BaseListBean<Lottery> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void goldDeal(int times, ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("times", times);
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/v2/lottery/goldDeal", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String error) {
                callback.onFailed(code, error);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }
}
