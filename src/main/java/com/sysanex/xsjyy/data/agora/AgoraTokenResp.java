/*
 * Holds the token string returned by the token request, read back through getToken.
 */
package com.sysanex.xsjyy.data.agora;

/**
 * Response of /api/agora/token.
 */
public class AgoraTokenResp {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
