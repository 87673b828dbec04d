package com.sysanex.xsjyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galbevo.scaffold.ViewIds;
import com.sysanex.xsjyy.data.auth.UserInfoCache;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.backend.Backend;

/** Shared by the tests: the backend stand-in, waiting on the network, following screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The backend stand-in, started once per JVM; the cached user of an earlier test is cleared,
     * once that test's answers still on their way have arrived (a request sent after the clear
     * would be refused as signed out, and that answer would sign out this test's user).
     */
    public static Backend backend() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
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
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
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

    /** Answers the image chooser the screen opened with a photo from the gallery. */
    public static void pickPhoto(Activity from) throws IOException {
        Intent request = shadowOf(from).peekNextStartedActivity();
        Activity choose = next(from);
        choose.findViewById(ViewIds.chooseImgFromAlbum).performClick();
        Intent pick = shadowOf(choose).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(from).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    /** The text that the view with this id under root shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text that the view with this id shows on the screen. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
