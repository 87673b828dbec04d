package com.sysanex.xsjyy.page.main;

import static com.sysanex.xsjyy.TestSupport.backend;
import static com.sysanex.xsjyy.TestSupport.logIn;
import static com.sysanex.xsjyy.TestSupport.newAccount;
import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.galbevo.scaffold.device.DeviceIdUtils;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.page.AuthAc;
import com.sysanex.xsjyy.page.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    @Test
    public void mainScreenReportsDeviceAndPublicIpOnWifi() {
        Backend backend = backend();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        assertTrue(logIn(newAccount("secret12"), "secret12") instanceof MainActivity);
        String token = UserInfoCache.getInstance().getToken();

        waitFor(() -> backend.reports().stream().anyMatch(r -> token.equals(r.get("token"))));
        Map<String, String> report = backend.reports().stream().filter(r -> token.equals(r.get("token"))).findFirst().get();
        // the public address the IP lookup saw
        assertEquals("127.0.0.1", report.get("ip"));
        assertEquals(DeviceIdUtils.getDeviceId(app), report.get("device"));
        assertEquals(Build.MODEL.replace(" ", ""), report.get("model"));
        assertEquals("Android" + Build.VERSION.RELEASE, report.get("version"));
    }

    @Test
    public void droppedSessionSendsUserBackToLoginOnNextStart() {
        Backend backend = backend();
        String phone = newAccount("secret12");
        assertTrue(logIn(phone, "secret12") instanceof MainActivity);
        backend.dropSessions(phone);

        // the app is opened again: the splash goes on with the cached token
        Activity splash = Robolectric.buildActivity(AuthAc.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity main = next(splash);
        assertTrue(main instanceof MainActivity);
        waitFor(main::isFinishing);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(UserInfoCache.getInstance().getToken());
    }
}
