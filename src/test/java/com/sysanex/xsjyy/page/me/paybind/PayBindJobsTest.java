/*
 * Drives the pay-account screens of the me tab end to end against the test backend. One test binds
 * an Alipay account from the withdraw screen; the other sets, changes and resets the six-digit pay
 * password. Each test logs in a fresh user, moves between screens with the wallet tests' open
 * helper, and reads SMS codes straight from the backend. Toast checks see only the latest toast,
 * so each expected toast is awaited before the next action can replace it. The last exchange call
 * shows which password the server kept.
 */
package com.sysanex.xsjyy.page.me.paybind;

import static com.sysanex.xsjyy.TestSupport.waitFor;
import static com.sysanex.xsjyy.page.me.wallet.WalletJobsTest.meTab;
import static com.sysanex.xsjyy.page.me.wallet.WalletJobsTest.open;
import static com.sysanex.xsjyy.page.me.wallet.WalletJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.page.common.Users;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.Wallets;

/** Bind an Alipay account; set, change and reset the pay password. */
@RunWith(RobolectricTestRunner.class)
public class PayBindJobsTest {

    /**
     * Fills the EditText with the given id on that screen; the id must name an EditText there, or
     * the cast or the call fails.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void bindAlipayFromTheWithdrawScreen() {
        String phone = MainJobsTest.logIn("绑定用户");
        Users.call("/api/user/realNameAuth", "token", Users.me().getString("token"), "realname", "张三",
                "id_card_no", "310104198503150036");
        MainActivity main = meTab();
        // The bind screen is reached through the wallet, then withdraw, then the bind panel, and
        // each tap returns the screen it started.
        Activity bind = open(open(open(main, R.id.me_set_my_wallet), R.id.tv_withdraw), R.id.bind_alipay_panel);
        assertTrue(bind instanceof BindAlipayActivity);

        // Two submits come before any request: with no account the first validation toast shows,
        // and with an account but no name the second one does.
        bind.findViewById(R.id.bt_bind).performClick();
        toast("请输入支付宝账号");
        type(bind, R.id.input_account, "payee@example.com");
        bind.findViewById(R.id.bt_bind).performClick();
        toast("请输入真实姓名");
        type(bind, R.id.input_name, "张三");
        bind.findViewById(R.id.bt_get_code).performClick();
        // The SMS description names the user's phone once the code request has gone out, so the
        // backend holds a code for that phone when it is read next.
        waitFor(() -> ((TextView) bind.findViewById(R.id.tv_sms_desc)).getText().toString().contains(phone));
        type(bind, R.id.input_code, Backend.start().smsCode(phone));
        bind.findViewById(R.id.bt_bind).performClick();
        waitFor(bind::isFinishing);
        toast("绑定成功");
        // A successful bind must also reach the locally cached user info, not just the server.
        assertTrue(UserInfoCache.getInstance().getUserInfo().isBind_alipay());
    }

    @Test
    public void setChangeAndResetThePayPassword() {
        String phone = MainJobsTest.logIn("密码用户");
        MainActivity main = meTab();
        Activity settings = open(main, R.id.me_set_my);
        // With no pay password yet, set_pay opens the form that sets one, with password,
        // confirmation, phone and SMS code.
        Activity set = open(settings, R.id.set_pay);
        type(set, R.id.input_pay_pwd, "112233");
        type(set, R.id.input_pay_confirm_pwd, "112233");
        type(set, R.id.input_phone, phone);
        set.findViewById(R.id.bt_get_code).performClick();
        toast("验证码已发送");   // the app's answer, before the next one can overtake it
        type(set, R.id.input_code, Backend.start().smsCode(phone));
        set.findViewById(R.id.bt_submit).performClick();
        waitFor(set::isFinishing);
        toast("设置成功");

        // set_pay is tapped again from the same settings screen; now that a password exists, the
        // screen it opens has the edit button that leads to the change form.
        Activity edit = open(open(settings, R.id.set_pay), R.id.iv_edit);
        type(edit, R.id.input_old_pwd, "112233");
        type(edit, R.id.input_new_pwd, "445566");
        type(edit, R.id.input_new_confirm_pwd, "445566");
        edit.findViewById(R.id.bt_submit).performClick();
        waitFor(edit::isFinishing);

        // The reset form is opened from the forgot link of the change form and is recognised by
        // its title, since it has its own phone, code and new-password fields.
        Activity reset = open(edit, R.id.tv_forget_pwd);
        assertEquals("支付密码重置", ((TextView) reset.findViewById(R.id.title_layout_title)).getText().toString());
        type(reset, R.id.input_phone, phone);
        reset.findViewById(R.id.bt_get_code).performClick();
        toast("验证码已发送");   // the app's answer, before the next one can overtake it
        type(reset, R.id.input_code, Backend.start().smsCode(phone));
        type(reset, R.id.input_pay_pwd, "778899");
        reset.findViewById(R.id.bt_submit).performClick();
        waitFor(reset::isFinishing);

        // the server takes the last password
        Wallets.grant(Users.me().getString("uid"), 0, 100);
        // All 100 diamonds granted just before are exchanged with the reset password, 778899, not
        // with 112233 or 445566 from earlier.
        Users.call("/api/user/exchangeCoin", "token", Users.me().getString("token"), "diamond", "100", "password", "778899");
    }
}
