/*
 * Exercises the extras of a voice room through the app's screens against the test backend: gifts
 * from the shop and the backpack, host emojis, dice, gold-box draws, room settings, the
 * announcement, wealth and charm boards, room music, guild top-ups and the poster share. Each test
 * opens its own room through the Rooms helpers and seeds other users, seats and coins with direct
 * calls. It then taps views and checks the screen and the cached or server data. Much of the room
 * posts delayed work, so checks go through await, which runs the main looper's clock while it
 * polls, and chat reads every row of the message list by binding it. leaveRoom runs after every
 * test, and the music test empties the shared player itself.
 */
package com.sysanex.xsjyy.page.room;

import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.text;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static com.sysanex.xsjyy.page.home.HomeJobsTest.find;
import static com.sysanex.xsjyy.page.room.Rooms.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.gift.GiftRepository;
import com.sysanex.xsjyy.data.gift.GiftSender;
import com.sysanex.xsjyy.data.lottery.LotteryRepository;
import com.sysanex.xsjyy.page.common.LocalMusicAc;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.data.user.Wallet;
import com.sysanex.xsjyy.im.view.LotteryView;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.me.MeJobsTest;
import com.sysanex.xsjyy.voice.AudioSettings;
import com.sysanex.xsjyy.voice.MusicPlayer;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;
import standin.backend.RoomExtras;
import standin.backend.Wallets;

