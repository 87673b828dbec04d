/*
 * Enum singleton that performs the account operations over HTTP and, after a login, also signs the
 * user into the NIM SDK. Each method fills a HashMap of form fields and passes it to one of three
 * ApiRequest variants: post, postSigned or postWithToken. Most methods add Util.getSecond() under
 * "t", and those acting on a signed-in user read the token from UserInfoCache at call time. Server
 * callbacks are adapted to ListCallback or ObjectCallback by forwarding code and message
 * unchanged. login and wxLogin share onLoginSuc, and logout clears the SDK sessions and the cache
 * only after the server confirms.
 */
package com.sysanex.xsjyy.data.auth;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

import java.util.HashMap;
import java.util.List;

public enum AuthRepository implements AuthDataSource {
    INSTANCE;

    public static AuthRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Caches the returned UserInfo before starting the NIM login, and the caller hears back only
     * when NimUIKit.login finishes. So a server-side success can still end in onFailed, and the
     * cached credentials stay in place in that case. A NIM failure code is passed on with a null
     * message; an exception becomes code -1 with the text from Util.getErrorMsg.
     */
    private void onLoginSuc(final UserInfo info, final ObjectCallback<UserInfo> callback) {
        UserInfoCache.getInstance().setLoginData(info);
        // Built from accid and netease_token, so both must be present in the login response.
        LoginInfo loginInfo = new LoginInfo(info.getAccid(), info.getNetease_token());
        NimUIKit.login(loginInfo, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess(info);
            }

            @Override
            public void onFailed(int i) {
                callback.onFailed(i, null);
            }

            @Override
            public void onException(Throwable throwable) {
                callback.onFailed(-1, Util.getErrorMsg(throwable));
            }
        });
    }

    @Override
    public void bindPhone(String account, String password, String code, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("phone", account);
        params.put("password", password);
        params.put("code", code);
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/v2/auth/bindPhone", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }
        });
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("old_pass", oldPassword);
        params.put("new_pass", newPassword);
        ApiRequest.post("/api/password/changePassword", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }
        });
    }

    @Override
    public void findPassword(String account, String password, String verifyCode, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", account);
        params.put("password", password);
        params.put("code", verifyCode);
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/v2/auth/findPassword", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }
        });
    }

    @Override
    public void isBindPhone(final ObjectCallback<CheckBindBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        ApiRequest.post("/api/v2/auth/isBindPhone", params, new JsonResponseCallback<CheckBindBean>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(CheckBindBean model) {
                callback.onSuccess(model);
            }
        });
    }

    @Override
    public void login(String account, String password, final String device, final ObjectCallback<UserInfo> callback) {
        long second = Util.getSecond();
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("device", device);
        params.put("t", second);

        ApiRequest.postWithToken("/api/v2/auth/accountLogin", params, new JsonResponseCallback<UserInfo>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(UserInfo info) {
                onLoginSuc(info, callback);
            }
        });
    }

    @Override
    public void logout(String device, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("device", device);
        params.put("t", Util.getSecond());
        ApiRequest.postSigned("/api/v2/auth/logout", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                // Runs only after the server accepts. Both the NIM service logout and the UI kit
                // logout run first, then the caller's callback. The cache is cleared last, so code
                // inside the callback can still read the old UserInfoCache contents.
                NIMClient.getService(AuthService.class).logout();
                NimUIKit.logout();
                callback.onSuccess(voids);
                UserInfoCache.getInstance().clearUserInfo();
            }
        });
    }

    @Override
    public void register(String account, String password, String verifyCode, String device, final ListCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", account);
        params.put("password", password);
        params.put("code", verifyCode);
        params.put("device", device);
        params.put("t", Util.getSecond());
        ApiRequest.postWithToken("/api/v2/auth/register", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> voids) {
                callback.onSuccess(voids);
            }
        });
    }

    @Override
    public void wxLogin(String code, String device, final ObjectCallback<UserInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("device", device);
        params.put("t", Util.getSecond());
        ApiRequest.postWithToken("/api/v2/auth/wxLogin", params, new JsonResponseCallback<UserInfo>() {
            // The code parameter here shadows the method's code argument; inside onFail it is the
            // server error code.
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(UserInfo info) {
                onLoginSuc(info, callback);
            }
        });
    }
}
