/*
 * Starts the app from the splash with a logged-in user and checks the main screen's startup
 * requests against the backend: a device report sent on Wi-Fi, and a return to the login screen
 * when the server no longer knows the session. start idles the splash's delayed routing and
 * returns the main screen it opened.
 */
package com.sysanex.xsjyy.page.main;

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

/** Work the main screen does when the app starts with a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    private static MainActivity start() {
        Activity splash = Robolectric.buildActivity(AuthAc.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return (MainActivity) next(splash);
    }

    @Test
    public void mainScreenReportsDeviceAndPublicIpOnWifi() {
        Context app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network is set before login and start, since the report is the one
        // sent on Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        MainJobsTest.logIn(null);
        // The token picks this test's report out of everything the backend has collected.
        String token = UserInfoCache.getInstance().getToken();
        start();

        Backend backend = Backend.start();
        // Reports arrive asynchronously; after the wait findFirst has a match.
        waitFor(() -> backend.reports().stream().anyMatch(r -> token.equals(r.get("token"))));
        Map<String, String> report = backend.reports().stream().filter(r -> token.equals(r.get("token"))).findFirst().get();
        // the public address that the IP lookup saw
        assertEquals("127.0.0.1", report.get("ip"));
        assertEquals(DeviceIdUtils.getDeviceId(app), report.get("device"));
        // The model is sent with its spaces removed, and the version as "Android" plus the release
        // string.
        assertEquals(Build.MODEL.replace(" ", ""), report.get("model"));
        assertEquals("Android" + Build.VERSION.RELEASE, report.get("version"));
    }

    @Test
    public void expiredSessionSendsUserBackToLogin() {
        MainJobsTest.logIn(null);
        // The session is dropped before the app starts, so the main screen's first requests meet
        // an unknown token.
        Backend.start().dropSession(UserInfoCache.getInstance().getToken());
        MainActivity main = start();

        waitFor(main::isFinishing);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The stored token is cleared as well.
        assertNull(UserInfoCache.getInstance().getToken());
    }
}
