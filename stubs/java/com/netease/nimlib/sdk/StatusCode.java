package com.netease.nimlib.sdk;

/** Stand-in for the NetEase IM SDK's login status codes, written from the app's calls (not the vendor's code). */
public enum StatusCode {
    INVALID, UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, SYNCING, LOGINED,
    KICKOUT, KICK_BY_OTHER_CLIENT, FORBIDDEN, VER_ERROR, PWD_ERROR;

    public int getValue() {
        return ordinal();
    }

    /** True for the states after which the client must log in again by hand. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN
                || this == VER_ERROR || this == PWD_ERROR;
    }
}
