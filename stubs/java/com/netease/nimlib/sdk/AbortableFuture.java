package com.netease.nimlib.sdk;

/** Stand-in for the NetEase IM SDK's AbortableFuture, written from the app's calls (not the vendor's code). */
public interface AbortableFuture<T> extends InvocationFuture<T> {
}
