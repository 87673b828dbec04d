/*
 * Drives the launcher screen, and then the screen it opens, on a fixed 360 by 640 dp xhdpi screen,
 * saving each one as a PNG through save.
 */
package com.sysanex.xsjyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sysanex.xsjyy.page.AuthAc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: runs the app from its launcher (App, then AuthAc) under Robolectric
 * and saves a PNG of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starts the backend and clears any cached user before the first screen is built.
        TestSupport.backend();
        Activity splash = Robolectric.buildActivity(AuthAc.class).setup().get();
        save(splash, "1-splash");
        // Runs the main-looper tasks due within the next two seconds, so the splash screen's
        // delayed start of the next screen takes place.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // If the splash started nothing, this is null and the test fails at getComponent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the captured intent, so the next screen receives that intent and its extras.
        Activity login = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        ShadowLooper.idleMainLooper();
        save(login, "2-login");
    }

    static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, which at xhdpi is twice its dp size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The path is relative to the test run's working directory, and a file of the same name is
        // overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screens/" + name + ".png");
    }
}
