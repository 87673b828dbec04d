/*
 * Runs each account flow from the splash screen through the real login and register activities
 * against the backend, reading SMS codes from the backend and judging results by toasts, started
 * activities and the cached user. The helpers build on each other: fromStart reaches the login
 * screen, openLogin also grants permissions and accepts the agreement, registerPage and register
 * go through the register page, and sendCode, fillAndSubmit and logIn type into fields and tap.
 * Toasts are reset before each request, so a wait is met only by the answer to that request.
 * weChatLogIn is public and serves other test classes that need an account without a phone.
 */
package com.sysanex.xsjyy.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbevo.scaffold.ViewIds;
import com.galbevo.scaffold.page.common.PermissionAc;
import com.galbevo.scaffold.page.common.WebAc;
import com.hapin.xiaoshijie.R;
import com.netease.nimlib.standin.ImServer;
import com.sysanex.xsjyy.TestSupport;
import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.page.AuthAc;
import com.sysanex.xsjyy.page.common.Users;
import com.sysanex.xsjyy.page.discovery.post.PlazaJobsTest;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import standin.backend.Backend;

/** The account jobs, each from the app's start: agreement, register, log in, WeChat, reset password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * One counter for the whole class, so no two tests register the same number. Its start is
     * 13800000000 plus a block of 1000 chosen from nanoTime: with nanoTime % 100000 = 42 it starts
     * at 13800042000, and the first phone handed out is 13800042001.
     */
    private static final AtomicLong PHONES = new AtomicLong(13800000000L + System.nanoTime() % 100000 * 1000);
    /**
     * The permissions the app asks for at its start; granting all of them lets the start skip the
     * permission screen.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};

    private Backend backend;

    @Before
    public void setUp() {
        // A backend per test; sendCode reads the SMS codes it sent from here.
        backend = TestSupport.backend();
    }

    @Test
    public void agreementShowsOnFirstRunAndItsLinksOpenThePages() {
        // No permissions are granted yet, so the login screen first asks for them through
        // PermissionAc.
        LoginActivity login = fromStart();
        // the permission screen comes first; the user grants
        Intent ask = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(PermissionAc.class.getName(), ask.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Robolectric does not deliver activity results on its own, so the permission screen's
        // answer is handed back by hand; only after it does the agreement dialog come up.
        shadowOf(login).receiveResult(ask, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        TextView ok = login.findViewById(ViewIds.base_dialog_ok);
        assertEquals("同意", ok.getText().toString());
        // The agreement text is the first child of the dialog layout two levels above the ok
        // button.
        TextView hint = (TextView) ((ViewGroup) ok.getParent().getParent()).getChildAt(0);
        Spanned text = (Spanned) hint.getText();
        // The two clickable spans are expected in text order: the user agreement first, then the
        // privacy policy.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[0].onClick(hint);
        assertEquals("http://www.vendor.example/product/voice/agreement.html", loadedUrl(login));
        links[1].onClick(hint);
        assertEquals("http://www.vendor.example/product/voice/privacypolicy.html", loadedUrl(login));

        // Accepting stores the consent and removes the dialog, and a later start shows no dialog.
        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.getAgreementAndPolicyAgreend());
        assertNull(login.findViewById(ViewIds.base_dialog_ok));
        // not again on the next start
        assertNull(fromStart().findViewById(ViewIds.base_dialog_ok));
    }

    @Test
    public void decliningTheAgreementClosesTheApp() {
        // Granting first skips the permission screen, so the dialog is up as soon as the login
        // screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LoginActivity login = fromStart();
        login.findViewById(ViewIds.base_dialog_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Declining finishes the login screen and stores no consent.
        assertTrue(login.isFinishing());
        assertFalse(PreferenceManager.getAgreementAndPolicyAgreend());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        String phone = newPhone();
        LoginActivity login = openLogin();
        register(login, phone, "secret1");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // A successful login starts the main screen, finishes the login screen and logs the same
        // account into IM.
        logIn(login, phone, "secret1");
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(ImServer.get().account());
        assertEquals(UserInfoCache.getInstance().getAccount(), ImServer.get().account());
    }

    @Test
    public void registerRefusesABadCode() {
        String phone = newPhone();
        RegisterActivity page = registerPage(openLogin());
        // The wrong code is picked to differ from the one really sent: 000000, unless that happens
        // to be the real code, then 111111.
        String wrong = sendCode(page, phone).equals("000000") ? "111111" : "000000";
        type(page, R.id.register_code, wrong);
        type(page, R.id.register_password, "secret1");
        page.findViewById(R.id.register).performClick();
        // The server's refusal comes back asynchronously, so the test waits for the toast; the
        // page must stay open.
        TestSupport.waitFor(() -> "短信验证码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsTheAppsCheck() {
        String phone = newPhone();
        LoginActivity login = openLogin();
        register(login, phone, "secret1");

        // An empty phone and an empty password are caught by the app itself, so their toasts are
        // already there when logIn's wait ends.
        logIn(login, "", "secret1");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        logIn(login, phone, "");
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        // A wrong password does reach the server: its message is shown, no activity is started and
        // no token is kept.
        logIn(login, phone, "secret2");
        TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserInfoCache.getInstance().getToken());
    }

    /** WeChat's answer (a code, the WeChat user) logs in an account with no phone; the same WeChat user gets it again. */
    @Test
    public void weChatAnswerLogsInAnAccountWithNoPhone() {
        // nanoTime makes the WeChat code new on each run, so the first login creates an account.
        String code = "wx" + System.nanoTime();
        LoginActivity login = weChatLogIn(code);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        String uid = UserInfoCache.getInstance().getUserInfo().getUid();
        assertEquals(UserInfoCache.getInstance().getAccount(), ImServer.get().account());
        // The server's own profile for this account has no phone.
        assertNull(Users.call("/api/user/getUserInfo", "token", UserInfoCache.getInstance().getToken())
                .getJSONObject("body").getString("phone"));

        // A second login with the same code yields the same uid, so the existing account is found,
        // not a new one made.
        weChatLogIn(code);
        assertEquals(uid, UserInfoCache.getInstance().getUserInfo().getUid());
    }

    /** From the app's start: the WeChat button (no WeChat here, the app says so), then WeChat's auth answer with the code. */
    public static LoginActivity weChatLogIn(String code) {
        // Makes sure the backend is up for callers from other test classes.
        TestSupport.backend();
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_wx).performClick();
        // With no WeChat app present, the button only toasts; the login then goes on from the
        // simulated auth answer built below.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // The state "login" marks the answer as one for a login request.
        resp.state = "login";
        PlazaJobsTest.wechatAnswers(resp);
        // The login screen finishes only after the backend has answered.
        TestSupport.waitFor(login::isFinishing);
        return login;
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        String phone = newPhone();
        LoginActivity login = openLogin();
        register(login, phone, "secret1");

        login.findViewById(R.id.login_forget_password).performClick();
        RegisterActivity page = (RegisterActivity) TestSupport.next(login);
        assertEquals(RegisterActivity.FIND_PASSWORD, page.getIntent().getIntExtra("type", -1));
        fillAndSubmit(page, phone, "secret2");
        TestSupport.waitFor(page::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        logIn(login, phone, "secret1");
        TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, phone, "secret2");
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** App start: the splash routes to the login screen. */
    private static LoginActivity fromStart() {
        AuthAc splash = Robolectric.buildActivity(AuthAc.class).setup().get();
        // Idling the main looper for 2 seconds lets the splash's delayed routing run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return (LoginActivity) TestSupport.next(splash);
    }

    /** The login screen as a user reaches it: permissions granted, the agreement accepted. */
    private static LoginActivity openLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LoginActivity login = fromStart();
        TextView ok = login.findViewById(ViewIds.base_dialog_ok);
        // The agreement dialog appears only until it is accepted once, so on later starts there is
        // no button to tap.
        if (ok != null) {
            ok.performClick();
            ShadowLooper.idleMainLooper();
        }
        return login;
    }

    private static RegisterActivity registerPage(LoginActivity login) {
        login.findViewById(R.id.login_register).performClick();
        return (RegisterActivity) TestSupport.next(login);
    }

    /** Registers through the register page opened from the login screen. */
    private void register(LoginActivity login, String phone, String password) {
        RegisterActivity page = registerPage(login);
        // The same RegisterActivity serves registering and resetting the password, told apart by
        // its "type" extra.
        assertEquals(RegisterActivity.REGISTER, page.getIntent().getIntExtra("type", -1));
        fillAndSubmit(page, phone, password);
        // The page finishes only when the server accepts, so this wait also waits for the request.
        TestSupport.waitFor(page::isFinishing);
    }

    /** Phone, then the SMS code the phone received, then code and password. */
    private void fillAndSubmit(RegisterActivity page, String phone, String password) {
        // sendCode runs first, because the code exists only once the backend has sent it.
        type(page, R.id.register_code, sendCode(page, phone));
        type(page, R.id.register_password, password);
        page.findViewById(R.id.register).performClick();
    }

    /** Types the phone, asks for the code and reads it off the phone once the app says it was sent. */
    private String sendCode(RegisterActivity page, String phone) {
        // Clears earlier toasts so the wait below is met only by this request's confirmation.
        ShadowToast.reset();
        type(page, R.id.register_account, phone);
        page.findViewById(R.id.register_get_code).performClick();
        TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return backend.smsCode(phone);
    }

    /** Types into the login screen and taps log in; waits for the answer when one is due. */
    private static void logIn(LoginActivity login, String phone, String password) {
        ShadowToast.reset();
        type(login, R.id.login_account, phone);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login).performClick();
        // Any toast ends the wait: an app-side check toasts at once, a server answer later, and a
        // successful login also toasts.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        // Idling lets the field's listeners run before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** The page a link opened: WebAc, showing the given URL. */
    private static String loadedUrl(Activity from) {
        Activity web = TestSupport.next(from);
        assertNotNull(web);
        assertEquals(WebAc.class, web.getClass());
        WebView view = web.findViewById(ViewIds.web_content);
        // Robolectric's WebView shadow records the last URL the view was asked to load.
        return shadowOf(view).getLastLoadedUrl();
    }

    private static String newPhone() {
        // Each call returns one more than the last number handed out in this run.
        return String.valueOf(PHONES.incrementAndGet());
    }
}
