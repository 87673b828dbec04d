/*
 * Async result hook: one object on success, or error code and message.
 */
package com.sysanex.xsjyy.data.callback;

public interface ObjectCallback<T> {
    void onSuccess(T data);

    void onFailed(int code, String msg);
}
