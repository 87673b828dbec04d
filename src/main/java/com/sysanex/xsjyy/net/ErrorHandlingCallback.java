/*
 * Base Retrofit callback that turns transport failures and error codes into a code plus a
 * user-facing message and delivers both through onFail. mapError resolves -1 and any code from 500
 * to 599 to fixed string resources, and all other codes through ErrorMessages.
 */
package com.sysanex.xsjyy.net;

import com.hapin.xiaoshijie.R;
import com.galbevo.scaffold.app.AppManager;

import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * 实现了错误处理的Callback.
 */
public abstract class ErrorHandlingCallback implements Callback<ResponseBody> {
    protected static final int ERROR_UNKNOWN = -1;

    protected String mapError(int errCode) {
        // 错误码-1属于公共错误，直接处理。
        if (ERROR_UNKNOWN == errCode) {
            return AppManager.getInstance().getString(R.string.base_unknown);
        }
        // code属于 499<errCode<600 直接显示服务器开小差。
        if (errCode > 499 && errCode < 600) {
            return AppManager.getInstance().getString(R.string.base_http_server_error);
        }
        // 其他code单独处理，根据提供的错误码列表。
        return ErrorMessages.getMessage(errCode);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Every transport failure reports code -1; a timeout gets its own message, anything else
        // the generic unknown-error text.
        if (t instanceof SocketTimeoutException) {
            onFail(ERROR_UNKNOWN, AppManager.getInstance().getString(R.string.base_http_time_out));
        } else {
            onFail(ERROR_UNKNOWN, mapError(ERROR_UNKNOWN));
        }
    }

    /**
     * 错误回调。
     *
     * @param errCode 错误码。
     * @param error   错误信息。
     */
    protected abstract void onFail(int errCode,
                                   String error);
}
