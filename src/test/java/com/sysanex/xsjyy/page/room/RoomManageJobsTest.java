/*
 * Runs the room screen's member and management features end to end under Robolectric, each test
 * starting from the app's start through the Rooms helpers. Other members act either through the IM
 * server's entry points (Rooms.enter, sit, send) or through Rooms.as, which runs a repository call
 * under another logged-in account. The app then reacts, and the test polls its windows with
 * waitFor. Each Rooms.user call logs in, so other members are made before the app's own user. The
 * @After hook leaves the room after every test, so the next test starts outside a room.
 */
package com.sysanex.xsjyy.page.room;

import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.pickPhoto;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.scaffold.ViewIds;
import com.hapin.xiaoshijie.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.data.service.ServiceRepository;
import com.sysanex.xsjyy.im.attachment.ChatRoomOpRespAttachment;
import com.sysanex.xsjyy.page.common.ReportActivity;
import com.sysanex.xsjyy.page.home.HomeJobsTest;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.view.common.ReportUploadImgList;
import com.galbevo.scaffold.app.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import io.agora.rtc.IRtcEngineEventHandler;
import com.sysanex.xsjyy.voice.AudioSettings;
import standin.backend.Backend;

/** The room's member and management jobs, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Rooms.PHONE)
public class RoomManageJobsTest {

    /**
     * JUnit runs this even when a test fails. Rooms.leave finishes the room screens, clears the
     * room and idles the looper, so late server answers land in this test.
     */
    @After
    public void leaveRoom() {
        Rooms.leave();
    }

    /** A listener's card of a seated member who owns another room: profile, follow, "find him" (here), private chat, report. */
    @Test
    public void infoCardShowsMemberAndFollowsChatsReports() {
        // The guest is made before the listener, because the last account logged in is the app's
        // user.
        String guest = Rooms.user("二二号客人");
        // Made while the guest is logged in, so the guest owns a room other than the one opened
        // below.
        Rooms.createRoom("二二号客房", null);
        // A new host logs in and creates the room that the listener opens.
        Rooms.hostRoom("二二号房主", "二二号房", null);
        RoomDetailActivity room = Rooms.openRoom("二二号听众", "二二号房");
        String roomId = Rooms.roomId();
        // Rooms.done fills this only once the enter report succeeds. The wait below needs it, so
        // the server already knows the guest is in this room when "find him" is tapped.
        AtomicReference<Object> entered = new AtomicReference<>();
        Rooms.enter(roomId, guest, "二二号客人");
        // Rooms.as swaps the cached login to the guest for this call and restores the listener
        // afterwards, even if the call throws.
        Rooms.as(guest, () -> ServiceRepository.getInstance().reportUserEnterRoom(roomId, Rooms.done(entered)));
        // The guest writes seat 1 itself, as the app would.
        Rooms.sit(roomId, guest, "二二号客人", 1);
        waitFor(() -> Rooms.chairShows(room, 1, "二二号客人") && entered.get() != null);

        // Tapping the guest's seat opens the guest's info card in the room's window.
        Rooms.tapChair(room, 1);
        View card = room.getWindow().getDecorView();
        waitFor(() -> HomeJobsTest.find(card, room.getString(R.string.info_card_watch)) != null);
        assertEquals("二二号客人", ((TextView) card.findViewById(R.id.info_card_nick)).getText().toString());
        // Following switches the button's text to the watched label, which the next wait looks
        // for.
        Rooms.tap(room, room.getString(R.string.info_card_watch));
        waitFor(() -> HomeJobsTest.find(card, room.getString(R.string.watched)) != null);
        // The guest is in this very room, so the app answers with a toast instead of going to
        // another room.
        card.findViewById(R.id.info_card_find_him).performClick();
        assertTrue(ShadowToast.showedToast(room.getString(R.string.info_card_user_in_room)));

        // Rooms.onScreen holds only when the view's whole width and height are visible on the
        // phone-sized screen, not merely attached.
        for (int id : new int[]{R.id.info_card_send_gift, R.id.info_card_private_msg, R.id.info_card_find_him, R.id.info_card_close, R.id.info_card_report}) {
            assertTrue(Rooms.onScreen(card.findViewById(id)));
        }
        card.findViewById(R.id.info_card_report).performClick();
        // getNextStartedActivity takes the intent off the queue, so the call at the private-chat
        // step sees only the chat intent.
        Intent report = shadowOf(room).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, report.getIntExtra("type", -1));
        assertEquals(guest, report.getStringExtra("id"));

        card.findViewById(R.id.info_card_private_msg).performClick();
        Intent chat = shadowOf(room).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
    }

    /** The owner's card of a seated listener: admin, close mic, take off the seat, blacklist, kick. */
    @Test
    public void ownerManagesAMemberFromTheCard() {
        // Both members log in before the owner, so the owner stays the app's user.
        String a = Rooms.user("二二号甲");
        String b = Rooms.user("二二号乙");
        // Logs the owner in last and enters through the home button, cancelling the realname
        // dialog.
        RoomDetailActivity room = Rooms.openOwnRoom("二二号管家");
        String roomId = Rooms.roomId();
        Rooms.enter(roomId, a, "二二号甲");
        Rooms.enter(roomId, b, "二二号乙");
        // Only the first member is seated. The second stays a listener, to be kicked from the
        // online list.
        Rooms.sit(roomId, a, "二二号甲", 2);
        waitFor(() -> Rooms.chairShows(room, 2, "二二号甲"));

        card(room, 2, "设为房管");
        waitFor(() -> ShadowToast.showedToast("设置成功"));
        // The seat's muted icon shows the mic change pushed back through the room's seat data.
        card(room, 2, "关麦");
        View muted = Rooms.chair(room, 2).findViewById(R.id.chair_room_chair_muted);
        waitFor(() -> muted.getVisibility() == View.VISIBLE);
        // The earlier success toast would still match, so this step instead waits for the card's
        // label to leave the window.
        card(room, 2, "取消房管");
        waitFor(() -> HomeJobsTest.find(room.getWindow().getDecorView(), "取消房管") == null);
        // A freed seat shows its own label, here chair_index formatted with 2.
        card(room, 2, "抱下麦");
        waitFor(() -> Rooms.chairShows(room, 2, room.getString(R.string.chair_index, 2)));

        // from the online list: blacklist one, kick the other; both are out of the room
        ShadowToast.reset();
        onlineCard(room, "二二号甲", "拉黑");
        waitFor(() -> ShadowToast.showedToast("设置成功"));
        onlineCard(room, "二二号乙", "踢出房间");
        waitFor(() -> ShadowToast.showedToast("踢出成功"));
        // The owner's own entry is awaited first, so the list has loaded before the two nicks are
        // checked as absent.
        room.findViewById(R.id.room_detail_online_count).performClick();
        View online = room.getWindow().getDecorView();
        waitFor(() -> HomeJobsTest.find(online, "二二号管家") != null);
        assertNull(HomeJobsTest.find(online, "二二号甲"));
        assertNull(HomeJobsTest.find(online, "二二号乙"));
    }

    /** The blacklist seen by the member: put out of the room with a notice, and refused when coming back. */
    @Test
    public void blacklistedListenerIsPutOutAndRefusedLater() {
        // The host account is made first. The listener opened next becomes the app's user, whose
        // account is read from the cache.
        String host = Rooms.user("黑名房主");
        String roomId = Rooms.createRoom("黑名房", null);
        RoomDetailActivity room = Rooms.openRoom("黑名听众", "黑名房");
        String me = UserInfoCache.getInstance().getAccount();
        // The main screen is kept so the room can be tapped again after the room screen has
        // finished.
        MainActivity main = (MainActivity) AppManager.getInstance().findActivity(MainActivity.class);

        AtomicReference<Object> done = new AtomicReference<>();
        // Role 0 is what puts a member on the blacklist shown in the owner's list test. Here the
        // call runs as the host against the listener.
        Rooms.as(host, () -> RoomRepository.getInstance().setRoomMemberRole(roomId, me, 0, Rooms.done(done)));
        // Three results must all arrive: the call's success, the room screen finishing, and
        // RoomInfoCache no longer holding a room id.
        waitFor(() -> done.get() != null && room.isFinishing() && Rooms.roomId() == null);
        assertTrue(ShadowToast.showedToast("你已被管理员踢出或者拉黑"));

        Rooms.tapRoom(main, "黑名房");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // next builds the activity started by main, so it runs and can refuse entry.
        Activity again = next(main);
        waitFor(() -> ShadowToast.showedToast("你已被拉黑，不能进入该房间") && again.isFinishing());
    }

    /** The online list shows the members; in pick mode a member is invited onto a seat. */
    @Test
    public void onlineListShowsMembersAndInvitesOneOntoASeat() {
        String other = Rooms.user("二三号听众");
        RoomDetailActivity room = Rooms.openOwnRoom("二三号房主");
        String roomId = Rooms.roomId();
        Rooms.enter(roomId, other, "二三号听众");

        // The online count opens the list of members, which must show both the listener and the
        // owner.
        room.findViewById(R.id.room_detail_online_count).performClick();
        View list = room.getWindow().getDecorView();
        waitFor(() -> HomeJobsTest.find(list, "二三号听众") != null && HomeJobsTest.find(list, "二三号房主") != null);
        Rooms.tap(room, "二三号听众");
        waitFor(() -> "二三号听众".equals(((TextView) room.findViewById(R.id.info_card_nick)).getText().toString()));
        // The card is closed and the looper idled, so its dismissal is done before the seat is
        // tapped.
        room.findViewById(R.id.info_card_close).performClick();
        ShadowLooper.idleMainLooper();

        // Seat 6 is free. Its hug item opens the online list in pick mode, with an invite button
        // per member.
        Rooms.tapChair(room, 6);
        Rooms.tap(room, room.getString(R.string.chair_hug_set));
        waitFor(() -> HomeJobsTest.find(room.getWindow().getDecorView(), room.getString(R.string.chatroom_invite_chair)) != null);
        Rooms.tap(room, room.getString(R.string.chatroom_invite_chair));
        assertTrue(ShadowToast.showedToast(room.getString(R.string.chatroom_invite_send_suc)));
        // the listener refuses: I'm told
        Rooms.send(roomId, other, new ChatRoomOpRespAttachment(2, UserInfoCache.getInstance().getAccount()));
        // The listener's refusal comes back as a custom message left out of the history, and the
        // app shows the refuse text.
        waitFor(() -> HomeJobsTest.find(room.getWindow().getDecorView(), room.getString(R.string.chatroom_invite_refuse)) != null);
    }

    /** The more menu: charm on, effects off, countdown on my seat, then exit (IM, report, voice). */
    @Test
    public void moreMenuCharmEffectsCountdownAndExit() {
        RoomDetailActivity room = Rooms.openOwnRoom("二四号房主");
        // The owner first takes seat 1, since the charm and countdown views are checked on that
        // seat.
        Rooms.tapChair(room, 1);
        Rooms.tap(room, room.getString(R.string.chair_set));
        waitFor(() -> Rooms.chairShows(room, 1, "二四号房主"));

        room.findViewById(R.id.room_detail_menu).performClick();
        Rooms.tap(room, room.getString(R.string.chatroom_open_charm));
        // The menu item toggles its label, so the close-charm text appearing shows charm is on.
        waitFor(() -> HomeJobsTest.find(room.getWindow().getDecorView(), room.getString(R.string.chatroom_close_charm)) != null);
        View charm = Rooms.chair(room, 1).findViewById(R.id.chair_room_chair_charm);
        waitFor(() -> charm.getVisibility() == View.VISIBLE);
        Rooms.tap(room, room.getString(R.string.chatroom_special_effect_on));
        // Turning effects off is stored in PreferenceManager, and the menu then offers to turn
        // them on.
        assertFalse(PreferenceManager.getChatRoomSpecialEffect());
        assertTrue(HomeJobsTest.find(room.getWindow().getDecorView(), room.getString(R.string.chatroom_special_effect_off)) != null);
        Rooms.tap(room, room.getString(R.string.chatroom_count_on));
        // Choosing 30 seconds starts a countdown whose view shows on the owner's seat.
        Rooms.tap(room, "30秒");
        View countdown = Rooms.chair(room, 1).findViewById(R.id.chair_room_chair_countdown);
        waitFor(() -> countdown.getVisibility() == View.VISIBLE);

        AtomicReference<Boolean> left = new AtomicReference<>(false);
        // The flag is set only when the voice engine reports leaving the channel, which comes
        // later than the screen finishing.
        AudioSettings.getInstance().registerHandler(new IRtcEngineEventHandler() {
            @Override
            public void onLeaveChannel(RtcStats stats) {
                left.set(true);
            }
        }, true);
        room.findViewById(R.id.room_detail_menu).performClick();
        Rooms.tap(room, room.getString(R.string.chatroom_exit));
        // Exit finishes the screen at once. The voice leave and the cleared room id are awaited or
        // checked after it.
        assertTrue(room.isFinishing());
        waitFor(left::get);
        assertNull(Rooms.roomId());
    }

    /** The owner's blacklist and admin lists, each with removal. */
    @Test
    public void blacklistAndAdminListsRemoveMembers() {
        String a = Rooms.user("二七号管理");
        String b = Rooms.user("二七号黑名");
        RoomDetailActivity room = Rooms.openOwnRoom("二七号房主");
        String roomId = Rooms.roomId();
        Rooms.enter(roomId, a, "二七号管理");
        Rooms.enter(roomId, b, "二七号黑名");
        AtomicReference<Object> done = new AtomicReference<>();
        // Runs as the owner, the current login, so Rooms.as isn't needed. Role 1 puts the member
        // on the admin list, role 0 on the blacklist.
        RoomRepository.getInstance().setRoomMemberRole(roomId, a, 1, Rooms.done(done));
        waitFor(() -> done.get() != null);
        // Cleared so the second wait needs the second call's own answer.
        done.set(null);
        RoomRepository.getInstance().setRoomMemberRole(roomId, b, 0, Rooms.done(done));
        waitFor(() -> done.get() != null);

        // Each pair holds a menu label and the nick expected in that list.
        for (String[] list : new String[][]{{room.getString(R.string.blacklist), "二七号黑名"}, {room.getString(R.string.admin), "二七号管理"}}) {
            room.findViewById(R.id.room_detail_menu).performClick();
            Rooms.tap(room, list[0]);
            View screen = room.getWindow().getDecorView();
            waitFor(() -> HomeJobsTest.find(screen, list[1]) != null);
            View row = HomeJobsTest.find(screen, list[1]);
            // Climbs from the nick's text view up to the row that holds the cancel button.
            while (row.findViewById(R.id.chat_room_manage_item_cancel) == null) {
                row = (View) row.getParent();
            }
            // Both rounds wait for the same success toast, so it is reset before each removal.
            ShadowToast.reset();
            row.findViewById(R.id.chat_room_manage_item_cancel).performClick();
            waitFor(() -> ShadowToast.showedToast("设置成功"));
            room.findViewById(R.id.room_detail_menu).performClick();
            // The list is reopened and the looper idled, so the check sees the reloaded list.
            // Pressing back closes it before the next round.
            Rooms.tap(room, list[0]);
            ShadowLooper.idleMainLooper();
            assertNull(HomeJobsTest.find(room.getWindow().getDecorView(), list[1]));
            room.onBackPressed();
        }
    }

    /** A listener reports the room with a picture, which is uploaded first. */
    @Test
    public void listenerReportsTheRoomWithAPicture() throws Exception {
        Rooms.user("二八号房主");
        Rooms.createRoom("二八号房", null);
        RoomDetailActivity room = Rooms.openRoom("二八号听众", "二八号房");
        String roomId = Rooms.roomId();

        room.findViewById(R.id.room_detail_menu).performClick();
        Rooms.tap(room, room.getString(R.string.chatroom_report));
        waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
        // A room report carries the room id as its id extra.
        assertEquals(roomId, shadowOf(room).peekNextStartedActivity().getStringExtra("id"));
        Activity report = next(room);

        // a picture from the gallery, through the image chooser
        ViewGroup slots = report.findViewById(R.id.report_upload_img);
        // The first slot is the add slot. After one picture is picked there are two slots: the
        // picture and a new add slot.
        slots.getChildAt(0).findViewById(R.id.report_upload_img_item_content).performClick();
        pickPhoto(report);
        waitFor(() -> slots.getChildCount() == 2);

        ((ViewGroup) report.findViewById(R.id.report_type_list)).getChildAt(0)
                .findViewById(R.id.report_type_item_content).performClick();
        ((EditText) report.findViewById(R.id.count_edittext_content)).setText("房间里有广告");
        // The title bar's menu item submits the report. Success shows the commit toast and
        // finishes the screen.
        report.findViewById(ViewIds.title_layout_menu).performClick();
        waitFor(() -> ShadowToast.showedToast(report.getString(R.string.commit_suc)));
        assertTrue(report.isFinishing());
        // the server got the uploaded picture's link and nothing else (not the empty add slot)
        String picture = ((ReportUploadImgList) slots).getImgList().get(0);
        // The complaint is found by its target room id. Its enclosure must equal the first
        // uploaded link alone, without the add slot's entry.
        assertEquals(picture, Backend.start().complaints().stream()
                .filter(c -> roomId.equals(c.get("target"))).findFirst().get().get("enclosure"));
    }

    /** Opens the card of the member on seat index and taps its item. */
    private static void card(RoomDetailActivity room, int index, String item) {
        // Taps the seat, waits for the item, and checks that it is fully on screen, with the
        // item's text as the failure message, before tapping it.
        Rooms.tapChair(room, index);
        waitFor(() -> HomeJobsTest.find(room.getWindow().getDecorView(), item) != null);
        assertTrue(item, Rooms.onScreen(HomeJobsTest.find(room.getWindow().getDecorView(), item)));
        Rooms.tap(room, item);
    }

    /** Opens the card of nick from the online list and taps its item. */
    private static void onlineCard(RoomDetailActivity room, String nick, String item) {
        // The online list is opened first. Tapping the nick's row opens that member's card, whose
        // item is then checked and tapped.
        room.findViewById(R.id.room_detail_online_count).performClick();
        waitFor(() -> HomeJobsTest.find(room.getWindow().getDecorView(), nick) != null);
        Rooms.tap(room, nick);
        waitFor(() -> HomeJobsTest.find(room.getWindow().getDecorView(), item) != null);
        assertTrue(item, Rooms.onScreen(HomeJobsTest.find(room.getWindow().getDecorView(), item)));
        Rooms.tap(room, item);
    }
}
