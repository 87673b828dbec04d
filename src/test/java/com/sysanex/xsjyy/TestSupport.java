package com.sysanex.xsjyy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hapin.xiaoshijie.R;

import com.sysanex.xsjyy.data.auth.AuthRepository;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.page.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;

/** Shared by the tests: the backend stand-in, waiting on the network, following screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The backend stand-in, started once per JVM; the cached user of an earlier test is cleared. */
    public static Backend backend() {
        UserInfoCache.getInstance().clearUserInfo();
        return Backend.start();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen that the given one started last, created and shown, or null. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh phone number with an account on the backend (registered through the app's calls). */
    public static String newAccount(String password) {
        String phone = String.format("139%08d", new Random().nextInt(100_000_000));
        boolean[] done = new boolean[1];
        ListCallback<Void> registered = new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> result) {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        };
        CommonRepository.getInstance().sendSms(phone, "register", new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> result) {
                AuthRepository.getInstance().register(phone, password, Backend.start().smsCode(phone), "test", registered);
            }

            @Override
            public void onFailed(int code, String msg) {
                registered.onFailed(code, msg);
            }
        });
        waitFor(() -> done[0]);
        return phone;
    }

    /** Logs in on the login screen (permissions granted earlier) and returns the screen it opens. */
    public static Activity logIn(String phone, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }
}
