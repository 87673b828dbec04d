package com.sysanex.xsjyy.page.me;

import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.text;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static com.sysanex.xsjyy.page.home.HomeJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.galbevo.scaffold.ViewIds;
import com.galbevo.scaffold.page.common.WebAc;
import com.galbevo.scaffold.util.dialog.ProgressDialog;
import com.hapin.xiaoshijie.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.ImServer;
import com.sysanex.xsjyy.TestSupport;
import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.page.AuthAc;
import com.sysanex.xsjyy.page.common.AgreementActivity;
import com.sysanex.xsjyy.page.common.RealnameAc;
import com.sysanex.xsjyy.page.common.ReportActivity;
import com.sysanex.xsjyy.page.login.LoginActivity;
import com.sysanex.xsjyy.page.login.LoginJobsTest;
import com.sysanex.xsjyy.page.login.RegisterActivity;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;
import com.sysanex.xsjyy.page.room.Rooms;
import com.sysanex.xsjyy.view.common.ReportUploadImgList;
import com.sysanex.xsjyy.page.me.level.LevelAc;
import com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterActivity;
import com.sysanex.xsjyy.page.me.wallet.recharge.GonghuiRechargeAc;
import com.sysanex.xsjyy.page.common.Users;
import com.sysanex.xsjyy.page.room.VoiceRoomService;
import com.sysanex.xsjyy.thirdparty.push.UmengPushActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import de.hdodenhof.circleimageview.CircleImageView;
import standin.backend.Backend;
import standin.backend.RoomExtras;
import standin.backend.Wallets;

