/*
 * Logs accounts in through the app's own repositories rather than its screens, then checks the
 * main screen: what its start does (profile prompt, forbidden words, voice service), switching the
 * four tabs, and system notices from an IM chat room on the messages tab. logIn, shared with other
 * test classes, chains send SMS, register, login and an optional profile update, each awaited
 * through a fresh Answer. Tab state is read through fragment tags in bottom-bar order, and the
 * notice list is found by walking the messages fragment's views.
 */
package com.sysanex.xsjyy.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.scaffold.ViewIds;
import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.standin.ImServer;
import com.sysanex.xsjyy.TestSupport;
import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.data.auth.AuthRepository;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.filter.ForbiddenWordChecker;
import com.sysanex.xsjyy.im.attachment.RemoteContentAttachment;
import com.sysanex.xsjyy.im.view.SysMsgList;
import com.sysanex.xsjyy.page.AuthAc;
import com.sysanex.xsjyy.page.common.FillInfoAc;
import com.sysanex.xsjyy.page.room.VoiceRoomService;
import com.sysanex.xsjyy.voice.AudioSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * The chat room whose custom messages the app lists as system notices.
     */
    private static final String NOTICE_ROOM = "370537771";
    /**
     * Fragment tags in the order of the bottom-bar children, so index i here is tab i.
     */
    private static final String[] TAGS = {"home_frag", "home_post_plaze_frag", "msg_frag", "me_frag"};

    /** Waits for a repository call; a failure fails the test. */
    @SuppressWarnings("rawtypes")
    private static final class Answer implements ListCallback, ObjectCallback {
        /**
         * Set by either success callback and never reset, so each repository call needs a new
         * Answer.
         */
        boolean done;
        String failure;

        @Override
        public void onSuccess(List data) {
            done = true;
        }

        @Override
        public void onSuccess(Object data) {
            done = true;
        }

        @Override
        public void onFailed(int code, String msg) {
            failure = "code " + code + ": " + msg;
        }

        /**
         * Waits until the call ends either way, then fails the test with the server's code and
         * message if it failed.
         */
        void await() {
            TestSupport.waitFor(() -> done || failure != null);
            assertNull(failure);
        }
    }

    /**
     * A new account, registered and logged in (server and IM) through the app's repositories, as
     * the register and login screens do; with a full profile when nick is given. Returns its phone.
     */
    @SuppressWarnings("unchecked")
    public static String logIn(String nick) {
        Backend backend = TestSupport.backend();
        // An 11-digit number: "13" plus nanoTime modulo 10^9 padded to nine digits, e.g. 123456
        // gives 13000123456.
        String phone = String.format("13%09d", System.nanoTime() % 1_000_000_000L);
        Answer a = new Answer();
        CommonRepository.getInstance().sendSms(phone, "register", a);
        a.await();
        // The SMS code is read from the backend; the empty argument is passed as the register
        // screen passes it.
        AuthRepository.getInstance().register(phone, "pass1234", backend.smsCode(phone), "", a = new Answer());
        a.await();
        AuthRepository.getInstance().login(phone, "pass1234", "device", a = new Answer());
        a.await();
        // Without a nick the profile stays empty, which makes the main screen ask for it.
        if (nick != null) {
            UserInfo profile = new UserInfo();
            profile.setNick(nick);
            profile.setBirth("2000-01-01");
            profile.setAvatar("avatar.png");
            profile.setGender(1);
            UserRepository.getInstance().updateUserInfo(profile, a = new Answer());
            a.await();
        }
        // Granting after login lets the splash route straight to the main screen without the
        // permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        return phone;
    }

    /** The app's start with the stored token: the splash opens the main screen. */
    private static MainActivity openMain() {
        AuthAc splash = Robolectric.buildActivity(AuthAc.class).setup().get();
        // Idling for 2 seconds lets the splash's delayed routing run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return (MainActivity) TestSupport.next(splash);
    }

    private static void tap(MainActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.main_bottom_nav)).getChildAt(tab).performClick();
        // Idles so that the fragment change from the click is done before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertTab(MainActivity main, int tab) {
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            // The tag is the assertion message, naming the tab that is wrong; a missing fragment
            // counts as hidden.
            assertEquals(TAGS[i], i == tab, f != null && f.isVisible());
        }
    }

    @Test
    public void mainShowsTabsAndRunsStartupWork() {
        logIn(null);
        // Releasing the engine first means muteMic succeeding below shows that the service brought
        // it up again.
        AudioSettings.getInstance().release();
        MainActivity main = openMain();

        // the profile is empty: the main screen asks for it
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(FillInfoAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the forbidden-word checker took the server's list
        TestSupport.waitFor(() -> PreferenceManager.getForbiddenWord() != null);
        assertTrue(PreferenceManager.getForbiddenWord().contains("代充"));
        // The word is also rejected inside a longer text.
        assertFalse(ForbiddenWordChecker.getInstance().isValid("收代充"));
        // the voice service starts and brings up the voice engine
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VoiceRoomService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services; creating it here runs its start.
        Robolectric.buildService(VoiceRoomService.class, service).create();
        assertTrue(AudioSettings.getInstance().muteMic(true));

        assertTab(main, 0);
        // Visits every other tab and ends back on home, checking after each tap that only that tab
        // is visible.
        for (int tab : new int[]{1, 2, 3, 0}) {
            tap(main, tab);
            assertTab(main, tab);
        }
    }

    /** The notice room's system notices list on the messages tab, new ones counted on its badge. */
    @Test
    public void messagesTabListsNoticesAndCountsUnread() {
        logIn("小明");
        ImServer im = ImServer.get();
        // The test's own "sys" client enters the room so it can send notices.
        im.enter("sys", new EnterChatRoomData(NOTICE_ROOM));
        // Sent before the app starts: it is listed once the app enters the room, but the badge
        // stays hidden for it.
        notice(im, "欢迎来到聊天室");
        // notices reach the app once its start has entered the notice room
        AtomicBoolean inRoom = new AtomicBoolean();
        // compareAndSet from false latches the flag: once the app's client reports LOGINED for the
        // notice room it stays true, and later status changes cannot reset it.
        Observer<ChatRoomStatusChangeData> entered = data -> inRoom.compareAndSet(false,
                NOTICE_ROOM.equals(data.roomId) && data.status == StatusCode.LOGINED);
        im.roomStatus.observe(entered, true);

        MainActivity main = openMain();
        TextView badge = ((ViewGroup) main.findViewById(R.id.main_bottom_nav)).getChildAt(2)
                .findViewById(ViewIds.bottom_navigation_item_bubble);
        // listOf gives null until the messages fragment has a view, so both are checked before
        // counting the listed notice.
        TestSupport.waitFor(() -> inRoom.get() && listOf(main) != null && listOf(main).getAdapter().getItemCount() == 1);
        // Passing false unregisters the observer.
        im.roomStatus.observe(entered, false);
        assertNotEquals(View.VISIBLE, badge.getVisibility());

        // a notice while the tab is away: counted
        notice(im, "周末活动开始了");
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // Opening the messages tab lists both notices and hides the badge again.
        tap(main, 2);
        assertTab(main, 2);
        SysMsgList list = listOf(main);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The newer notice is at position 1, so the list runs oldest first.
        assertTrue(textOf(list, 1).contains("周末活动开始了"));
        assertTrue(textOf(list, 0).contains("欢迎来到聊天室"));
        assertNotEquals(View.VISIBLE, badge.getVisibility());
        // the full profile asks for nothing more
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static void notice(ImServer im, String title) {
        // Builds the notice JSON by hand: a sender, the title as the message name, a fixed body
        // and time 0.
        String content = "{\"sender\":{\"uid\":\"1\",\"nick\":\"系统\"},\"message\":{\"name\":\"" + title
                + "\",\"content\":\"详情\"},\"time\":0}";
        // Sent from the test's client as a custom room message carrying that JSON.
        im.sendRoom("sys", ChatRoomMessageBuilder.createChatRoomCustomMessage(NOTICE_ROOM,
                new RemoteContentAttachment(104, content)));
    }

    private static SysMsgList listOf(MainActivity main) {
        Fragment msg = main.getSupportFragmentManager().findFragmentByTag("msg_frag");
        // Null while the messages tab has not been opened or its view is gone.
        return msg == null || msg.getView() == null ? null : findList(msg.getView());
    }

    /**
     * Depth-first search over the view tree; the first match wins.
     */
    private static SysMsgList findList(View v) {
        if (v instanceof SysMsgList) {
            return (SysMsgList) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SysMsgList found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String textOf(RecyclerView list, int position) {
        // A RecyclerView in a test has no size until it is measured and laid out, and without rows
        // findViewByPosition finds nothing; an exact 1080x1920 size is given.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.sys_msg_img_text_item_content)).getText().toString();
    }
}
