package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.standin.ImServer;

/** Stand-in for the NetEase IM SDK's AuthServiceObserver, written from the app's calls (not the vendor's code). */
public class AuthServiceObserver {

    AuthServiceObserver() {
    }

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        ImServer.get().onlineStatus.observe(observer, register);
    }
}
