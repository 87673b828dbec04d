package com.sysanex.xsjyy.page.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanex.xsjyy.data.auth.UserInfoCache;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import standin.backend.Backend;

/** For the social tests: other users, made through the backend's own routes as their phones would; list rows on screen. */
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

    /** The account logged in on this device (MainJobsTest.logIn), as the backend answers its login. */
    public static JSONObject me() {
        return (JSONObject) JSON.toJSON(UserInfoCache.getInstance().getUserInfo());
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

    /** The texts of the views with this id in the list's rows on screen, top to bottom. */
    public static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The row on screen whose view with this id shows the text. */
    public static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            if (v != null && v.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
