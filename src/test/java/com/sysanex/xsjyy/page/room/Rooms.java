package com.sysanex.xsjyy.page.room;

import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.standin.ImServer;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.room.CreateRoomBean;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.im.QueueInfo;
import com.sysanex.xsjyy.im.QueueMember;
import com.sysanex.xsjyy.page.home.HomeJobsTest;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared by the room tests: a logged-in user in a room reached from the app's start, and other
 * members acting through the IM stand-in's server-side entry points (as the IM server sees them).
 * Each test leaves its room with {@link #leave()}.
 */
public final class Rooms {

    private Rooms() {
    }

    /** A phone-sized screen (Robolectric's default is too short for the room's seats and chat). */
    public static final String PHONE = "w360dp-h640dp-xhdpi";

    private static final Map<String, UserInfo> logins = new HashMap<>();
    private static final Map<Activity, ActivityController<RoomDetailActivity>> controllers = new HashMap<>();

    /**
     * A new account with a full profile, logged in (to the server and the IM), so make other
     * members before the app's user; returns its uid (also its IM account).
     */
    public static String user(String nick) {
        MainJobsTest.logIn(nick);
        UserInfo info = UserInfoCache.getInstance().getUserInfo();
        logins.put(info.getUid(), info);
        return info.getUid();
    }

    /** Starts a server call (a repository method) as the earlier logged-in user uid; the app's log-in stays. */
    public static void as(String uid, Runnable call) {
        UserInfo me = UserInfoCache.getInstance().getUserInfo();
        UserInfoCache.getInstance().clearUserInfo();
        UserInfoCache.getInstance().setLoginData(logins.get(uid));
        try {
            call.run();
        } finally {
            UserInfoCache.getInstance().clearUserInfo();
            UserInfoCache.getInstance().setLoginData(me);
        }
    }

    /** A new user who creates a room (locked when password isn't null); returns the room id. */
    public static String hostRoom(String hostNick, String roomName, String password) {
        user(hostNick);
        return createRoom(roomName, password);
    }

    /** The logged-in user creates a room in channel 1; returns the room id. */
    public static String createRoom(String roomName, String password) {
        AtomicReference<String> id = new AtomicReference<>();
        RoomRepository.getInstance().createRoom("1", roomName, null, password, new ObjectCallback<CreateRoomBean>() {
            @Override
            public void onSuccess(CreateRoomBean data) {
                id.set(data.getRoomid());
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError("create room: " + code + " " + msg);
            }
        });
        waitFor(() -> id.get() != null);
        return id.get();
    }

    /** A repository callback that records success and fails the test on a failure. */
    @SuppressWarnings("rawtypes")
    public static ListCallback done(AtomicReference<Object> done) {
        return new ListCallback() {
            @Override
            public void onSuccess(List data) {
                done.set("ok");
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError("failed: " + code + " " + msg);
            }
        };
    }

    /** From the splash (with the stored log-in) to the main screen, the voice service running. */
    public static MainActivity openMain() {
        return HomeJobsTest.openMain();
    }

    /** Logs nick in and opens my own room from the home tab's enter-room button (realname: cancel). */
    public static RoomDetailActivity openOwnRoom(String nick) {
        user(nick);
        MainActivity main = openMain();
        main.getSupportFragmentManager().findFragmentByTag("home_frag").getView()
                .findViewById(R.id.home_enter_room).performClick();
        ShadowLooper.idleMainLooper();
        HomeJobsTest.find(main.getWindow().getDecorView(), main.getString(R.string.base_dialog_cancel)).performClick();
        return awaitRoom(main);
    }

    /** Logs nick in and taps the room named roomName in the home list (channel 1, the first page). */
    public static MainActivity tapRoom(String nick, String roomName) {
        user(nick);
        return tapRoom(openMain(), roomName);
    }

    /** Taps the room named roomName in the main screen's home list (channel 1, the first page). */
    public static MainActivity tapRoom(MainActivity main, String roomName) {
        View rooms = main.getSupportFragmentManager().findFragmentByTag("home_frag").getView().findViewById(R.id.home_room_vp);
        waitFor(() -> HomeJobsTest.find(rooms, roomName) != null);
        View item = HomeJobsTest.find(rooms, roomName);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        return main;
    }

    /** Logs nick in and enters the (unlocked) room named roomName from the home list. */
    public static RoomDetailActivity openRoom(String nick, String roomName) {
        return awaitRoom(tapRoom(nick, roomName));
    }

    /** The room screen that from starts next, created and shown, once its online strip shows me (the first one in). */
    public static RoomDetailActivity awaitRoom(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        ActivityController<RoomDetailActivity> c =
                Robolectric.buildActivity(RoomDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        RoomDetailActivity room = c.get();
        controllers.put(room, c);
        View online = room.findViewById(R.id.room_detail_online_count);
        waitFor(() -> online.getVisibility() == View.VISIBLE && online.findViewById(R.id.chatroom_online_user1).getVisibility() == View.GONE);
        return room;
    }

    /** Runs the rest of a finishing room screen's life (pause, stop, destroy), as the system does. */
    public static void close(RoomDetailActivity room) {
        controllers.remove(room).pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** The id of the room the app is in. */
    public static String roomId() {
        return RoomInfoCache.getInstance().getRoomId();
    }

    /** Leaves the app's room (exit, leave report, voice leave) and closes its screens, so that later tests start outside. */
    public static void leave() {
        // the room screens end their lives too, so that their observers hear no later test
        for (ActivityController<RoomDetailActivity> c : controllers.values()) {
            c.get().finish();
            c.pause().stop().destroy();
        }
        controllers.clear();
        ChatRoomManager.getInstance().clearRoom();
        // the server's answers still on their way arrive within this test, not in the next one's start
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the view showing exactly text in the activity's window (or its nearest clickable parent). */
    public static void tap(Activity activity, String text) {
        ShadowLooper.idleMainLooper();
        View v = HomeJobsTest.find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("not on screen: " + text);
        tap(v);
    }

    /** Taps the view, or its nearest parent that listens for taps. */
    public static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether all of v is on the screen, where an eye sees it and a finger reaches it. */
    public static boolean onScreen(View v) {
        Rect r = new Rect();
        return v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
    }

    /** The view of seat index (0 is the host's seat). */
    public static View chair(Activity room, int index) {
        return ((ViewGroup) room.findViewById(R.id.room_detail_chairlist)).getChildAt(index);
    }

    /** Whether seat index shows text (a nick, or the seat's own label when free). */
    public static boolean chairShows(Activity room, int index, String text) {
        ShadowLooper.idleMainLooper();
        return HomeJobsTest.find(chair(room, index), text) != null;
    }

    /** Taps seat index, as a finger would. */
    public static void tapChair(Activity room, int index) {
        clickable(chair(room, index)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    // ---- other members, as the IM server sees them

    /** Another member enters the room with a nick. */
    public static void enter(String roomId, String account, String nick) {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setNick(nick);
        data.setAvatar("avatar.png");
        ImServer.get().enter(account, data);
    }

    /** Another member says text in the room, with the sender's fields the app sends. */
    public static void say(String roomId, String account, String nick, String text) {
        ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text);
        Map<String, Object> ext = new HashMap<>();
        ext.put("nick", nick);
        ext.put("avatar", "avatar.png");
        ext.put("wealth_level", "1");
        ext.put("charm_level", "1");
        msg.setRemoteExtension(ext);
        ImServer.get().sendRoom(account, msg);
    }

    /** Another member takes seat index (0-8), as the app writes a seat. */
    public static void sit(String roomId, String account, String nick, int index) {
        seat(roomId, account, account, nick, index, false);
    }

    /** writer (the member, or a manager) puts account on seat index, its mic closed by a manager or not. */
    public static void seat(String roomId, String writer, String account, String nick, int index, boolean micClosed) {
        QueueInfo info = QueueInfo.buildDefault(index);
        info.setStatus(QueueInfo.STATUS_OCCUPIED);
        info.setVolume(micClosed ? QueueInfo.VOLUME_CONTROL_UNFREE : QueueInfo.VOLUME_CONTROL_FREE);
        info.setQueueMember(new QueueMember(account, nick, "avatar.png", 1));
        ImServer.get().updateQueue(roomId, writer, info.buildQueueKey(), info.toString());
    }

    /** The texts of the room's stored messages, as a member pulling the history sees them. */
    public static List<String> history(String roomId) {
        AtomicReference<List<String>> out = new AtomicReference<>();
        ImServer.get().history(roomId, Long.MAX_VALUE, 0, QueryDirectionEnum.QUERY_OLD, null)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMessage>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMessage> messages, Throwable e) {
                        List<String> texts = new ArrayList<>();
                        for (ChatRoomMessage m : messages) texts.add(m.getContent());
                        out.set(texts);
                    }
                });
        waitFor(() -> out.get() != null);
        return out.get();
    }

    /** Another member sends a custom message (the app's attachment), kept out of the history. */
    public static void send(String roomId, String account, MsgAttachment attachment) {
        ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
        CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
        config.skipHistory = true;
        msg.setChatRoomConfig(config);
        ImServer.get().sendRoom(account, msg);
    }
}
