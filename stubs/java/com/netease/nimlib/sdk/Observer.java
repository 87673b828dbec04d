package com.netease.nimlib.sdk;

/** Stand-in for the NetEase IM SDK's observer interface, written from the app's calls (not the vendor's code). */
public interface Observer<T> {
    void onEvent(T t);
}
