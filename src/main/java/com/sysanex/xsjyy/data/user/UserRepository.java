/*
 * Singleton that carries out each user-account call in UserDataSource as one HTTP request. Each
 * method builds a fresh HashMap that starts with the token cached in UserInfoCache, adds its own
 * keys, and sends it with ApiRequest.get, post or postSigned, depending on the endpoint. An
 * anonymous JsonResponseCallback then forwards onFail to the caller's onFailed and passes the
 * parsed result unchanged to onSuccess. bindAlipaySendSms is the exception: it hands its callback
 * to ApiRequest as it is. The enum holds no fields, so calls share no state beyond that cache.
 */
package com.sysanex.xsjyy.data.user;

import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.page.me.paybind.SmsResult;

import java.util.HashMap;
import java.util.List;

public enum UserRepository implements UserDataSource {

    /**
     * The only constant; enum construction guarantees a single instance, which getInstance
     * returns.
     */
    INSTANCE;

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Posts account, name and code together with the token; the callback is captured by the
     * anonymous JsonResponseCallback and must be non-null, because both outcomes call into it.
     */
    @Override
    public void bindAlipayAccount(String account, String name, String code, final ListCallback<Void> callback) {
        HashMap<String, Object> param = new HashMap<>();
        // The token is read when the request is built, so each call sends whatever getToken
        // returns at that moment.
        param.put("token", UserInfoCache.getInstance().getToken());
        param.put("account", account);
        param.put("name", name);
        param.put("code", code);
        ApiRequest.post("/api/user/bindAlipayAccount", param, new JsonResponseCallback<List<Void>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }
        });
    }

    /**
     * Passes the caller's JsonResponseCallback<SmsResult> straight to ApiRequest with no wrapping,
     * so the caller sees the network layer's onFail and onSuccess itself.
     */
    @Override
    public void bindAlipaySendSms(JsonResponseCallback<SmsResult> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // t comes from Util.getSecond() at call time and is sent alongside the token in the signed
        // post.
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/user/bindAlipaySendSms", params, callback);
    }

    /**
     * Posts only the token and id; unDecorateSetting builds the identical map for a different
     * path.
     */
    @Override
    public void decorateSetting(String id, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("id", id);
        ApiRequest.post("/api/user/decorateSetting", params, new JsonResponseCallback<List<Void>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }
        });
    }

    /**
     * Example: exchangeCoin(100, pw, cb) posts diamond=100, boxed as an Integer, and the password
     * as given; no range check is made here, so 0 or negative amounts are sent unchanged.
     */
    @Override
    public void exchangeCoin(int diamond, String password, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("diamond", diamond);
        params.put("password", password);
        ApiRequest.post("/api/user/exchangeCoin", params, new JsonResponseCallback<List<Void>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            // The elements of a List<Void> can only be null, so the caller learns only whether the
            // call succeeded or failed.
            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }

        });
    }

    /**
     * Pages through ExchangeRecord rows; page and page_size are sent as given, and the parsed
     * BaseListBean is forwarded whole.
     */
    @Override
    public void exchangeCoinList(int page, int page_size, ObjectCallback<BaseListBean<ExchangeRecord>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", page_size);

        ApiRequest.get("/api/user/exchangeCoinList", params, new JsonResponseCallback<BaseListBean<ExchangeRecord>>() {
            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(BaseListBean<ExchangeRecord> exchangeRecordBaseListBean) {
                callback.onSuccess(exchangeRecordBaseListBean);
            }
        });
    }

    /**
     * Sends only the token and hands the parsed List<Car> on unchanged.
     */
    @Override
    public void getCarInfo(ListCallback<Car> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.get("/api/user/getCarInfo", params, new JsonResponseCallback<List<Car>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<Car> Cars) {
                callback.onSuccess(Cars);
            }

        });
    }

    /**
     * Uses postSigned with only the token, unlike getTargetGiftWallInfo, which reads a wall by uid
     * through a plain get.
     */
    @Override
    public void getGiftWallInfo(ListCallback<Gift> callback) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.postSigned("/api/user/getGiftWallInfo", params, new JsonResponseCallback<List<Gift>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<Gift> gifts) {
                callback.onSuccess(gifts);
            }
        });
    }

    /**
     * Sends only the token and forwards the parsed Decoration list.
     */
    @Override
    public void getHeadwearInfo(ListCallback<Decoration> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.get("/api/user/getHeadwearInfo", params, new JsonResponseCallback<List<Decoration>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<Decoration> decorations) {
                callback.onSuccess(decorations);
            }

        });
    }

    /**
     * Unlike getTargetPostsList and the other paged calls, this one sends the size under the key
     * pageSize; page keeps its usual key.
     */
    @Override
    public void getPostsList(int page, int page_size, ObjectCallback<BaseListBean<Post>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("pageSize", page_size);

        ApiRequest.get("/api/user/getPostsList", params, new JsonResponseCallback<BaseListBean<Post>>() {
            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(BaseListBean<Post> postBaseListBean) {
                callback.onSuccess(postBaseListBean);
            }

        });
    }

    /**
     * Returns the CashPosition entries whose product_id userDeal later sends.
     */
    @Override
    public void getProductList(ListCallback<CashPosition> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.get("/api/user/getProductList", params, new JsonResponseCallback<List<CashPosition>>() {
            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<CashPosition> cashPositions) {
                callback.onSuccess(cashPositions);
            }
        });
    }

    /**
     * GET request carrying only the token; the parsed RoomInfo list is passed through as it is.
     */
    @Override
    public void getRoomList(ListCallback<RoomInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.get("/api/user/getRoomList", params, new JsonResponseCallback<List<RoomInfo>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<RoomInfo> roomBeens) {
                callback.onSuccess(roomBeens);
            }

        });
    }

    /**
     * Adds uid to the token, unchecked, and reads the list through a plain get rather than the
     * signed post that getGiftWallInfo uses.
     */
    @Override
    public void getTargetGiftWallInfo(String uid, ListCallback<Gift> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("uid", uid);
        ApiRequest.get("/api/user/getTargetGiftWallInfo", params, new JsonResponseCallback<List<Gift>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<Gift> Gifts) {
                callback.onSuccess(Gifts);
            }
        });
    }

    /**
     * Differs from getUserInfo only by the uid key and the endpoint path; both deliver one
     * UserInfo to an ObjectCallback.
     */
    @Override
    public void getTargetInfo(String uid, ObjectCallback<UserInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("uid", uid);
        ApiRequest.get("/api/user/getTargetInfo", params, new JsonResponseCallback<UserInfo>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(UserInfo userInfo) {
                callback.onSuccess(userInfo);
            }

        });
    }

    /**
     * Example: getTargetPostsList("42", 1, 10, cb) sends token, uid=42, page=1 and page_size=10,
     * then forwards the BaseListBean<Post> page.
     */
    @Override
    public void getTargetPostsList(String uid, int page, int page_size, ObjectCallback<BaseListBean<Post>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("uid", uid);
        params.put("page", page);
        params.put("page_size", page_size);

        ApiRequest.get("/api/user/getTargetPostsList", params, new JsonResponseCallback<BaseListBean<Post>>() {
            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(BaseListBean<Post> postBaseListBean) {
                callback.onSuccess(postBaseListBean);
            }
        });
    }

    /**
     * Sends only the token and forwards the single UserInfo that the response is parsed into.
     */
    @Override
    public void getUserInfo(final ObjectCallback<UserInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.get("/api/user/getUserInfo", params, new JsonResponseCallback<UserInfo>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(UserInfo userInfo) {
                // Nothing here writes the fetched profile back to UserInfoCache; the callback
                // receives it as parsed.
                callback.onSuccess(userInfo);
            }
        });
    }

    /**
     * Forwards the parsed Wallet, whose int balances are exposed as Integer values.
     */
    @Override
    public void getWalletInfo(ObjectCallback<Wallet> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.get("/api/user/getWalletInfo", params, new JsonResponseCallback<Wallet>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(Wallet wallet) {
                callback.onSuccess(wallet);
            }
        });
    }

    /**
     * Posts realname and id_card_no with the token; neither value is validated here.
     */
    @Override
    public void realNameAuth(String realname, String id_card_no, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("realname", realname);
        params.put("id_card_no", id_card_no);
        ApiRequest.post("/api/user/realNameAuth", params, new JsonResponseCallback<List<Void>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }
        });
    }

    /**
     * Builds the same map as decorateSetting and posts it to /api/user/unDecorateSetting.
     */
    @Override
    public void unDecorateSetting(String id, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("id", id);
        ApiRequest.post("/api/user/unDecorateSetting", params, new JsonResponseCallback<List<Void>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }
        });
    }

    /**
     * userInfo must be non-null, since all eight getters are called on it before the request is
     * built.
     */
    @Override
    public void updateUserInfo(UserInfo userInfo, ListCallback<Void> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("token", UserInfoCache.getInstance().getToken());
        // The profile fields go through Util.addNonNullParam instead of put, while the token is
        // put directly; the keys are cover_url, avatar, nick, gender, birth, intro, province and
        // city.
        Util.addNonNullParam(hashMap, "cover_url", userInfo.getCover_url());
        Util.addNonNullParam(hashMap, "avatar", userInfo.getAvatar());
        Util.addNonNullParam(hashMap, "nick", userInfo.getNick());
        Util.addNonNullParam(hashMap, "gender", userInfo.getGender());
        Util.addNonNullParam(hashMap, "birth", userInfo.getBirth());
        Util.addNonNullParam(hashMap, "intro", userInfo.getIntro());
        Util.addNonNullParam(hashMap, "province", userInfo.getProvince());
        Util.addNonNullParam(hashMap, "city", userInfo.getCity());
        // The result type is List<Void>, so onSuccess only signals that the update went through;
        // this method does not touch the cached UserInfo.
        ApiRequest.post("/api/user/updateUserInfo", hashMap, new JsonResponseCallback<List<Void>>() {

            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }

        });

    }

    /**
     * Posts product_id and password with the token to /api/user/deal, a path that differs from the
     * method name.
     */
    @Override
    public void userDeal(String product_id, String password, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("product_id", product_id);
        params.put("password", password);
        ApiRequest.post("/api/user/deal", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int errorCode, String message) {
                callback.onFailed(errorCode, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }
        });
    }


}
