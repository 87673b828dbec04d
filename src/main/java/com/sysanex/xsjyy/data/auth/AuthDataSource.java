/*
 * Contract for the account operations: phone binding and its check, password change and recovery,
 * two login forms, logout and registration. Calls that return no data report through
 * ListCallback<Void>; the two login forms and the bind check deliver an object through
 * ObjectCallback.
 */
package com.sysanex.xsjyy.data.auth;

import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

public interface AuthDataSource {

    /**
     * 绑定手机号码
     */
    void bindPhone(String phone, String password, String code, ListCallback<Void> callback);

    void changePassword(String oldPassword, String newPassword, ListCallback<Void> callback);

    void findPassword(String phone, String password, String code, ListCallback<Void> callback);

    /**
     * Needs a signed-in user, since the implementation sends only the cached token.
     */
    void isBindPhone(ObjectCallback<CheckBindBean> callback);

    /**
     * The implementation sends the device argument under "device".
     */
    void login(String account, String password, String device, ObjectCallback<UserInfo> callback);

    void logout(String device, ListCallback<Void> callback);

    /**
     * The implementation sends device under the key "device".
     */
    void register(String account, String password, String smsCode, String device, ListCallback<Void> callback);

    /**
     * Takes a code in place of account and password, and like login yields UserInfo.
     */
    void wxLogin(String code, String device, ObjectCallback<UserInfo> callback);
}
