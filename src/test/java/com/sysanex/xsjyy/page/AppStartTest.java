package com.sysanex.xsjyy.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.page.login.LoginActivity;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;
import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndSplashRoutesToLoginWithoutToken() {
        UserInfoCache.getInstance().clearUserInfo(); // a user an earlier test logged in stays cached
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // App.onCreate ran whole: Bugly's upgrade dialog may show over the two entry screens
        assertTrue(Beta.canShowUpgradeActs.contains(LoginActivity.class));

        ActivityController<AuthAc> splash = Robolectric.buildActivity(AuthAc.class).setup();
        assertNotNull(splash.get().findViewById(android.R.id.content));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.login_register));
    }

    @Test
    public void splashRoutesToMainWithStoredToken() {
        MainJobsTest.logIn("小红");
        ActivityController<AuthAc> splash = Robolectric.buildActivity(AuthAc.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
