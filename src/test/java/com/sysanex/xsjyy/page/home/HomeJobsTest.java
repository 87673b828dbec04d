/*
 * Robolectric tests for the home tab and the enter-room button. The first test has one user create
 * a room and another follow that user. It then checks that the channel tabs, room pages,
 * followed-user list and banner show them. The second checks that the button offers real-name
 * verification first, then creates the user's room or reopens it. openMain takes the app from the
 * splash screen to the main screen and is public for other tests; find and findAll search a view
 * tree by exact text. The callback helpers turn repository callbacks into a value in an
 * AtomicReference that waitFor polls, and fail the test on an error.
 */
package com.sysanex.xsjyy.page.home;

import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.follow.FollowRepository;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.page.AuthAc;
import com.sysanex.xsjyy.page.common.RealnameAc;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;
import com.sysanex.xsjyy.page.room.RoomDetailActivity;
import com.sysanex.xsjyy.page.room.VoiceRoomService;
import com.sysanex.xsjyy.view.home.AppAdViewPager;
import com.galbevo.scaffold.page.common.WebAc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The home tab by channel, and opening or creating my own room. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** The room opened here is left, so that no later test starts inside it. */
    @After
    public void leaveRoom() {
        ChatRoomManager.getInstance().clearRoom();
    }

    /**
     * The host creates a room in channel "1", then a visitor logs in and follows the host, so the
     * host shows among the followed users the visitor sees.
     */
    @Test
    public void homeShowsChannelsRoomsBannerAndFollowedUsers() {
        MainJobsTest.logIn("九号房主");
        String host = UserInfoCache.getInstance().getUserInfo().getUid();
        AtomicReference<Object> done = new AtomicReference<>();
        RoomRepository.getInstance().createRoom("1", "九号房", null, null, objectCallback(done));
        waitFor(() -> done.get() != null);
        MainJobsTest.logIn("九号访客");
        // Cleared so the wait below sees only the follow's answer.
        done.set(null);
        FollowRepository.getInstance().addFollow(host, listCallback(done));
        waitFor(() -> done.get() != null);

        MainActivity main = openMain();
        View home = main.getSupportFragmentManager().findFragmentByTag("home_frag").getView();
        View tabs = home.findViewById(R.id.home_room_tab);
        View rooms = home.findViewById(R.id.home_room_vp);
        View users = home.findViewById(R.id.home_recommend_user_list);
        waitFor(() -> find(tabs, "交友") != null && find(rooms, "九号房") != null && find(users, "九号房主") != null);
        assertNotNull(find(tabs, "女神"));
        assertEquals(1, findAll(rooms, "九号房").size()); // shown on its channel's page only

        // The banner's pages are the view pager's children; the first one opens a WebAc with an
        // https URL.
        ViewGroup banner = ((AppAdViewPager) home.findViewById(R.id.home_banner)).getViewPager();
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAc.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("https://activity.example/"));
    }

    /**
     * The first press shows a real-name prompt whose go button opens RealnameAc. Pressing cancel
     * on it instead creates the room, with a creation toast, and opens RoomDetailActivity. The
     * room name is built from the nickname.
     */
    @Test
    public void enterRoomOffersRealnameThenCreatesOrReopensMyRoom() {
        MainJobsTest.logIn("十一");
        MainActivity main = openMain();
        View home = main.getSupportFragmentManager().findFragmentByTag("home_frag").getView();
        View enter = home.findViewById(R.id.home_enter_room);

        enter.performClick();
        ShadowLooper.idleMainLooper();
        find(main.getWindow().getDecorView(), main.getString(R.string.realname_go)).performClick();
        assertEquals(RealnameAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        enter.performClick();
        ShadowLooper.idleMainLooper();
        find(main.getWindow().getDecorView(), main.getString(R.string.base_dialog_cancel)).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.chatroom_create_suc)));
        Activity room = next(main);
        assertTrue(room instanceof RoomDetailActivity);
        JSONObject roomInfo = JSON.parseObject(room.getIntent().getStringExtra("room_info"));
        assertEquals("十一的房间", roomInfo.getString("room_name"));
        // Toasts are reset so the next check sees only toasts from the second press.
        ShadowToast.reset();

        // a second press finds the room made before (10015) and opens it again
        enter.performClick();
        ShadowLooper.idleMainLooper();
        find(main.getWindow().getDecorView(), main.getString(R.string.base_dialog_cancel)).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // No creation toast this time, and the same room id as before.
        assertFalse(ShadowToast.showedToast(main.getString(R.string.chatroom_create_suc)));
        assertEquals(roomInfo.getString("roomid"),
                JSON.parseObject(shadowOf(main).getNextStartedActivity().getStringExtra("room_info")).getString("roomid"));

        // the room shows on its channel's page (the last channel) at home
        View tabs = home.findViewById(R.id.home_room_tab);
        find(tabs, "交友").performClick();
        waitFor(() -> find(home.findViewById(R.id.home_room_vp), "十一的房间") != null);
    }

    /** From the splash, with the stored token, to the main screen. */
    public static MainActivity openMain() {
        AuthAc splash = Robolectric.buildActivity(AuthAc.class).setup().get();
        // Two seconds of looper time let the splash move on to the main screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity main = (MainActivity) next(splash);
        // the system creates the voice service that MainActivity starts
        Robolectric.buildService(VoiceRoomService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The first view under root showing exactly the text, or null. */
    public static View find(View root, String text) {
        List<View> all = findAll(root, text);
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Depth-first, each view before its children, so find returns the first match in that order; a
     * view counts only when its text equals the given text exactly.
     */
    public static List<View> findAll(View root, String text) {
        List<View> found = new ArrayList<>();
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /**
     * Stores "ok" instead of the list, since only completion is awaited; a failure throws an
     * AssertionError.
     */
    private static <T> ListCallback<T> listCallback(AtomicReference<Object> done) {
        return new ListCallback<T>() {
            @Override
            public void onSuccess(List<T> data) {
                done.set("ok");
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError("failed: " + code + " " + msg);
            }
        };
    }

    /** A repository callback that keeps the answer and fails the test on a failure. */
    public static <T> ObjectCallback<T> objectCallback(AtomicReference<Object> done) {
        return new ObjectCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // If the data is null, done stays null, and a waitFor on it keeps waiting.
                done.set(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError("failed: " + code + " " + msg);
            }
        };
    }
}
