package com.netease.nimlib.sdk;

/** Stand-in for the NetEase IM SDK's RequestCallbackWrapper: folds the three outcomes into onResult, code 200 on success (not the vendor's code). */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}
