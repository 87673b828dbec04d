package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.standin.ImServer;

/** Stand-in for the NetEase IM SDK's AuthService: login accepts a non-empty account and token, else fails with 302 (not the vendor's code). */
public class AuthService {

    AuthService() {
    }

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        return ImServer.get().login(info);
    }

    public void logout() {
        ImServer.get().logout();
    }
}
