package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * Stand-in future of the NetEase IM SDK stand-in (not the vendor's code): the outcome is known at
 * once and handed to the callback in a task posted to the main thread when the call was made, so
 * callbacks and observer events arrive in the order the server produced them.
 */
public final class Result<T> implements AbortableFuture<T> {
    private final int code;
    private final T value;
    private RequestCallback<T> callback;
    private boolean due;
    private boolean done;

    private Result(int code, T value) {
        this.code = code;
        this.value = value;
        ImServer.post(() -> {
            due = true;
            deliver();
        });
    }

    public static <T> Result<T> ok(T value) {
        return new Result<>(200, value);
    }

    public static <T> Result<T> fail(int code) {
        return new Result<>(code, null);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (due) ImServer.post(this::deliver);
    }

    private void deliver() {
        RequestCallback<T> cb = callback;
        if (cb == null || done) return;
        done = true;
        if (code == 200) {
            cb.onSuccess(value);
        } else {
            cb.onFailed(code);
        }
    }
}
