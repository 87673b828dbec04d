/*
 * Drives app start-up through the splash activity AuthAc. With no cached user it routes to the
 * login screen after a delay, and with a logged-in user it routes to the main screen. When the
 * file named by the xsj.upgrade.file property holds a newer version, the login screen shows an
 * upgrade dialog. Each test sets the cached login state, builds the splash, and advances the main
 * looper by a fixed time so the delayed routing runs. It then reads the next started intent from
 * the shadow.
 */
package com.sysanex.xsjyy.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.page.login.LoginActivity;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndSplashRoutesToLoginWithoutToken() {
        UserInfoCache.getInstance().clearUserInfo(); // a user an earlier test logged in stays cached
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        ActivityController<AuthAc> splash = Robolectric.buildActivity(AuthAc.class).setup();
        assertNotNull(splash.get().findViewById(android.R.id.content));
        // After one second of looper time the splash has not moved on yet, so its routing is
        // delayed past that point.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // One more second, two in total, is enough for the route to fire, and the splash finishes
        // itself.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Building LoginActivity from the captured intent shows that the intent starts a working
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.login_register));
    }

    /** A newer published version shows the app's upgrade dialog on the login screen. */
    @Test
    public void newerPublishedVersionShowsTheUpgradeDialog() throws IOException {
        UserInfoCache.getInstance().clearUserInfo();
        // A temporary JSON file holds the published version record, and the property points the
        // app at it.
        Path published = Files.createTempFile("upgrade", ".json");
        Files.writeString(published, "{\"versionName\":\"1.2.0\",\"fileSize\":15728640,\"newFeature\":\"房间新玩法\"}");
        System.setProperty("xsj.upgrade.file", published.toString());
        try {
            AuthAc splash = Robolectric.buildActivity(AuthAc.class).setup().get();
            // Three seconds of looper time are idled before the route is read, covering the splash
            // delay.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            View dialog = upgradeDialog();
            assertEquals(login.getString(R.string.upgrade_dialog_title, "1.2.0"),
                    ((TextView) dialog.findViewById(R.id.upgrade_dialog_title)).getText().toString());
            // The size argument is 15 because 15728640 bytes is 15 × 1024 × 1024, so the dialog
            // shows the size in whole megabytes.
            assertEquals(login.getString(R.string.upgrade_dialog_size, 15),
                    ((TextView) dialog.findViewById(R.id.upgrade_dialog_size)).getText().toString());
            assertEquals("房间新玩法", ((TextView) dialog.findViewById(R.id.upgrade_dialog_feature)).getText().toString());
        } finally {
            // Clearing the property keeps later tests from picking up the upgrade file.
            System.clearProperty("xsj.upgrade.file");
        }
    }

    /** The upgrade dialog's view among the dialogs shown, or null. */
    private static View upgradeDialog() {
        // Only a dialog that is still showing and holds the title view counts, which skips other
        // dialogs and ones already dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.upgrade_dialog_title) != null) {
                // The decor view is returned so callers can find any of the dialog's child views
                // by id.
                return d.getWindow().getDecorView();
            }
        }
        return null;
    }

    @Test
    public void splashRoutesToMainWithStoredToken() {
        // A logged-in user with a token is what makes the splash route to the main screen instead
        // of login.
        MainJobsTest.logIn("小红");
        ActivityController<AuthAc> splash = Robolectric.buildActivity(AuthAc.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
