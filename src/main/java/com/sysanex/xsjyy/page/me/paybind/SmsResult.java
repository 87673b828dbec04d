/*
 * Carries the token string returned by the Alipay-binding SMS request.
 */
package com.sysanex.xsjyy.page.me.paybind;

public class SmsResult {
    private String token;

    public String getToken() {
        return token;
    }
}
