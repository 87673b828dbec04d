package com.galbevo.scaffold.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * HTTP requests on Retrofit/OkHttp with raw {@link ResponseBody} results. A relative URL ("/api/x"
 * or "api/x") is resolved under the configured base URL (its path included); an absolute URL is used
 * as it is. Null header or parameter values are left out. Callbacks run on the Android main thread.
 */
public class HttpClient {

    private static final String TAG = "HttpClient";

    /** Name of the file part of an upload. */
    private static final String FILE_PART = "file";

    private Service service;

    public void setConfig(HttpConfig config) {
        OkHttpClient.Builder ok = new OkHttpClient.Builder();
        if (config.isDebug()) {
            ok.addInterceptor(chain -> {
                Log.d(TAG, chain.request().method() + " " + chain.request().url());
                return chain.proceed(chain.request());
            });
        }
        service = new Retrofit.Builder()
                .baseUrl(config.effectiveBaseUrl())
                .client(ok.build())
                .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                .build()
                .create(Service.class);
    }

    /** GET with the params as query. */
    public void get(String url, Map<String, String> headers, Map<String, Object> params,
                    Callback<ResponseBody> callback) {
        service.get(path(url), clean(headers), clean(params)).enqueue(callback);
    }

    /** Form-encoded POST. */
    public void post(String url, Map<String, String> headers, Map<String, Object> params,
                     Callback<ResponseBody> callback) {
        service.post(path(url), clean(headers), clean(params)).enqueue(callback);
    }

    /** GET without headers. */
    public void simpleGet(String url, Map<String, Object> params, Callback<ResponseBody> callback) {
        get(url, null, params, callback);
    }

    /** Multipart POST of the file (part "file") and the extra text fields. */
    public void upload(String url, File file, Map<String, String> headers, Map<String, String> extraBody,
                       Callback<ResponseBody> callback) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Map.Entry<String, String> e : clean(extraBody).entrySet()) {
            parts.add(MultipartBody.Part.createFormData(e.getKey(), e.getValue()));
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file);
        parts.add(MultipartBody.Part.createFormData(FILE_PART, file.getName(), body));
        service.upload(path(url), clean(headers), parts).enqueue(callback);
    }

    /** Relative paths lose their leading "/" so they resolve under the base URL's path. */
    private static String path(String url) {
        if (url.contains("://")) {
            return url;
        }
        return url.startsWith("/") ? url.substring(1) : url;
    }

    /** A null value goes out as the text "null", as ApiRequest.signParams signs it. */
    private static <V> Map<String, String> clean(Map<String, V> map) {
        Map<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, V> e : map.entrySet()) {
                if (e.getKey() != null) {
                    result.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return result;
    }

    interface Service {
        @GET
        Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers,
                               @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers,
                                @FieldMap Map<String, String> fields);

        @Multipart
        @POST
        Call<ResponseBody> upload(@Url String url, @HeaderMap Map<String, String> headers,
                                  @Part List<MultipartBody.Part> parts);
    }
}
