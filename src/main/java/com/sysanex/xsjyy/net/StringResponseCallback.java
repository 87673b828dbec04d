/*
 * Retrofit callback that hands the raw response text to onSuccess on a successful response and the
 * HTTP code with the error body text to onFail otherwise, locking an optional action view until
 * the call ends.
 */
package com.sysanex.xsjyy.net;

import android.view.View;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 以字符串返回请求结果。
 */
public abstract class StringResponseCallback extends ErrorHandlingCallback {

    private View mActionView;

    public StringResponseCallback(View actionView) {
        this.mActionView = actionView;
        this.mActionView.setEnabled(false);
    }

    public StringResponseCallback() {
    }

    private void onFinished() {
        if (mActionView != null) {
            mActionView.setEnabled(true);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        super.onFailure(call, t);
        onFinished();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            ResponseBody body = response.body();
            if (null != body) {
                String string = body.string();
                if (response.isSuccessful()) {
                    // 业务抽象，整个body返回。
                    onSuccess(string);
                }
            }
            // 服务器返回错误内容。
            body = response.errorBody();
            // Checked even after onSuccess, but a successful response has no error body, so onFail
            // is not called then; an unsuccessful response without an error body calls neither
            // method.
            if (null != body) {
                String string = body.string();
                onFail(response.code(), string);
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFail(ERROR_UNKNOWN, mapError(ERROR_UNKNOWN));
        }

        // Runs after the try rather than in a finally, so the view is re-enabled only when no
        // unchecked exception escapes.
        onFinished();
    }

    /**
     * 返回请求结果。
     *
     * @param result 请求结果。
     */
    protected abstract void onSuccess(String result);
}