/** The room extras, in a room entered from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Rooms.PHONE)
public class RoomExtrasJobsTest {

    /**
     * Runs after each test, passed or failed, so the next test does not start inside a room left
     * open by this one.
     */
    @After
    public void leaveRoom() {
        Rooms.leave();
    }

    /** A shop gift, its count typed in, to a seated member; coins debited, the effect played. */
    @Test
    public void sendGiftToSeatedMember() {
        // The second user is created before the room opens, then entered and seated on seat 1
        // through the backend, so the gift panel's user list offers seat 1.
        String other = Rooms.user("乙");
        RoomDetailActivity room = Rooms.openOwnRoom("甲");
        Wallets.grant(UserInfoCache.getInstance().getAccount(), 1000, 0);
        Rooms.enter(Rooms.roomId(), other, "乙");
        Rooms.sit(Rooms.roomId(), other, "乙", 1);
        ShadowLooper.idleMainLooper();

        room.findViewById(R.id.chat_room_menu_gift).performClick();
        ShadowLooper.idleMainLooper();
        View panel = room.findViewById(R.id.send_gift_vp).getRootView();
        // The panel is ready once the balloon gift is listed and the balance shows the granted
        // 1000.
        waitFor(() -> find(panel, "热气球") != null && "1000".equals(text(panel, R.id.recharge_remaining)));
        tap(find(panel, "热气球"));
        // The count is chosen through two screens: the chooser, then its custom-entry screen,
        // where 2 is typed and confirmed.
        panel.findViewById(R.id.send_choose_count_left).performClick();
        Activity chooser = next(room);
        tap(find(chooser.getWindow().getDecorView(), "->"));
        Activity enter = next(chooser);
        ((EditText) enter.findViewById(R.id.enter_count_text)).setText("2");
        enter.findViewById(R.id.enter_count_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2", text(panel, R.id.send_choose_count_count));
        // "1" in the user list is the seat number of the seated member.
        tap(find(panel.findViewById(R.id.gift_choose_user_list), "1"));
        panel.findViewById(R.id.send_choose_count_right).performClick();

        View svga = room.findViewById(R.id.room_detail_svga);
        await(() -> svga.getVisibility() == View.VISIBLE);
        // Two balloons cost 198 coins here (1000 - 198 = 802), so one balloon costs 99.
        assertEquals("802", text(panel, R.id.recharge_remaining));
        // The expected chat line is built from the app's own format string with sender, receiver,
        // gift and count, so a wording change in resources does not break the test.
        await(() -> chat(room).contains(room.getString(R.string.chatroom_send_gift_msg_format1, "甲", "乙", "热气球", 2)));
        // The effect view hides again once the animation is done.
        await(() -> svga.getVisibility() == View.GONE);
    }

    /** Seated, I tap a host emoji; its animation plays on my seat. */
    @Test
    public void hostEmojiPlaysOnMySeat() {
        RoomDetailActivity room = Rooms.openOwnRoom("十八");
        // The emoji plays on the sender's seat, so the user takes seat 2 first.
        sitDown(room, 2, "十八");
        room.findViewById(R.id.chat_room_menu_emoji_host).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> find(room.getWindow().getDecorView(), "鼓掌") != null);
        tap(find(room.getWindow().getDecorView(), "鼓掌"));
        ImageView emoji = Rooms.chair(room, 2).findViewById(R.id.chair_room_chair_host_emoji);
        // The emoji view must show and hold a GIF drawable loaded by Glide.
        await(() -> emoji.getVisibility() == View.VISIBLE && emoji.getDrawable() instanceof GifDrawable);
    }

    /** Backpack gift: a prize from the lottery is given from the backpack; the stock is used up. */
    @Test
    public void sendGiftFromBackpack() {
        String other = Rooms.user("十九乙");
        RoomDetailActivity room = Rooms.openOwnRoom("十九甲");
        // 20 coins pay for exactly one gold draw (ten draws cost 200 below), and goldDeal(1) draws
        // once, so its prize lands in the backpack.
        Wallets.grant(UserInfoCache.getInstance().getAccount(), 20, 0);
        AtomicReference<Object> drawn = new AtomicReference<>();
        LotteryRepository.getInstance().goldDeal(1, Rooms.done(drawn));
        waitFor(() -> drawn.get() != null);
        Rooms.enter(Rooms.roomId(), other, "十九乙");
        Rooms.sit(Rooms.roomId(), other, "十九乙", 1);
        ShadowLooper.idleMainLooper();

        room.findViewById(R.id.chat_room_menu_gift).performClick();
        Rooms.tap(room, room.getString(R.string.gift_backpack));
        // Child 1 of the gift pager is the backpack page.
        ViewGroup backpack = (ViewGroup) ((ViewGroup) room.findViewById(R.id.send_gift_vp)).getChildAt(1);
        await(() -> backpack.findViewById(R.id.gift_item_name) != null);
        // The prize is random, so its name is read from the page and used in the expected chat
        // line.
        String gift = text(backpack, R.id.gift_item_name);
        tap(backpack.findViewById(R.id.gift_item_name));
        tap(find(room.findViewById(R.id.gift_choose_user_list), "1"));
        room.findViewById(R.id.send_choose_count_right).performClick();
        await(() -> chat(room).contains(room.getString(R.string.chatroom_send_gift_msg_format1, "十九甲", "十九乙", gift, 1)));
        // The only prize item is given away, so the backpack page holds no item afterwards.
        await(() -> backpack.findViewById(R.id.gift_item_name) == null);
    }

    /**
     * Seated, the tool tab's dice; three signed dice roll on my seat and the result shows in
     * the chat. A second roll at once is refused by the server with the app's message.
     */
    @Test
    public void rollDiceOnMySeat() {
        RoomDetailActivity room = Rooms.openOwnRoom("二十");
        sitDown(room, 1, "二十");
        // The dice is tapped twice in a row, and each tap must close the gift panel.
        for (int roll = 0; roll < 2; roll++) {
            room.findViewById(R.id.chat_room_menu_gift).performClick();
            Rooms.tap(room, room.getString(R.string.gift_tool));
            await(() -> find(room.getWindow().getDecorView(), "骰子") != null);
            tap(find(room.getWindow().getDecorView(), "骰子"));
            assertTrue(room.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SendGiftFrag));
        }
        // The second roll within four seconds is refused and shown as the app's toast.
        await(() -> ShadowToast.showedToast("四秒内只能摇号一次"));

        View dice = Rooms.chair(room, 1).findViewById(R.id.chair_room_chair_shaizi);
        await(() -> dice.getVisibility() == View.VISIBLE);
        // Only the roller's seat shows the dice; seat 2 stays hidden.
        assertEquals(View.GONE, Rooms.chair(room, 2).findViewById(R.id.chair_room_chair_shaizi).getVisibility());
        // The result line holds three digits from 1 to 6.
        await(() -> chat(room).stream().anyMatch(t -> t.matches("摇号机：用户二十摇出了[1-6]{3}")));
    }

    /** Ten gold draws; coins debited, the prizes fly out and are listed in my records; the prize pool. */
    @Test
    public void drawTenFromTheGoldBox() {
        RoomDetailActivity room = Rooms.openOwnRoom("廿一");
        // 1000 coins fund ten draws at 20 each, which leaves 800.
        Wallets.grant(UserInfoCache.getInstance().getAccount(), 1000, 0);
        View entry = MeJobsTest.first(room.getWindow().getDecorView(), LotteryView.class);
        await(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        ShadowLooper.idleMainLooper();
        View box = room.findViewById(R.id.lottery_vp);
        await(() -> "1000".equals(text(box.getRootView(), R.id.recharge_remaining)));
        for (String draw : new String[]{"开1次", "开10次", "开100次"}) {
            // All three draw buttons must be visible, not just present.
            assertTrue(draw, Rooms.onScreen(find(box, draw)));
        }
        Rooms.tap(room, "开10次");
        await(() -> "800".equals(text(box.getRootView(), R.id.recharge_remaining)));
        // the prize notices, prizes of the gold table
        await(() -> chat(room).stream().anyMatch(t -> t.matches("恭喜廿一 开出 (玫瑰|棒棒糖|热气球)×\\d+")));

        // The winning records list one entry for each of the ten draws, and the pool lists the
        // three prizes of the gold table.
        room.findViewById(R.id.lottery_winning_record).performClick();
        RecyclerView records = MeJobsTest.first(room.findViewById(R.id.lottery_winning_layout), RecyclerView.class);
        await(() -> records.getAdapter().getItemCount() == 10);
        room.findViewById(R.id.lottery_prize_pool).performClick();
        View pool = room.findViewById(R.id.lottery_prize_pool_list);
        await(() -> find(pool, "玫瑰") != null && find(pool, "棒棒糖") != null && find(pool, "热气球") != null);
    }

    /** Refused draw: with too few coins the server refuses the draw and the box shows why. */
    @Test
    public void drawRefusedWithoutCoins() {
        // With no grant the user has no coins, so even one draw is refused.
        RoomDetailActivity room = Rooms.openOwnRoom("廿一乙");
        View entry = MeJobsTest.first(room.getWindow().getDecorView(), LotteryView.class);
        await(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        ShadowLooper.idleMainLooper();
        Rooms.tap(room, "开1次");
        await(() -> ShadowToast.showedToast("账户金币不足，无法赠送礼物"));
    }

    /** The owner renames the room, sets a new cover, switches the public screen and the lottery filter, locks and unlocks it, picks a background. */
    @Test
    public void ownerChangesRoomSettings() throws Exception {
        RoomDetailActivity room = Rooms.openOwnRoom("廿五");
        room.findViewById(R.id.room_detail_menu).performClick();
        Rooms.tap(room, room.getString(R.string.chatroom_set));
        Activity settings = next(room);

        settings.findViewById(R.id.chat_room_set_name_layout).performClick();
        Activity editor = next(settings);
        ((EditText) editor.findViewById(R.id.count_edittext_content)).setText("新房名");
        Rooms.tap(editor, editor.getString(R.string.sure));
        // Robolectric does not deliver activity results on its own, so the editor's result code
        // and intent are fed back into settings by hand, matched to the request intent.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> "新房名".equals(text(room.getWindow().getDecorView(), R.id.room_detail_name)));

        // Writes an 8x8 PNG into the cache dir; its path goes back to settings as the picker's
        // "data" extra with RESULT_OK.
        File cover = new File(settings.getCacheDir(), "cover.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(cover));
        settings.findViewById(R.id.chat_room_set_cover_layout).performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("data", cover.getPath()));

        // Both switches end at 0 in the room info, and the filter change posts its notice in the
        // chat.
        settings.findViewById(R.id.chatroom_set_talk).performClick();
        settings.findViewById(R.id.chatroom_set_filter_lottery_msg).performClick();
        await(() -> chat(room).stream().anyMatch(t -> t.endsWith(room.getString(R.string.chatroom_lottery_filter_open))));

        settings.findViewById(R.id.chatroom_set_pwd).performClick();
        ShadowLooper.idleMainLooper();
        // The password dialog's first EditText takes 1234 and the lock icon shows on the room; a
        // second tap on the same switch unlocks it, so is_lock ends at 0.
        EditText password = MeJobsTest.first(settings.getWindow().getDecorView(), EditText.class);
        password.setText("1234");
        View lock = room.findViewById(R.id.room_detail_lock);
        await(() -> lock.getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.chatroom_set_pwd).performClick();
        await(() -> lock.getVisibility() == View.GONE);

        ImageView bg = room.findViewById(R.id.room_detail_bg);
        Object defaultBg = bg.getBackground();
        RecyclerView backgrounds = settings.findViewById(R.id.chatroom_set_bg);
        // The background list holds three options, and the second is picked.
        await(() -> backgrounds.getChildCount() == 3);
        tap(backgrounds.getChildAt(1));
        // the room screen reloads its info after each change (type 5)
        await(() -> RoomInfoCache.getInstance().getRoomInfo().getBg_img_url() != null);
        // the picked background shows, with nothing drawn over it
        await(() -> bg.getBackground() != defaultBg && bg.getDrawable() == null);
        // The cached room info must hold every change: the name, the cover path, both switches off
        // and the room unlocked.
        RoomInfo info = RoomInfoCache.getInstance().getRoomInfo();
        assertEquals("新房名", info.getRoom_name());
        assertTrue(info.getCover_url().endsWith("cover.png"));
        assertEquals(0, (int) info.getPublic_screen());
        assertEquals(0, (int) info.getWin_notice());
        assertEquals(0, (int) info.getIs_lock());
    }

    /** The owner writes the announcement; it is stored and shown in the room's chat. */
    @Test
    public void ownerSetsAnnouncement() {
        RoomDetailActivity room = Rooms.openOwnRoom("廿六");
        room.findViewById(R.id.room_detail_announcement).performClick();
        ShadowLooper.idleMainLooper();
        EditText text = room.findViewById(R.id.announcement_set_des);
        // The editor becomes usable only after it loads, so the wait covers both visibility and
        // the enabled state.
        await(() -> text.getVisibility() == View.VISIBLE && text.isEnabled());
        text.setText("周五晚八点唱歌");
        room.findViewById(R.id.announcement_set_menu).performClick();
        await(() -> chat(room).stream().anyMatch(t -> t.contains("周五晚八点唱歌")));
        // The cached room info holds the new text too.
        assertEquals("周五晚八点唱歌", RoomInfoCache.getInstance().getRoomInfo().getAnnouncement());
    }

    /** The room's wealth and charm boards rank the senders and receivers of the gifts sent there today. */
    @Test
    public void boardsRankTodaysGifts() {
        String b = Rooms.user("廿九乙");
        String c = Rooms.user("廿九丙");
        RoomDetailActivity room = Rooms.openOwnRoom("廿九");
        Wallets.grant(UserInfoCache.getInstance().getAccount(), 100, 0);
        String roomId = Rooms.roomId();
        // b receives three of gift 2 and c five of gift 1 from the owner, who therefore heads the
        // wealth board.
        give(roomId, b, "2", 3);
        give(roomId, c, "1", 5);

        room.findViewById(R.id.room_detail_board).performClick();
        ShadowLooper.idleMainLooper();
        View boards = room.findViewById(R.id.chat_room_board_vp);
        await(() -> find(((ViewGroup) boards).getChildAt(0).findViewById(R.id.single_board1_nick1), "廿九") != null);
        // The top sender's nick fits on a single line.
        assertEquals(1, ((TextView) find(((ViewGroup) boards).getChildAt(0).findViewById(R.id.single_board1_nick1), "廿九")).getLineCount());
        Rooms.tap(room, room.getString(R.string.board_charm));
        View charm = ((ViewGroup) boards).getChildAt(1);
        // On the charm board b ranks first and c second, so three of gift 2 outrank five of gift
        // 1.
        await(() -> find(charm.findViewById(R.id.single_board1_nick1), "廿九乙") != null
                && find(charm.findViewById(R.id.single_board1_nick2), "廿九丙") != null);
    }

    /** Boards that answer after the room is left show nothing and don't crash the app. */
    @Test
    public void boardsAnsweringAfterTheRoomIsLeftAreDropped() {
        String b = Rooms.user("廿九丁");
        RoomDetailActivity room = Rooms.openOwnRoom("廿九走");
        Wallets.grant(UserInfoCache.getInstance().getAccount(), 100, 0);
        // The room is left right after the boards are opened, so their answers arrive after it is
        // gone; the test passes if nothing crashes.
        give(Rooms.roomId(), b, "1", 1);
        room.findViewById(R.id.room_detail_board).performClick();
        Rooms.leave();
    }

    /** The logged-in user gives num of a shop gift to a member of the room, as the gift panel sends it. */
    private static void give(String roomId, String to, String giftId, int num) {
        AtomicReference<Object> done = new AtomicReference<>();
        // Sends one batch to a single receiver and blocks until Rooms.done has stored an answer.
        GiftRepository.getInstance().batchGivingGift(Collections.singletonList(new GiftSender(to, -1)), roomId, giftId, num, Rooms.done(done));
        waitFor(() -> done.get() != null);
    }

    /** Seated, I add the device's songs to the room player, play, pause, skip; when a song stops the next one plays. */
    @Test
    public void roomMusicPlaysPausesAndAdvances() throws Exception {
        // Two one-second files with ids 1 and 2 are registered before the provider is set up under
        // the media authority, so the picker's MediaStore query finds them.
        DeviceAudio.add(1, "晴天.mp3");
        DeviceAudio.add(2, "稻香.mp3");
        Robolectric.setupContentProvider(DeviceAudio.class, "media");
        RoomDetailActivity room = Rooms.openOwnRoom("三十");
        sitDown(room, 1, "三十");
        View musicButton = room.findViewById(R.id.chat_room_bottom_play_music);
        await(() -> musicButton.getVisibility() == View.VISIBLE);
        musicButton.performClick();
        ShadowLooper.idleMainLooper();
        room.findViewById(R.id.chat_room_music_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        // The picker is built from the intent the room started, and its result is handed back to
        // the room, since Robolectric does not run the started activity itself.
        Activity picker = Robolectric.buildActivity(LocalMusicAc.class, pick.intent).setup().get();
        ((CheckBox) picker.findViewById(R.id.local_music_select_all)).setChecked(true);
        picker.findViewById(R.id.local_music_add).performClick();
        shadowOf(room).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();

        View list = room.findViewById(R.id.chat_room_music_list);
        tap(find(list, "晴天.mp3"));
        await(() -> "晴天.mp3".equals(playing(list)));
        View play = room.findViewById(R.id.chat_room_music_play);
        // The play button toggles: the first tap pauses, so no row shows the playing hint, and the
        // second resumes.
        play.performClick();
        await(() -> playing(list) == null);
        play.performClick();
        await(() -> "晴天.mp3".equals(playing(list)));
        room.findViewById(R.id.chat_room_music_next).performClick();
        // Next moves from the first song to the second.
        await(() -> "稻香.mp3".equals(playing(list)));
        // the song ends after its length (1 s); the list moves on
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After the second song ends, the list wraps round to the first.
        await(() -> "晴天.mp3".equals(playing(list)));

        // The player comes from the shared AudioSettings instance, so it is stopped and emptied
        // here to keep songs out of later tests.
        MusicPlayer player = AudioSettings.getInstance().getPlayer();
        player.stop(false);
        while (!player.getMusicList().isEmpty()) {
            player.removeMusic(0);
        }
    }

    /** The name of the room player's row that shows it is playing, or null. */
    private static String playing(View list) {
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A row counts as playing when its hint is visible, and the first such row is
            // returned.
            if (row.findViewById(R.id.chat_room_music_item_hint).getVisibility() == View.VISIBLE) {
                return text(row, R.id.chat_room_music_item_name);
            }
        }
        return null;
    }

    /** The device's audio files as MediaStore lists them: real files, one second long. */
    public static class DeviceAudio extends ContentProvider {
        /**
         * One static cursor holds every row added with add and serves all queries.
         */
        private static final MatrixCursor ROWS = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.DURATION});

        static void add(long id, String name) throws IOException {
            // A real 1 KB file is written so the path exists, and Robolectric's metadata retriever
            // is given a duration of 1000 ms for that path.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(file.toPath(), new byte[1024]);
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
            ROWS.addRow(new Object[]{id, name, "歌手", file.getPath(), 1000});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each query builds a fresh cursor with every value as a string, so the caller may
            // move or close it without touching ROWS; projection, selection and sort order are
            // ignored.
            MatrixCursor copy = new MatrixCursor(ROWS.getColumnNames());
            for (ROWS.moveToPosition(-1); ROWS.moveToNext(); ) {
                Object[] row = new Object[ROWS.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = ROWS.getString(i);
                }
                copy.addRow(row);
            }
            return copy;
        }

        @Override
        public String getType(Uri uri) {
            // The type lookup and the write methods return null or 0; the picker only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A guild owner tops up a member's coins from the member's card; the guild wallet pays. */
    @Test
    public void guildTopsUpAMember() {
        String other = Rooms.user("三一乙");
        Rooms.user("三一公会");
        // The current user becomes a guild owner with 500 guild coins before the room opens.
        RoomExtras.makeGuild(Backend.start(), UserInfoCache.getInstance().getAccount());
        Wallets.grantGuild(UserInfoCache.getInstance().getAccount(), 500, 0);
        MainActivity main = Rooms.openMain();
        main.getSupportFragmentManager().findFragmentByTag("home_frag").getView().findViewById(R.id.home_enter_room).performClick();
        // The dialog shown when entering is cancelled before the room screen is awaited.
        Rooms.tap(main, main.getString(R.string.base_dialog_cancel));
        RoomDetailActivity room = Rooms.awaitRoom(main);
        Rooms.enter(Rooms.roomId(), other, "三一乙");

        room.findViewById(R.id.room_detail_online_count).performClick();
        await(() -> find(room.getWindow().getDecorView(), "三一乙") != null);
        Rooms.tap(room, "三一乙");
        View topUp = room.findViewById(R.id.info_card_gonghui_recharge);
        // The wait covers the click listener as well as visibility, since the member card's top-up
        // button must be both shown and tappable.
        await(() -> topUp.getVisibility() == View.VISIBLE && topUp.hasOnClickListeners());
        topUp.performClick();
        ShadowLooper.idleMainLooper();
        await(() -> room.findViewById(R.id.gonghui_recharge_nick) != null
                && "三一乙".equals(text(room.getWindow().getDecorView(), R.id.gonghui_recharge_nick)));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the keyboard comes up
        ((EditText) room.findViewById(R.id.gonghui_recharge_coin)).setText("5");
        room.findViewById(R.id.gonghui_recharge_confirm).performClick();
        // 5 coins are below the minimum of 10, so the limit toast shows and nothing is sent.
        assertTrue(ShadowToast.showedToast(room.getString(R.string.gonghui_recharge_coin_limit, 10)));
        ((EditText) room.findViewById(R.id.gonghui_recharge_coin)).setText("120");
        room.findViewById(R.id.gonghui_recharge_confirm).performClick();
        await(() -> ShadowToast.showedToast(room.getString(R.string.recharge_suc)));

        AtomicReference<Wallet> wallet = new AtomicReference<>();
        // The wallet is read as the member, so the 120 coins are checked on their account.
        Rooms.as(other, () -> UserRepository.getInstance().getWalletInfo(new ObjectCallback<Wallet>() {
            @Override
            public void onSuccess(Wallet data) {
                wallet.set(data);
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        }));
        await(() -> wallet.get() != null);
        assertEquals(120, (int) wallet.get().getCoin());
    }

    /** The room's screenshot becomes a poster with the QR code, saved to the gallery; with no WeChat the share says so. */
    @Test
    public void screenshotSharedAsPoster() {
        RoomDetailActivity room = Rooms.openOwnRoom("三二");
        room.findViewById(R.id.room_detail_cut).performClick();
        await(() -> shadowOf(room).peekNextStartedActivity() != null);
        Activity share = next(room);
        // With no WeChat on the device, sharing shows the no-WeChat toast, while the poster has
        // already been saved.
        share.findViewById(R.id.share_wx).performClick();
        await(() -> ShadowToast.showedToast(share.getString(R.string.no_wx)));
        // The first insert into the content resolver is the poster, stored as PNG.
        ContentValues saved = shadowOf(share.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    /** I take seat index of my room, through its seat menu. */
    static void sitDown(RoomDetailActivity room, int index, String nick) {
        // Taps the chair, picks the sit option from its menu, and waits until the chair shows the
        // nick.
        Rooms.tapChair(room, index);
        Rooms.tap(room, room.getString(R.string.chair_set));
        waitFor(() -> Rooms.chairShows(room, index, nick));
    }

    /** Waits for the condition with the main looper's clock running (the room's lists post delayed work). */
    static void await(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the main looper's clock on by 50 ms, so posted delays elapse during
            // the wait.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The texts of the room's chat list, each row bound as the list binds it. */
    static List<String> chat(Activity room) {
        RecyclerView list = room.findViewById(R.id.room_detail_msglist);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every item gets a new holder and is bound by the adapter itself, so rows off screen
            // are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts(holder.itemView, out);
        }
        return out;
    }

    private static void texts(View v, List<String> out) {
        // EditText is a TextView, so its text is collected too; the walk is depth first, in child
        // order.
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
