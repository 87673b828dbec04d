/*
 * Async result hook: a list on success, or error code and message.
 */
package com.sysanex.xsjyy.data.callback;

import java.util.List;

public interface ListCallback<T> {
    void onSuccess(List<T> data);

    void onFailed(int code, String msg);
}
