/*
 * Declares three pay-password operations: change takes the old and new password, while reset and
 * set take a password, phone and code. Each reports through a list callback.
 */
package com.sysanex.xsjyy.data.password;

import com.sysanex.xsjyy.data.callback.ListCallback;

public interface PasswordDataSource {

    /**
     * 修改支付密码
     */
    void changePayPassword(String oldPassword, String newPassword, ListCallback<Void> callback);

    /**
     * 重置支付密码
     */
    void resetPayPassword(String newPassword, String phone, String code, ListCallback<Void> callback);

    /**
     * 设置支付密码
     */
    void setPayPassword(String password, String phone, String code, ListCallback<Void> callback);
}
