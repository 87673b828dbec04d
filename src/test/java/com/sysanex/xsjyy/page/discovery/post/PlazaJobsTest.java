package com.sysanex.xsjyy.page.discovery.post;

import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.TestSupport;
import com.sysanex.xsjyy.page.common.Users;
import com.sysanex.xsjyy.page.home.HomeJobsTest;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;
import com.galbevo.scaffold.page.common.chooseimg.ChooseImgAc;
import com.galbevo.scaffold.view.rcv.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.backend.Backend;
import standin.backend.Posts;

/** Jobs 34 to 41: the plaza, its posts, and what can be done with them. */
@RunWith(RobolectricTestRunner.class)
public class PlazaJobsTest {

    private final String tag = String.valueOf(System.nanoTime() % 100000);

    @Test
    public void job34PlazaShowsAllSelectedAndFollowedPostsPagedAndRefreshed() {
        Backend backend = TestSupport.backend();
        MainJobsTest.logIn("Reader" + tag);
        JSONObject followed = Users.create(backend, "Followed" + tag);
        JSONObject other = Users.create(backend, "Other" + tag);
        Users.call("/api/follow/add", "token", Users.me().getString("token"), "uid", followed.getString("uid"));
        for (int i = 1; i <= 10; i++) {
            publish(other, "o" + i + tag);
        }
        publish(followed, "f" + tag);
        Posts.select(publish(other, "s" + tag));

        MainActivity main = plaza();
        XRecyclerView all = list(main, 3);
        waitFor(() -> !Users.texts(all, R.id.tv_content).isEmpty());
        assertEquals("s" + tag, Users.texts(all, R.id.tv_content).get(0));   // the newest heads the list
        assertEquals(10, all.getAdapter().getItemCount() - 2);   // a page of 10, between header and footer
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        all.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> all.getAdapter().getItemCount() > 12);

        tab(main, 1);
        XRecyclerView selected = list(main, 4);
        waitFor(() -> !Users.texts(selected, R.id.tv_content).isEmpty());
        assertEquals("s" + tag, Users.texts(selected, R.id.tv_content).get(0));

        tab(main, 2);
        XRecyclerView follow = list(main, 5);
        waitFor(() -> !Users.texts(follow, R.id.tv_content).isEmpty());
        assertEquals(List.of("f" + tag), Users.texts(follow, R.id.tv_content));
        assertEquals(1, follow.getAdapter().getItemCount() - 2);
        publish(followed, "g" + tag);
        follow.refresh();
        waitFor(() -> Users.texts(follow, R.id.tv_content).get(0).equals("g" + tag));
        assertEquals(2, follow.getAdapter().getItemCount() - 2);
        assertEquals("Followed" + tag, Users.texts(follow, R.id.tv_name).get(0));
    }

    @Test
    public void job35PublishTextImageAndVoiceThenThePostHeadsThePlaza() throws Exception {
        TestSupport.backend();
        MainJobsTest.logIn("Writer" + tag);
        MainActivity main = plaza();
        main.findViewById(R.id.home_post_plaze_new).performClick();
        Intent request = shadowOf(main).peekNextStartedActivity();
        PostPublishActivity publish = (PostPublishActivity) next(main);
        View send = publish.findViewById(R.id.title_layout_menu);
        send.performClick();
        assertEquals("请输入动态内容、图片或音频！", ShadowToast.getTextOfLatestToast());

        EditText input = publish.findViewById(R.id.count_edittext_content);
        input.setText("a".repeat(498) + "😀😀😀");   // an emoji counts as one of the 500
        assertEquals("a".repeat(498) + "😀😀", input.getText().toString());
        assertEquals("500/500", ((TextView) publish.findViewById(R.id.count_edittext_count)).getText().toString());
        input.setText("Hello " + tag + " 😀");

        ViewGroup images = publish.findViewById(R.id.report_upload_img);
        images.getChildAt(0).findViewById(R.id.report_upload_img_item_content).performClick();
        Intent chooser = shadowOf(publish).peekNextStartedActivity();
        assertEquals(ChooseImgAc.class.getName(), chooser.getComponent().getClassName());
        File picked = new File(publish.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(publish).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", picked.getPath()));
        waitFor(() -> images.getChildCount() == 2);   // the uploaded image, then a new empty slot

        View record = publish.findViewById(R.id.record_panel);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.record_hint_panel).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("2”", ((TextView) publish.findViewById(R.id.tv_voice_length)).getText().toString());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.voice_layout).getVisibility());

        send.performClick();
        waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(request, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        XRecyclerView all = list(main, 3);
        waitFor(() -> Users.texts(all, R.id.tv_content).indexOf("Hello " + tag + " 😀") == 0);
        View row = Users.row(all, R.id.tv_content, "Hello " + tag + " 😀");
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_list).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.audio_panle).getVisibility());
    }

    /** Publishes a public text post as this user's phone would; returns its id. */
    static String publish(JSONObject user, String content) {
        return Users.call("/api/posts/publish", "token", user.getString("token"), "content", content,
                "is_public", "1").getString("body");
    }

    /** The main screen from the app's start, on the plaza tab. */
    static MainActivity plaza() {
        MainActivity main = HomeJobsTest.openMain();
        ((ViewGroup) main.findViewById(R.id.main_bottom_nav)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void tab(MainActivity main, int index) {
        Fragment plaza = main.getSupportFragmentManager().findFragmentByTag("home_post_plaze_frag");
        ((ViewGroup) plaza.getView().findViewById(R.id.tab_layout)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The list of the plaza's page with this list type (3 all, 4 selected, 5 followed). */
    static XRecyclerView list(MainActivity main, int type) {
        Fragment plaza = main.getSupportFragmentManager().findFragmentByTag("home_post_plaze_frag");
        for (Fragment f : plaza.getChildFragmentManager().getFragments()) {
            if (f instanceof PostListFragment && ((PostListFragment) f).listType == type) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no list " + type);
    }
}
