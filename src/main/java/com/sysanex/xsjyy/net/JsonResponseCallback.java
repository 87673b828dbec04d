/*
 * Retrofit callback that reads a JSON envelope with code and body fields, converts body into the
 * subclass's type argument T on code 0 and routes other outcomes to onFail or to app-wide
 * handlers. An optional action view is disabled on construction and re-enabled in the finally
 * block, whether the call succeeded, failed or threw an IOException. Codes 18001 and 10002 are
 * handled here and never reach onFail.
 */
package com.sysanex.xsjyy.net;

import android.app.Activity;
import android.view.View;

import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.http.bean.ResponseOverview;
import com.sysanex.xsjyy.page.login.LoginActivity;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.json.TypeBuilder;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 封装Json请求结果处理。
 */
public abstract class JsonResponseCallback<T> extends ErrorHandlingCallback {

    private View mActionView;

    /**
     * actionView must be non-null here; use the no-argument constructor when no view should be
     * locked during the call.
     */
    public JsonResponseCallback(View actionView) {
        this.mActionView = actionView;
        this.mActionView.setEnabled(false);
    }

    public JsonResponseCallback() {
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
                // An OkHttp body can be read only once, so its text is held for parsing.
                String string = body.string();
                if (response.isSuccessful()) {
                    // 业务抽象，对象必现包含code body两个字段。
                    ResponseOverview overview = JsonUtils.fromJson(string, ResponseOverview.class);
                    if (null != overview) {
                        String json = overview.getBody();
                        Integer code = overview.getCode();
                        if (null != code) {
                            if (code == 0) {
                                //获取参数化的类型
                                Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                                if (t instanceof Class) {
                                    //普通实体类型转化
                                    Object res = JsonUtils.fromJsonWithType(json, t);
                                    // A null parse result calls neither onSuccess nor onFail,
                                    // though the action view is still re-enabled.
                                    if (res != null) {
                                        onSuccess((T) res);
                                    }

                                } else if (t instanceof ParameterizedType) {
                                    //带有泛型对象类型转化
                                    String rawTypeString = ((ParameterizedType) t).getRawType().toString();
                                    Object object;
                                    // For generic types a missing body is reported as
                                    // onSuccess(null) rather than parsed.
                                    if (json == null) {
                                        onSuccess(null);
                                        return;
                                    }
                                    // List<Foo> is parsed as a List of Foo; every other generic
                                    // type, whatever its raw type, is parsed as BaseListBean<Foo>
                                    // using only its first type argument.
                                    if ("interface java.util.List".equals(rawTypeString)) {
                                        TypeBuilder type = TypeBuilder.newInstance(List.class);
                                        type.addTypeParam(((ParameterizedType) t).getActualTypeArguments()[0]);
                                        object = JsonUtils.fromJsonWithType(json, type.build());
                                    } else {
                                        TypeBuilder type = TypeBuilder.newInstance(BaseListBean.class);
                                        type.addTypeParam(((ParameterizedType) t).getActualTypeArguments()[0]);
                                        object = JsonUtils.fromJsonWithType(json, type.build());
                                    }
                                    if (object != null) {
                                        onSuccess((T) object);
                                    }
                                }
                            } else {
                                // 18001 clears the cached user, opens login from the current
                                // activity if there is one and closes every other activity; 10002
                                // shows the system-time dialog. Neither calls onFail.
                                if (code == 18001) {
                                    UserInfoCache.getInstance().clearUserInfo();
                                    Activity current = AppManager.getInstance().getCurrentActivity();
                                    if (null != current) {
                                        LoginActivity.start(current);
                                    }
                                    AppManager.getInstance().finishAllExcept(LoginActivity.class);
                                } else if (code == 10002) {
                                    TimeCorrector.getInstance().checkAndShowDialog();
                                } else {
                                    onFail(code, mapError(code));
                                }
                            }
                            // Reached for any envelope with a code, so the error-body path below
                            // runs only when the body is missing, the response is unsuccessful, or
                            // the envelope or its code fails to parse.
                            return;
                        }
                    }
                }
            }
            // 服务器返回错误内容。
            body = response.errorBody();
            if (null != body) {
                String string = body.string();
                onFail(response.code(), string);
            } else {
                // Covers a successful response whose envelope could not be read, since Retrofit
                // gives such a response no error body.
                onFail(ERROR_UNKNOWN, mapError(ERROR_UNKNOWN));
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFail(ERROR_UNKNOWN, mapError(ERROR_UNKNOWN));
        } finally {
            onFinished();
        }
    }

    /**
     * 返回请求结果。
     *
     * @param t 请求结果。
     */
    protected abstract void onSuccess(T t);
}
