package com.netease.nimlib.sdk;

/** Stand-in for the NetEase IM SDK's request callback, written from the app's calls (not the vendor's code). */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
