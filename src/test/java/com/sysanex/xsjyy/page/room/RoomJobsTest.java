/*
 * These Robolectric tests drive the voice room end to end through the Rooms helper. Each test sets
 * up users and rooms and opens a RoomDetailActivity or MainActivity. It then acts through taps or
 * through messages sent on behalf of other members, and polls with waitFor until the screen or the
 * voice engine shows the change. Voice callbacks are caught by an IRtcEngineEventHandler
 * registered on AudioSettings, which stores the channel or role in AtomicReferences that the
 * polling lambdas read. The private helpers walk view trees to find text, seat images or the
 * password field, and they idle the main looper first so pending UI work is applied.
 */
package com.sysanex.xsjyy.page.room;

import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.view.CheckedImageButton;
import com.hapin.xiaoshijie.R;

import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.im.attachment.BaseCustomAttachment;
import com.sysanex.xsjyy.im.attachment.ChatRoomOpReqAttachment;
import com.sysanex.xsjyy.im.view.ChatRoomBannerView;
import com.sysanex.xsjyy.page.home.HomeJobsTest;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.me.MeJobsTest;
import com.sysanex.xsjyy.view.room.PasswordVerificationFrag;
import com.sysanex.xsjyy.voice.AudioSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

/** The voice room's core jobs, each from the app's start, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Rooms.PHONE)
public class RoomJobsTest {

    /**
     * JUnit runs this after every test, including a failed one, so Rooms.leave is always called
     * before the next test starts.
     */
    @After
    public void leaveRoom() {
        Rooms.leave();
    }

    /** A locked room asks for its password, refuses a wrong one, then enters IM and voice. */
    @Test
    public void lockedRoomAsksPasswordThenEntersChatAndVoice() {
        // The room is created with the password "1234", and a second user then taps it in the room
        // list of MainActivity.
        String roomId = Rooms.hostRoom("十号房主", "十号房", "1234");
        MainActivity main = Rooms.tapRoom("十号访客", "十号房");
        AtomicReference<String> joined = new AtomicReference<>();
        // The handler is registered before the password is typed so that the later join callback
        // cannot be missed; it records the channel name, which the last assertion compares with
        // the room id.
        AudioSettings.getInstance().registerHandler(new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                joined.set(channel);
            }
        }, true);

        // The password prompt is a PasswordVerificationFrag, so this polls until that fragment is
        // attached and its view exists.
        waitFor(() -> passwordInput(main) != null);
        // No submit tap follows, so entering the text alone must start the check; a wrong code
        // shows the error toast.
        passwordInput(main).setText("0000");
        waitFor(() -> ShadowToast.showedToast("房间密码输入有误"));
        // After the wrong password no activity has been started, so the room was not opened.
        assertNull(shadowOf(main).peekNextStartedActivity());

        passwordInput(main).setText("1234");
        // awaitRoom returns once the room screen opens, and the room id held by Rooms must match
        // the one created.
        Rooms.awaitRoom(main);
        assertEquals(roomId, Rooms.roomId());
        waitFor(() -> roomId.equals(joined.get()));
    }

    /** Owner ID and follow, lock icon, online avatars, room banner, refresh on a type-5 message. */
    @Test
    public void roomScreenShowsOwnerMembersBannerAndRefreshes() {
        String host = Rooms.user("十四号房主");
        String roomId = Rooms.createRoom("十四号房", null);
        RoomDetailActivity room = Rooms.openRoom("十四访客", "十四号房");

        // HomeJobsTest.find searches under the ID view for a view with that exact text; the cast
        // assumes the match is a TextView.
        assertEquals("ID:" + host, ((TextView) HomeJobsTest.find(room.findViewById(R.id.room_detail_id), "ID:" + host)).getText());
        assertEquals(View.GONE, room.findViewById(R.id.room_detail_lock).getVisibility());
        // A width above zero shows that each header view was laid out with space, not only made
        // visible.
        for (int id : new int[] {R.id.room_detail_name, R.id.room_detail_id, R.id.room_detail_watch}) {
            assertTrue(room.findViewById(id).getWidth() > 0);
        }
        View online = room.findViewById(R.id.room_detail_online_count);
        // Before the host enters, the online area is already shown but its first avatar slot is
        // hidden.
        waitFor(() -> online.getVisibility() == View.VISIBLE
                && online.findViewById(R.id.chatroom_online_user1).getVisibility() == View.GONE);
        // A simulated entry by the host must make the first avatar slot appear.
        Rooms.enter(roomId, host, "十四号房主");
        waitFor(() -> online.findViewById(R.id.chatroom_online_user1).getVisibility() == View.VISIBLE);

        // Following the owner hides the follow button.
        Rooms.tap(room, room.getString(R.string.watch));
        waitFor(() -> room.findViewById(R.id.room_detail_watch).getVisibility() == View.GONE);

        ViewGroup banner = MeJobsTest.first(room.getWindow().getDecorView(), ChatRoomBannerView.class).getViewPager();
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        // Clicking the first banner page starts an activity, and the link it carries arrives as
        // the "url" extra.
        assertEquals("https://activity.example/room.html", shadowOf(room).getNextStartedActivity().getStringExtra("url"));

        // the owner locks the room and tells the room: the lock shows
        AtomicReference<Object> done = new AtomicReference<>();
        // Only the room id and the lock fields are set, and the update is sent as the host;
        // Rooms.done fills done when the call completes.
        RoomInfo lock = new RoomInfo();
        lock.setRoomid(roomId);
        lock.setIs_lock(1);
        lock.setPassword("4321");
        Rooms.as(host, () -> RoomRepository.getInstance().updateRoomInfo(lock, Rooms.done(done)));
        waitFor(() -> done.get() != null);
        // Saving the lock does not change the screen by itself; the custom message of type 5 is
        // what makes the room show the lock icon.
        Rooms.send(roomId, host, new BaseCustomAttachment(5));
        waitFor(() -> room.findViewById(R.id.room_detail_lock).getVisibility() == View.VISIBLE);
        // Idling lets the layout pass run, so the width check below sees the measured icon.
        ShadowLooper.idleMainLooper();
        assertTrue(room.findViewById(R.id.room_detail_lock).getWidth() > 0);
    }

    /** The owner takes, moves and leaves a seat and closes one; voice role follows; others' seats show. */
    @Test
    public void seatsTakeMoveCloseLeaveAndOthersShow() {
        String other = Rooms.user("十五号听众");
        AtomicReference<Integer> role = new AtomicReference<>();
        AtomicReference<String> voice = new AtomicReference<>();
        AudioSettings.getInstance().registerHandler(new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                voice.set(channel);
            }

            @Override
            public void onClientRoleChanged(int oldRole, int newRole) {
                role.set(newRole);
            }
        }, true);
        // The owner opens a room of their own, so the seat menu offers the owner's actions.
        RoomDetailActivity room = Rooms.openOwnRoom("十五号房主");
        String roomId = Rooms.roomId();
        // the voice channel is joined (its token fetched) before I take a seat, so the role change is heard
        waitFor(() -> roomId.equals(voice.get()));

        // Tapping an empty seat opens a menu, and chair_set sits the owner there; role then
        // becomes CLIENT_ROLE_BROADCASTER.
        Rooms.tapChair(room, 1);
        Rooms.tap(room, room.getString(R.string.chair_set));
        waitFor(() -> Rooms.chairShows(room, 1, "十五号房主"));
        waitFor(() -> Integer.valueOf(Constants.CLIENT_ROLE_BROADCASTER).equals(role.get()));

        Rooms.tapChair(room, 2);
        Rooms.tap(room, room.getString(R.string.chair_move));
        // After a move, the old seat goes back to its empty label, chair_index filled with its
        // number, here 1.
        waitFor(() -> Rooms.chairShows(room, 2, "十五号房主") && Rooms.chairShows(room, 1, room.getString(R.string.chair_index, 1)));

        Rooms.tapChair(room, 3);
        Rooms.tap(room, room.getString(R.string.chair_close));
        // Closing a seat swaps its avatar drawable; seatImage compares the resource id the
        // drawable was made from.
        waitFor(() -> seatImage(room, 3) == R.drawable.chair_closed);
        Rooms.tapChair(room, 3);
        Rooms.tap(room, room.getString(R.string.chair_open));
        waitFor(() -> seatImage(room, 3) == R.drawable.microphone_on);

        // The second member enters and sits on seat 4 through simulated messages, and the owner's
        // screen must show their name there.
        Rooms.enter(roomId, other, "十五号听众");
        Rooms.sit(roomId, other, "十五号听众", 4);
        waitFor(() -> Rooms.chairShows(room, 4, "十五号听众"));

        // Tapping the owner's own seat (now 2) offers the leave-seat option; leaving puts the role
        // back to CLIENT_ROLE_AUDIENCE.
        Rooms.tapChair(room, 2);
        waitFor(() -> HomeJobsTest.find(room.getWindow().getDecorView(), room.getString(R.string.chatroom_offchair)) != null);
        Rooms.tap(room, room.getString(R.string.chatroom_offchair));
        waitFor(() -> Rooms.chairShows(room, 2, room.getString(R.string.chair_index, 2)));
        waitFor(() -> Integer.valueOf(Constants.CLIENT_ROLE_AUDIENCE).equals(role.get()));
    }

    /** The owner invites a listener onto a seat; the listener agrees and sits there. */
    @Test
    public void invitedListenerAgreesAndSits() {
        String host = Rooms.user("邀请房主");
        String roomId = Rooms.createRoom("邀请房", null);
        RoomDetailActivity room = Rooms.openRoom("受邀听众", "邀请房");
        Rooms.enter(roomId, host, "邀请房主");
        // The invite names the current user's account, and mic order "5" is the seat checked at
        // the end.
        ChatRoomOpReqAttachment invite = new ChatRoomOpReqAttachment(UserInfoCache.getInstance().getAccount());
        invite.setMicOrder("5");
        Rooms.send(roomId, host, invite);
        waitFor(() -> HomeJobsTest.find(room.getWindow().getDecorView(), room.getString(R.string.chatroom_invite_chair_req)) != null);
        Rooms.tap(room, room.getString(R.string.agree));
        waitFor(() -> Rooms.chairShows(room, 5, "受邀听众"));
    }

    /** A seated listener mutes and unmutes mic and speaker; a mic closed by the owner stays closed. */
    @Test
    public void seatedListenerMutesMicAndSpeakerUnlessOwnerClosedMic() {
        String host = Rooms.user("十六号房主");
        String roomId = Rooms.createRoom("十六号房", null);
        RoomDetailActivity room = Rooms.openRoom("十六号听众", "十六号房");
        String me = UserInfoCache.getInstance().getAccount();
        Rooms.enter(roomId, host, "十六号房主");
        CheckedImageButton mic = room.findViewById(R.id.chat_room_menu_voice);
        CheckedImageButton speaker = room.findViewById(R.id.chat_room_menu_speaker);
        // The mic button is hidden while the listener has no seat.
        assertEquals(View.GONE, mic.getVisibility());

        // As a listener, tapping an empty seat asks for confirmation, and the OK button takes the
        // seat.
        Rooms.tapChair(room, 1);
        Rooms.tap(room, room.getString(R.string.base_dialog_ok));
        waitFor(() -> mic.getVisibility() == View.VISIBLE);
        // Each click flips both the button's checked state and the matching AudioSettings mute
        // flag, so two clicks return both to off.
        mic.performClick();
        assertTrue(mic.isChecked() && AudioSettings.getInstance().isMicMuted());
        mic.performClick();
        assertFalse(mic.isChecked() || AudioSettings.getInstance().isMicMuted());
        speaker.performClick();
        assertTrue(speaker.isChecked() && AudioSettings.getInstance().isSpeakerMuted());
        speaker.performClick();
        assertFalse(speaker.isChecked() || AudioSettings.getInstance().isSpeakerMuted());

        // the owner closes my mic: it goes off, and I can't open it again
        Rooms.seat(roomId, host, me, "十六号听众", 1, true);
        waitFor(() -> mic.isChecked() && AudioSettings.getInstance().isMicMuted());
        // While the owner keeps the mic closed, a click only shows the toast and leaves the mic
        // muted.
        mic.performClick();
        waitFor(() -> ShadowToast.showedToast("你已被管理员关麦"));
        assertTrue(mic.isChecked() && AudioSettings.getInstance().isMicMuted());
        // another member sits down: my closed mic stays muted
        Rooms.sit(roomId, host, "十六号房主", 2);
        waitFor(() -> Rooms.chairShows(room, 2, "十六号房主"));
        assertTrue(mic.isChecked() && AudioSettings.getInstance().isMicMuted());
    }

    /** My message reaches the others, theirs shows in the list, a forbidden word is stopped. */
    @Test
    public void chatReachesOthersShowsTheirsAndStopsForbiddenWords() {
        String other = Rooms.user("十七号听众");
        RoomDetailActivity room = Rooms.openOwnRoom("十七号房主");
        String roomId = Rooms.roomId();
        Rooms.enter(roomId, other, "十七号听众");
        // The forbidden word list must be loaded before the banned message is sent at the end.
        waitFor(() -> PreferenceManager.getForbiddenWord() != null);
        // with the input closed, the chat shows its lines (the notice and the entry)
        ViewGroup lines = room.findViewById(R.id.room_detail_msglist);
        // The second line's bottom lying within the list's height means both lines are visible
        // without scrolling.
        waitFor(() -> lines.getChildCount() >= 2 && lines.getChildAt(1).getBottom() <= lines.getHeight());

        room.findViewById(R.id.chat_room_menu_input).performClick();
        EditText input = room.findViewById(R.id.chat_room_input_content);
        input.setText("大家好");
        room.findViewById(R.id.chat_room_input_send).performClick();
        waitFor(() -> shows(room.findViewById(R.id.room_detail_msglist), "大家好"));
        // Rooms.history holds what was actually sent to the room, so the message reached the
        // others and was not only shown locally.
        assertTrue(Rooms.history(roomId).contains("大家好"));

        // I scroll up to the start of the chat: another's new message shows the tip, which takes me to it
        ((androidx.recyclerview.widget.RecyclerView) room.findViewById(R.id.room_detail_msglist)).scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        Rooms.say(roomId, other, "十七号听众", "你好呀");
        // The list's parent holds the list and, as its second child, the new-message tip that this
        // waits for.
        ViewGroup chat = (ViewGroup) room.findViewById(R.id.room_detail_msglist).getParent();
        waitFor(() -> chat.getChildCount() == 2 && chat.getChildAt(1).getVisibility() == View.VISIBLE);
        // Clicking the tip scrolls the list back down to the newest message.
        chat.getChildAt(1).performClick();
        waitFor(() -> shows(room.findViewById(R.id.room_detail_msglist), "你好呀"));

        // The main looper is advanced by one second, so any task delayed by up to that time runs
        // before the next send.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        input.setText("收代充");
        room.findViewById(R.id.chat_room_input_send).performClick();
        // The toast appears right away and the banned text never reaches the room's history.
        assertTrue(ShadowToast.showedToast(room.getString(R.string.forbidden_invalid_hint)));
        assertFalse(Rooms.history(roomId).contains("收代充"));
    }

    /** Back minimizes the room; it keeps running, and the bubble or the notification returns to it. */
    @Test
    public void minimizedRoomKeepsRunningAndBubbleOrNotificationReturns() {
        RoomDetailActivity room = Rooms.openOwnRoom("三三号房主");
        String roomId = Rooms.roomId();
        MainActivity main = (MainActivity) AppManager.getInstance().findActivity(MainActivity.class);
        // Back minimizes the room, then Rooms.close finishes the activity, while the room keeps
        // running for the bubble.
        room.findViewById(R.id.room_detail_back).performClick();
        Rooms.close(room);
        View bubble = main.findViewById(R.id.room_list_minimize);
        waitFor(() -> bubble.getVisibility() == View.VISIBLE);

        // Tapping the bubble's cover reopens the room, and its room_info extra is JSON carrying
        // the same roomid.
        bubble.findViewById(R.id.chat_room_minimize_cover).performClick();
        RoomDetailActivity back = Rooms.awaitRoom(main);
        assertEquals(roomId, JSON.parseObject(back.getIntent().getStringExtra("room_info")).getString("roomid"));
        assertEquals(View.GONE, bubble.getVisibility());

        NotificationManager nm = (NotificationManager) room.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 1 holds a content intent that opens RoomDetailActivity for the
        // same room.
        Notification n = shadowOf(nm).getNotification(1);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RoomDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(roomId, JSON.parseObject(open.getStringExtra("room_info")).getString("roomid"));
    }

    /**
     * Idles the main looper, then searches depth first for any TextView whose text contains part.
     * Inside waitFor, each poll therefore sees fresh UI.
     */
    private static boolean shows(View root, String part) {
        ShadowLooper.idleMainLooper();
        if (root instanceof TextView && String.valueOf(((TextView) root).getText()).contains(part)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), part)) return true;
            }
        }
        return false;
    }

    /**
     * Returns the resource id the seat's avatar drawable was created from, as recorded by the
     * Robolectric shadow, after idling the looper.
     */
    private static int seatImage(RoomDetailActivity room, int index) {
        ShadowLooper.idleMainLooper();
        ImageView avatar = Rooms.chair(room, index).findViewById(R.id.chair_room_chair_avatar);
        return shadowOf(avatar.getDrawable()).getCreatedFromResId();
    }

    private static EditText passwordInput(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PasswordVerificationFrag && f.getView() != null) {
                return firstEdit(f.getView());
            }
        }
        return null;
    }

    /**
     * Depth first in child order, so the first EditText found is returned, or null if there is
     * none.
     */
    private static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
