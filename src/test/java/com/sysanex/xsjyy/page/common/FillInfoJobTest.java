/*
 * Walks a new user through the profile form. With an empty profile the main screen opens
 * FillInfoAc, where the test enters a nick, picks a birth date and a gender, and sets an avatar
 * through the image chooser using a generated PNG. It checks that the chooser crops to 320 by 320
 * and that the file served at the uploaded avatar URL matches the crop byte for byte. After
 * finishing, the backend's user record and the local cache must hold the entered values.
 */
package com.sysanex.xsjyy.page.common;

import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbevo.scaffold.ViewIds;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.page.AuthAc;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FillInfoJobTest {

    @Test
    public void newUserFillsInProfileWithAvatar() throws Exception {
        // Logging in with a null nick gives the empty profile that the following steps rely on.
        MainJobsTest.logIn(null);
        Activity splash = Robolectric.buildActivity(AuthAc.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity main = next(splash);
        assertTrue(main instanceof MainActivity);
        // the profile is empty, so the main screen opens the form
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity fill = next(main);
        assertTrue(fill instanceof FillInfoAc);

        ((EditText) fill.findViewById(R.id.fill_info_nick)).setText("小鹿");
        fill.findViewById(R.id.fill_info_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the field reads 1995-05-20.
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date listener before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1995-05-20", ((TextView) fill.findViewById(R.id.fill_info_birth)).getText().toString());
        RadioGroup gender = fill.findViewById(R.id.fill_info_rg);
        // Clicking the second radio button is expected to store gender 2, as the final check
        // asserts.
        gender.getChildAt(1).performClick();

        // avatar: the chooser, then the system picker answers with a photo from the gallery
        fill.findViewById(R.id.fill_info_avatar).performClick();
        // The chooser intent is peeked, not consumed, so it can be matched when the result is
        // handed back to the form.
        Intent chooseIntent = shadowOf(fill).peekNextStartedActivity();
        Activity choose = next(fill);
        choose.findViewById(ViewIds.chooseImgFromAlbum).performClick();
        Intent pick = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        // A 640 by 480 input makes the square 320 by 320 crop checked below a real change of size.
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(Color.ORANGE);
        image.getGraphics().fillRect(100, 100, 300, 200);
        ImageIO.write(image, "png", photo);
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The chooser returns the cropped file's path in the "data" extra.
        File avatar = new File(shadowOf(choose).getResultIntent().getStringExtra("data"));
        BufferedImage cropped = ImageIO.read(avatar);
        assertEquals(320, cropped.getWidth());
        assertEquals(320, cropped.getHeight());
        // Handing the chooser's result to the form starts the upload, and the resulting URL lands
        // in the avatar view's tag.
        shadowOf(fill).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        waitFor(() -> fill.findViewById(R.id.fill_info_avatar).getTag() != null);
        String url = (String) fill.findViewById(R.id.fill_info_avatar).getTag();
        // Fetching the URL shows the server stores exactly the cropped bytes.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(avatar.toPath()), in.readAllBytes());
        }

        fill.findViewById(R.id.fill_info_finish).performClick();
        waitFor(fill::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

        UserInfo[] stored = new UserInfo[1];
        // Reads the profile back from the backend into a one-element array that the wait below
        // polls.
        UserRepository.getInstance().getUserInfo(new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                stored[0] = result;
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> stored[0] != null);
        assertEquals("小鹿", stored[0].getNick());
        assertEquals("1995-05-20", stored[0].getBirth());
        assertEquals(url, stored[0].getAvatar());
        assertEquals(Integer.valueOf(2), stored[0].getGender());
        // The local cache also holds the new nick, not only the backend.
        assertEquals("小鹿", UserInfoCache.getInstance().getNick());
    }
}
