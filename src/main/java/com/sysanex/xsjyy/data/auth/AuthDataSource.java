package com.sysanex.xsjyy.data.auth;

import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

/**
 * Account operations; each result reaches the caller only through its callback.
 */
public interface AuthDataSource {

    /**
     * 绑定手机号码
     */
    void bindPhone(String phone, String password, String code, ListCallback<Void> callback);

    void changePassword(String password, String rePassword, ListCallback<Void> callback);

    void findPassword(String phone, String password, String code, ListCallback<Void> callback);

    void isBindPhone(ObjectCallback<CheckBindBean> callback);

    /**
     * The implementation names the device argument channel and sends it under "device".
     */
    void login(String account, String password, String device, ObjectCallback<UserInfo> callback);

    void logout(String channel, ListCallback<Void> callback);

    /**
     * The implementation sends inviteCode under the key "device".
     */
    void register(String account, String password, String smsCode, String inviteCode, ListCallback<Void> callback);

    void wxLogin(String account, String channel, ObjectCallback<UserInfo> callback);
}
