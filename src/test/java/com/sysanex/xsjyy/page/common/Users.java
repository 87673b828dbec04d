package com.sysanex.xsjyy.page.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import standin.backend.Backend;

/** Other users for the social tests, made through the backend's own routes as their phones would. */
public final class Users {

    private static final AtomicLong PHONE = new AtomicLong(13700000000L + System.nanoTime() % 1000000 * 100);

    private Users() {
    }

    /** Registers and logs in a new account with the given nick; returns the login answer (uid, token, ...). */
    public static JSONObject create(Backend backend, String nick) {
        String phone = String.valueOf(PHONE.incrementAndGet());
        call("/api/service/sendSms", "phone", phone, "type", "register");
        call("/api/v2/auth/register", "phone", phone, "password", "pw123456", "code", backend.smsCode(phone));
        JSONObject user = call("/api/v2/auth/accountLogin", "account", phone, "password", "pw123456").getJSONObject("body");
        call("/api/user/updateUserInfo", "token", user.getString("token"), "nick", nick);
        user.put("nick", nick);
        return user;
    }

    /** A new account, logged in on this device the way the app's login success stores it. */
    public static JSONObject logIn(Backend backend, String nick) {
        JSONObject user = create(backend, nick);
        UserInfoCache.getInstance().setLoginData(JSON.toJavaObject(user, UserInfo.class));
        return user;
    }

    /** Posts the form to the backend and returns its answer; fails unless the code is 0. */
    public static JSONObject call(String path, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
                    + System.getProperty("xsj.server.port", "8080") + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answer = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            if (answer.getIntValue("code") != 0) {
                throw new AssertionError(path + " answered " + answer);
            }
            return answer;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