/** The "me" tab and what it opens, private chat, push entry. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * Five digits from nanoTime, appended to nicks so that each test finds only the users it made.
     */
    private final String tag = String.valueOf(System.nanoTime() % 100000);

    /** The me tab, my own page (no follow/message bar), another user's page with follow and unfollow. */
    @Test
    public void meTabOwnPageAndAnotherUsersPageWithFollow() {
        Backend backend = TestSupport.backend();
        JSONObject fan = person(backend, "阿强" + tag);
        MainJobsTest.logIn("小美" + tag);
        // The fan follows me, so he appears in my fans list, which centerOf opens.
        Users.call("/api/follow/add", "token", fan.getString("token"), "uid", Users.me().getString("uid"));
        // I send him three roses and a lollipop (gift ids 1 and 2), as a room's gift panel does
        Wallets.grant(Users.me().getString("uid"), 100, 0);
        // Receivers are a JSON array of IM account and mic slot, as the gift panel sends them.
        String to = "[{\"accid\":\"" + fan.getString("accid") + "\",\"mic\":\"1\"}]";
        String token = UserInfoCache.getInstance().getToken();
        Users.call("/api/v2/gift/givingGift", "token", token, "receivers", to, "gift_id", "1", "num", "3");
        Users.call("/api/v2/gift/givingGift", "token", token, "receivers", to, "gift_id", "2", "num", "1");
        ActivityController<MainActivity> main = meTab();
        View me = meView(main);
        waitFor(() -> find(me, "小美" + tag) != null);

        // The first circular image in the me tab is my avatar, and it opens my own page.
        first(me, CircleImageView.class).performClick();
        Activity own = next(main.get());
        // The post button shows once my info has loaded; on my own page follow and message stay
        // hidden.
        waitFor(() -> own.findViewById(R.id.tv_push_dongtai).getVisibility() == View.VISIBLE);
        assertFalse(own.findViewById(R.id.tv_follow).isShown());
        assertFalse(own.findViewById(R.id.tv_message).isShown());

        Activity his = centerOf(main, fan);
        TextView follow = his.findViewById(R.id.tv_follow);
        waitFor(() -> "+关注".contentEquals(follow.getText()));
        assertTrue(his.findViewById(R.id.tv_message).isShown());
        assertFalse(his.findViewById(R.id.tv_push_dongtai).isShown());
        follow.performClick();
        // The followed label shows only after the server answer, and the second tap turns it back.
        waitFor(() -> "+取消关注".contentEquals(follow.getText()));
        follow.performClick();
        waitFor(() -> "+关注".contentEquals(follow.getText()));

        RecyclerView strip = his.findViewById(R.id.gifts_recycler_view);
        // Two gift kinds were received, so the strip holds two entries.
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        his.findViewById(R.id.receive_gifts_panel).performClick();
        Activity wall = next(his);
        View list = wall.getWindow().getDecorView();
        waitFor(() -> find(list, "玫瑰") != null);
        // Each gift name sits in the same parent row as its count: three roses, one lollipop.
        assertEquals("×3", text((View) find(list, "玫瑰").getParent(), R.id.gift_item_value));
        assertEquals("×1", text((View) find(list, "棒棒糖").getParent(), R.id.gift_item_value));
    }

    /** Nick (emoji-aware length), birthday, city from the picker's data, avatar; the me tab shows them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")   // room below the fields for the cover photos
    public void editProfileShowsOnMeTab() throws Exception {
        MainJobsTest.logIn("旧名" + tag);
        ActivityController<MainActivity> main = meTab();
        main.get().findViewById(R.id.me_set_top).performClick();
        Activity edit = next(main.get());

        edit.findViewById(R.id.self_info_edit_nick_layout).performClick();
        String smile = "\uD83D\uDE00";
        // Two characters and seven emoji would be nine characters; the field stops at eight,
        // counting each emoji (a surrogate pair) as one, so the counter reads 8/8 and the seventh
        // emoji is dropped.
        enterText(edit, "小鹿" + smile.repeat(7), "8/8");
        String nick = "小鹿" + smile.repeat(6);
        waitFor(() -> nick.equals(text(edit, R.id.self_info_edit_nick)));

        edit.findViewById(R.id.self_info_edit_birthday_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Date picker months count from zero, so 2 is March and the birthday reads 1998-03-08.
        date.updateDate(1998, 2, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1998-03-08".equals(text(edit, R.id.self_info_edit_birthday)));

        edit.findViewById(R.id.self_info_edit_city_layout).performClick();
        // The city picker is two list dialogs, province then city; the field shows both with a
        // space, while the server keeps them in separate fields.
        choose("广东省");
        choose("深圳市");
        waitFor(() -> "广东省 深圳市".equals(text(edit, R.id.self_info_edit_city)));

        edit.findViewById(R.id.self_info_edit_avatar_layout).performClick();
        TestSupport.pickPhoto(edit);
        // The avatar counts as saved once the server's profile has one.
        waitFor(() -> Users.call("/api/user/getUserInfo", "token", UserInfoCache.getInstance().getToken())
                .getJSONObject("body").getString("avatar") != null);

        // a cover photo, whose upload ends while the screen is stopped: back, the progress is gone
        ReportUploadImgList covers = edit.findViewById(R.id.self_info_edit_upload_img);
        waitFor(() -> covers.getChildCount() > 0);
        covers.getChildAt(0).findViewById(R.id.report_upload_img_item_content).performClick();
        TestSupport.pickPhoto(edit);
        Instrumentation steps = InstrumentationRegistry.getInstrumentation();
        // The screen is paused, stopped and its state saved before the upload ends, then brought
        // back; the check is that no progress dialog fragment is left behind.
        steps.callActivityOnPause(edit);
        steps.callActivityOnStop(edit);
        steps.callActivityOnSaveInstanceState(edit, new Bundle());
        // The first slot fills once the upload has answered.
        waitFor(() -> covers.getImgList().get(0) != null);
        steps.callActivityOnRestart(edit);
        steps.callActivityOnStart(edit);
        steps.callActivityOnResume(edit);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((FragmentActivity) edit).getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof ProgressDialog));

        // Pausing and resuming the main screen makes the me tab show the new nick.
        main.pause().resume();
        waitFor(() -> find(meView(main), nick) != null);
        JSONObject stored = Users.call("/api/user/getUserInfo", "token", UserInfoCache.getInstance().getToken()).getJSONObject("body");
        assertEquals("1998-03-08", stored.getString("birth"));
        assertEquals("深圳市", stored.getString("city"));
        assertEquals("广东省", stored.getString("province"));
    }

    /** Real-name verification from the home enter-room offer; a bad ID number is refused by the app. */
    @Test
    public void realNameFromHomeWithAgreement() {
        MainJobsTest.logIn("实名" + tag);
        // The account's own phone, since real-name verification sends its code to that number.
        String phone = Users.call("/api/user/getUserInfo", "token", UserInfoCache.getInstance().getToken())
                .getJSONObject("body").getString("phone");
        ActivityController<MainActivity> main = openMain();
        main.get().findViewById(R.id.home_enter_room).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping enter-room offers real-name verification first; the offer's button is found by
        // its text.
        find(main.get().getWindow().getDecorView(), main.get().getString(R.string.realname_go)).performClick();
        Activity real = next(main.get());
        assertTrue(real instanceof RealnameAc);
        ShadowLooper.idleMainLooper();

        ((EditText) real.findViewById(R.id.realname_name)).setText("张三");
        ((EditText) real.findViewById(R.id.realname_id)).setText("110105194912310021");
        ((EditText) real.findViewById(R.id.realname_phone)).setText(phone);
        real.findViewById(R.id.realname_get_code).performClick();
        waitFor(() -> real.getString(R.string.register_get_code_suc).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) real.findViewById(R.id.realname_code)).setText(Backend.start().smsCode(phone));
        ((android.widget.CheckBox) real.findViewById(R.id.realname_agreement_check)).setChecked(true);
        real.findViewById(R.id.realname_start).performClick();
        // This ID number is refused by the app's own check, so the toast is there at once, with no
        // request.
        assertEquals(real.getString(R.string.realname_id_invalid), ShadowToast.getTextOfLatestToast());

        // The agreement hint opens AgreementActivity with the agreement text.
        find(real.getWindow().getDecorView(), real.getString(R.string.realname_agreement_hint)).performClick();
        Activity agreement = next(real);
        assertTrue(agreement instanceof AgreementActivity);
        assertTrue(text(agreement, R.id.agreement_content).startsWith("语音聊天室用户协议\n"));

        ((EditText) real.findViewById(R.id.realname_id)).setText("11010519491231002X");
        real.findViewById(R.id.realname_start).performClick();
        waitFor(real::isFinishing);
        assertEquals(real.getString(R.string.realname_auth_suc), ShadowToast.getTextOfLatestToast());
        assertTrue(UserInfoCache.getInstance().getUserInfo().isRead_name_auth());
        assertTrue(Users.call("/api/user/getUserInfo", "token", UserInfoCache.getInstance().getToken())
                .getJSONObject("body").getBooleanValue("read_name_auth"));
    }

    /** Wealth and charm levels of the cached user, from the gifts I sent and received, one tab each. */
    @Test
    public void levelsFromMeTab() {
        Backend backend = TestSupport.backend();
        JSONObject friend = person(backend, "送礼" + tag);
        MainJobsTest.logIn("等级" + tag);
        JSONObject me = Users.me();
        // 33 castles (520 coins each) each way: 17160 coins, wealth and charm grade 1
        Wallets.grant(me.getString("uid"), 17160, 0);
        Wallets.grant(friend.getString("uid"), 17160, 0);
        Users.call("/api/v2/gift/givingGift", "token", UserInfoCache.getInstance().getToken(), "gift_id", "4", "num", "33",
                "receivers", "[{\"accid\":\"" + friend.getString("accid") + "\",\"mic\":\"1\"}]");
        Users.call("/api/v2/gift/givingGift", "token", friend.getString("token"), "gift_id", "4", "num", "33",
                "receivers", "[{\"accid\":\"" + me.getString("accid") + "\",\"mic\":\"1\"}]");
        ActivityController<MainActivity> main = meTab();
        // the main screen refreshes the cached user at its start
        waitFor(() -> UserInfoCache.getInstance().getUserInfo().getWealth_level() != null);
        main.get().findViewById(R.id.me_set_my_level).performClick();
        Activity level = next(main.get());
        assertTrue(level instanceof LevelAc);
        assertEquals(level.getString(R.string.level_property_0_hint_format, 2), text(level, R.id.level_crt_des));
        ((androidx.viewpager.widget.ViewPager) level.findViewById(R.id.level_vp)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(level.getString(R.string.level_charm_0_hint_format, 2), text(level, R.id.level_crt_des));

        // 482840 more (48284 lollipops) make 500000 sent: the first level of the second group
        Wallets.grant(me.getString("uid"), 482840, 0);
        Users.call("/api/v2/gift/givingGift", "token", UserInfoCache.getInstance().getToken(), "gift_id", "2", "num", "48284",
                "receivers", "[{\"accid\":\"" + friend.getString("accid") + "\",\"mic\":\"1\"}]");
        // A new main screen, so that its start refreshes the cached user again.
        ActivityController<MainActivity> again = meTab();
        // The wealth value equals the coins sent in total: 17160 + 482840 = 500000.
        waitFor(() -> UserInfoCache.getInstance().getUserInfo().getWealth_level() == 500000);
        again.get().findViewById(R.id.me_set_my_level).performClick();
        Activity higher = next(again.get());
        assertEquals(higher.getString(R.string.level_property_1_hint_format, 1), text(higher, R.id.level_crt_des));
    }

    /** Security (no bind row for a phone account, password change refused then done), switches, cache, version. */
    @Test
    public void settingsPasswordSwitchesCacheAndVersion() {
        MainJobsTest.logIn("设置" + tag);
        ActivityController<MainActivity> main = meTab();
        main.get().findViewById(R.id.me_set_my).performClick();
        Activity set = next(main.get());
        // The settings page shows the app version as text.
        assertNotNull(find(set.getWindow().getDecorView(), "当前版本 1.1.4"));

        set.findViewById(R.id.set_security).performClick();
        Activity security = next(set);
        // For a phone account the bind row is hidden.
        waitFor(() -> security.findViewById(R.id.security_bind_phone).getVisibility() == View.GONE);
        security.findViewById(R.id.security_modify_password).performClick();
        Activity modify = next(security);
        ((EditText) modify.findViewById(R.id.modify_password_old)).setText("wrong123");
        ((EditText) modify.findViewById(R.id.modify_password_new)).setText("newpass99");
        find(modify.getWindow().getDecorView(), "确定").performClick();
        // The server refuses the wrong old password and the page stays open.
        waitFor(() -> "密码输入有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        ((EditText) modify.findViewById(R.id.modify_password_old)).setText("pass1234");
        find(modify.getWindow().getDecorView(), "确定").performClick();
        waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Users.call fails the test when the server refuses, so this login proves the new password
        // works.
        Users.call("/api/v2/auth/accountLogin", "account", Users.call("/api/user/getUserInfo", "token",
                UserInfoCache.getInstance().getToken()).getJSONObject("body").getString("phone"), "password", "newpass99");

        set.findViewById(R.id.set_msg_notification).performClick();
        // open builds the started page as a controller so it can be destroyed, after which the
        // switch is expected to be stored.
        ActivityController<? extends Activity> notify = open(set);
        boolean was = PreferenceManager.getNofiticationPostLike();
        notify.get().findViewById(R.id.msg_notification_like).performClick();
        notify.pause().stop().destroy();
        // The like-notification switch must be the opposite of what it was, whatever that was.
        assertEquals(!was, PreferenceManager.getNofiticationPostLike());

        set.findViewById(R.id.set_clear_cache).performClick();
        ShadowLooper.idleMainLooper();
        // Clearing asks for confirmation in a dialog fragment.
        tapInDialogs((FragmentActivity) set, "确定");
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    /** A WeChat account (no phone) binds one from security; the row goes and the phone logs in. */
    @Test
    public void weChatAccountBindsPhoneInSecurity() {
        // A WeChat account with a full profile but no phone.
        weChatUser();
        ActivityController<MainActivity> main = meTab();
        main.get().findViewById(R.id.me_set_my).performClick();
        Activity set = next(main.get());
        set.findViewById(R.id.set_security).performClick();
        ActivityController<? extends Activity> security = open(set);
        // The bind row shows only for accounts without a phone.
        waitFor(() -> security.get().findViewById(R.id.security_bind_phone).getVisibility() == View.VISIBLE);
        security.get().findViewById(R.id.security_bind_phone).performClick();
        String phone = bindPhone(security.get());
        // Resuming makes the security page reload the user, which hides the row.
        security.pause().resume();
        waitFor(() -> security.get().findViewById(R.id.security_bind_phone).getVisibility() == View.GONE);
        assertEquals(phone, Users.call("/api/user/getUserInfo", "token", UserInfoCache.getInstance().getToken())
                .getJSONObject("body").getString("phone"));
        // The phone and the password set while binding now log in.
        Users.call("/api/v2/auth/accountLogin", "account", phone, "password", "bound123");
    }

    /** Real name for a WeChat account asks to bind a phone first (RegisterActivity type 3), then opens. */
    @Test
    public void realNameWithoutPhoneBindsOneFirst() {
        weChatUser();
        ActivityController<MainActivity> main = openMain();
        Activity real = realName(main.get());
        // With no phone, the real-name page shows a hint dialog; confirming finishes it and opens
        // the bind page from it.
        waitFor(() -> find(real.getWindow().getDecorView(), real.getString(R.string.security_not_bind_phone_hint)) != null);
        tapInDialogs((FragmentActivity) real, "确定");
        assertTrue(real.isFinishing());
        String phone = bindPhone(real);
        Activity again = realName(main.get());
        ((EditText) again.findViewById(R.id.realname_phone)).setText(phone);
        // After binding, a code request for the bound phone goes through and no hint appears.
        again.findViewById(R.id.realname_get_code).performClick();   // the bound phone now gets a code
        waitFor(() -> again.getString(R.string.register_get_code_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(null, find(again.getWindow().getDecorView(), again.getString(R.string.security_not_bind_phone_hint)));
    }

    /** Log out from settings: the server forgets the token, IM logs out, the login screen opens. */
    @Test
    public void logOutBackToLogin() {
        MainJobsTest.logIn("退出" + tag);
        String token = UserInfoCache.getInstance().getToken();
        ActivityController<MainActivity> main = meTab();
        main.get().findViewById(R.id.me_set_my).performClick();
        Activity set = next(main.get());
        set.findViewById(R.id.set_exit_login).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertTrue(set.isFinishing());
        // Both the settings page and the main screen finish.
        assertTrue(main.get().isFinishing());
        assertEquals(null, ImServer.get().account());
        // A call with the old token must be refused; Users.call raises an AssertionError whose
        // message carries the server's code.
        try {
            Users.call("/api/user/getUserInfo", "token", token);
            // Reached only if the server still takes the token; this exception is not caught
            // below, so the test fails.
            throw new IllegalStateException("token still good");
        } catch (AssertionError refused) {
            assertTrue(refused.getMessage().contains("18001"));
        }
    }

    /** Feedback from the me tab with an uploaded image. */
    @Test
    public void feedbackWithImage() throws Exception {
        MainJobsTest.logIn("反馈" + tag);
        ActivityController<MainActivity> main = meTab();
        main.get().findViewById(R.id.me_set_feedback).performClick();
        Activity report = next(main.get());
        assertEquals(report.getString(R.string.set_feedback), text(report, ViewIds.title_layout_title));
        RecyclerView types = report.findViewById(R.id.report_type_list);
        ShadowLooper.idleMainLooper();
        // Picks the second feedback type by its text from the resource array.
        find(types, report.getResources().getStringArray(R.array.feedback_type)[1]).performClick();
        ((EditText) report.findViewById(R.id.count_edittext_content)).setText("房间里声音有回声");
        // The first rounded image in the upload list is the add slot.
        first(report.findViewById(R.id.report_upload_img), com.galbevo.scaffold.view.RoundRectImageView.class).performClick();
        TestSupport.pickPhoto(report);
        RecyclerView images = report.findViewById(R.id.report_upload_img);
        // Slot 0 holds the uploaded link once the upload has answered.
        waitFor(() -> ((com.sysanex.xsjyy.view.common.ReportUploadImgList) images).getImgList().get(0) != null);
        String picture = ((com.sysanex.xsjyy.view.common.ReportUploadImgList) images).getImgList().get(0);
        report.findViewById(ViewIds.title_layout_menu).performClick();
        waitFor(report::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // the server got the uploaded picture's link and nothing else (not the empty add slot)
        String me = Users.me().getString("uid");
        // My complaint's enclosure must equal that one link alone.
        assertEquals(picture, Backend.start().complaints().stream()
                .filter(c -> me.equals(c.get("from"))).findFirst().get().get("enclosure"));
    }

    /**
     * Private chat from another user's page: the stored conversation, sending and
     * receiving, the follow button, and reporting the user from the "more" menu.
     */
    @Test
    public void privateChatFollowAndReportUser() {
        Backend backend = TestSupport.backend();
        JSONObject fan = person(backend, "小聊" + tag);
        MainJobsTest.logIn("私信" + tag);
        String me = Users.me().getString("uid");
        // Makes me a guild member, which gives the chat its recharge entry.
        RoomExtras.makeGuild(backend, me);
        String him = fan.getString("uid");
        Users.call("/api/follow/add", "token", fan.getString("token"), "uid", me);
        ImServer im = ImServer.get();
        // He sends me a message before the app starts, so the chat opens on a stored conversation.
        im.sendP2P(him, (com.netease.nimlib.standin.MessageImpl) MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "在吗"));

        ActivityController<MainActivity> main = meTab();
        Activity center = centerOf(main, fan);
        // The message button is tapped only once it is shown and has a listener, which it gets
        // after his info loads.
        waitFor(() -> center.findViewById(R.id.tv_message).isShown() && center.findViewById(R.id.tv_message).hasOnClickListeners());   // his info has come
        center.findViewById(R.id.tv_message).performClick();
        Activity chat = next(center);
        assertTrue(chat instanceof P2PMessageActivity);
        View root = chat.getWindow().getDecorView();
        assertNotNull(find(root, "在吗"));
        first(root, EditText.class).setText("你好呀");
        find(root, "发送").performClick();
        waitFor(() -> find(root, "你好呀") != null);
        im.sendP2P(him, (com.netease.nimlib.standin.MessageImpl) MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "晚上好"));
        waitFor(() -> find(root, "晚上好") != null);

        View follow = find(root, "关注");
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        waitFor(() -> follow.getVisibility() == View.GONE);

        // a guild member recharges the partner by his number
        find(root, chat.getString(R.string.recharge)).performClick();
        // The recharge page gets his number as an extra.
        Intent recharge = shadowOf(chat).getNextStartedActivity();
        assertEquals(GonghuiRechargeAc.class.getName(), recharge.getComponent().getClassName());
        assertEquals(fan.getString("number"), recharge.getStringExtra("number"));

        ((ViewGroup) follow.getParent()).getChildAt(((ViewGroup) follow.getParent()).indexOfChild(follow) + 1).performClick();
        // The view right after the follow button is the "more" button, tapped just above; idling
        // shows its menu.
        ShadowLooper.idleMainLooper();
        tapInDialogs((FragmentActivity) chat, "举报");
        Activity report = next(chat);
        assertTrue(report instanceof ReportActivity);
        assertEquals(report.getString(R.string.report_user), text(report, ViewIds.title_layout_title));
        ShadowLooper.idleMainLooper();
        // Picks the first report type by its text from the resource array.
        find(report.findViewById(R.id.report_type_list), report.getResources().getStringArray(R.array.report_type)[0]).performClick();
        ((EditText) report.findViewById(R.id.count_edittext_content)).setText("骚扰信息");
        report.findViewById(ViewIds.title_layout_menu).performClick();
        waitFor(report::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /** A tapped push opens the app and its url page; the vendor-channel entry opens the main screen. */
    @Test
    public void pushOpensMainAndUrlPage() {
        MainJobsTest.logIn("推送" + tag);
        // The push entry activity forwards to the main screen and finishes.
        Activity entry = Robolectric.buildActivity(UmengPushActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());

        ActivityController<MainActivity> main = openMain();
        UMessage push = new UMessage();
        // url_type "2" with a url makes a tapped push open that url in WebAc from the main screen.
        push.extra = Map.of("url_type", "2", "url", "https://activity.example/push");
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).notificationTapped(RuntimeEnvironment.getApplication(), push);
        Intent web = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebAc.class.getName(), web.getComponent().getClassName());
        assertEquals("https://activity.example/push", web.getStringExtra("url"));
    }

    // ---- steps

    /** From the splash, with the stored token, to the main screen (kept as a controller, to pause and resume it). */
    private static ActivityController<MainActivity> openMain() {
        Activity splash = Robolectric.buildActivity(AuthAc.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Builds the main screen from the intent the splash started, as a controller, so tests can
        // pause and resume it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        // Creates the voice service the start asked for, since Robolectric only records started
        // services.
        Robolectric.buildService(VoiceRoomService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** A new account from a WeChat login, with its profile filled in. */
    private void weChatUser() {
        // nanoTime after the tag makes each WeChat code new, so each call creates a new account.
        LoginJobsTest.weChatLogIn("wx" + tag + System.nanoTime());
        Users.call("/api/user/updateUserInfo", "token", UserInfoCache.getInstance().getToken(),
                "nick", "微信" + tag, "birth", "2000-01-01", "avatar", "avatar.png", "gender", "1");
    }

    /** The bind-phone page (RegisterActivity type 3) the screen opened: phone, SMS code, password; returns the phone. */
    private static String bindPhone(Activity from) {
        Activity bind = next(from);
        assertEquals(RegisterActivity.BIND_PHONE, bind.getIntent().getIntExtra("type", -1));
        // "15" plus nine digits from nanoTime, a fresh 11-digit number, e.g. 42 gives 15000000042.
        String phone = String.format("15%09d", System.nanoTime() % 1_000_000_000L);
        ((EditText) bind.findViewById(R.id.register_account)).setText(phone);
        bind.findViewById(R.id.register_get_code).performClick();
        waitFor(() -> bind.getString(R.string.register_get_code_suc).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.register_code)).setText(Backend.start().smsCode(phone));
        ((EditText) bind.findViewById(R.id.register_password)).setText("bound123");
        bind.findViewById(R.id.register).performClick();
        // The page finishes only when the server has bound the phone.
        waitFor(bind::isFinishing);
        assertEquals(bind.getString(R.string.bind_suc), ShadowToast.getTextOfLatestToast());
        return phone;
    }

    /** Real-name verification from the home enter-room offer. */
    private static Activity realName(MainActivity main) {
        main.findViewById(R.id.home_enter_room).performClick();
        ShadowLooper.idleMainLooper();
        find(main.getWindow().getDecorView(), main.getString(R.string.realname_go)).performClick();
        Activity real = next(main);
        assertTrue(real instanceof RealnameAc);
        ShadowLooper.idleMainLooper();
        return real;
    }

    private static ActivityController<MainActivity> meTab() {
        ActivityController<MainActivity> main = openMain();
        ((ViewGroup) main.get().findViewById(R.id.main_bottom_nav)).getChildAt(3).performClick();
        // Idles after tapping child 3 of the bottom bar, the me tab, so its fragment is shown.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static View meView(ActivityController<MainActivity> main) {
        return main.get().getSupportFragmentManager().findFragmentByTag("me_frag").getView();
    }

    /** Another user's page, from the fans row of the me tab (he follows me). */
    private static Activity centerOf(ActivityController<MainActivity> main, JSONObject user) {
        ((View) find(meView(main), "粉丝").getParent()).performClick();
        // The fans label's parent is the tappable entry; its contact list has the user once it has
        // loaded.
        Activity contact = next(main.get());
        waitFor(() -> find(contact.getWindow().getDecorView(), user.getString("nick")) != null);
        View row = find(contact.getWindow().getDecorView(), user.getString("nick"));
        // Climbs from the nick text to the list's direct child, the row, and clicks that.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity center = next(contact);
        assertTrue(center instanceof PersonalCenterActivity);
        return center;
    }

    /** Another user, with the gender that filling in the profile gives. */
    private static JSONObject person(Backend backend, String nick) {
        JSONObject user = Users.create(backend, nick);
        // Sets gender 2 on the other user's profile.
        Users.call("/api/user/updateUserInfo", "token", user.getString("token"), "gender", "2");
        return user;
    }

    /** Types into the EnterTextAc the screen opened, confirms, and hands the result back. */
    private static void enterText(Activity from, String text, String count) {
        // The request is peeked before next takes it, so the result can be delivered for that same
        // request.
        Intent request = shadowOf(from).peekNextStartedActivity();
        Activity enter = next(from);
        ((EditText) enter.findViewById(R.id.count_edittext_content)).setText(text);
        assertEquals(count, text(enter, R.id.count_edittext_count));
        enter.findViewById(ViewIds.title_layout_menu).performClick();
        // The edit screen's result code and intent are handed back by hand, since Robolectric does
        // not deliver results between these activities.
        shadowOf(from).receiveResult(request, shadowOf(enter).getResultCode(), shadowOf(enter).getResultIntent());
    }


    /** Picks an entry of the list dialog on top. */
    private static void choose(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is clicked by its index in the dialog's items.
        shadowOf(dialog).clickOnItem(java.util.Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the text in the dialog fragments the screen shows. */
    private static void tapInDialogs(FragmentActivity activity, String text) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Dialog fragments draw in their own window, so their decor view is searched; other
            // fragments by their own view.
            View root = f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
            View v = root == null ? null : find(root, text);
            if (v != null) {
                // Only the first match, in fragment order, is tapped.
                Rooms.tap(v);
                return;
            }
        }
        // Fails the test when no fragment shows the text.
        throw new AssertionError("no " + text);
    }

    private static ActivityController<? extends Activity> open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Builds and sets up the next started activity from the class named in its intent.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view of that class under root, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        // Depth-first, the root itself checked first.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
