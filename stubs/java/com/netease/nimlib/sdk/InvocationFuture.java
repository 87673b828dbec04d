package com.netease.nimlib.sdk;

/** Stand-in for the NetEase IM SDK's InvocationFuture: the result of an async call, given to the callback on the main thread (not the vendor's code). */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
