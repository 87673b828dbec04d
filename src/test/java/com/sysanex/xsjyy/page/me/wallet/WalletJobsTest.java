/*
 * Runs the wallet jobs of the me tab through the real screens against the test backend: coin
 * recharge with and without payment, the web payment channel, diamond-to-coin exchange,
 * withdrawal, bill lists and the guild wallet. Each test logs in a new user and seeds balances,
 * channels and pay passwords with direct API calls. It then taps through the screens with open and
 * checks the results both on screen and with wallet(), which reads the server's own figures.
 * meTab, open and toast are public static and are reused by the pay-bind tests. Shared switches
 * such as PaidCashier.paying and the offered payment channels are reset in finally blocks, so one
 * test's setting does not carry into the next.
 */
package com.sysanex.xsjyy.page.me.wallet;

import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.galbevo.scaffold.http.HttpClient;
import com.galbevo.scaffold.http.HttpConfig;
import com.sysanex.xsjyy.data.recharge.OrderIdBean;
import com.sysanex.xsjyy.data.recharge.RechargeRepository;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.page.common.Users;
import com.sysanex.xsjyy.page.home.HomeJobsTest;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;
import com.sysanex.xsjyy.view.room.PasswordVerificationFrag;
import com.sysanex.xsjyy.page.me.MeJobsTest;
import com.sysanex.xsjyy.page.me.wallet.recharge.PayTypeView;
import com.sysanex.xsjyy.view.recharge.RechargeMoneyList;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import standin.backend.RoomExtras;
import standin.backend.Wallets;

/** Wallet jobs from the me tab: recharge, exchange, withdraw, bills, guild wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /** The me tab, from the splash with the stored token. */
    public static MainActivity meTab() {
        MainActivity main = HomeJobsTest.openMain();
        ((ViewGroup) main.findViewById(R.id.main_bottom_nav)).getChildAt(3).performClick();
        // The fourth child of the bottom bar is the me tab; idling the main looper lets the tab
        // switch settle before the caller looks up its views.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps the view and returns the screen that it opened. */
    public static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        // The click may start the next screen only after a server answer, so this waits until an
        // intent is queued before handing over to next.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Waits until the view shows the text. */
    public static void shows(Activity screen, int id, String text) {
        // Polls until the text matches exactly, so a value that is still loading keeps the wait
        // going instead of failing at once.
        waitFor(() -> text.equals(((TextView) screen.findViewById(id)).getText().toString()));
    }

    public static void toast(String text) {
        // Only the latest toast is compared, so a toast replaced by a later one before this polls
        // is never seen; callers wait for each expected toast before acting again.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The wallet as the server keeps it for the logged-in user. */
    public static JSONObject wallet() {
        // Asks the server, not the screen, so assertions on it hold even while the UI has not
        // refreshed.
        return Users.call("/api/user/getWalletInfo", "token", Users.me().getString("token")).getJSONObject("body");
    }

    /** Sets the pay password as the user's phone does: an SMS code, then setPayPassword. */
    public static void payPassword(String phone, String password) {
        // The SMS of type paypass is requested first so the backend holds a code for the phone;
        // that code is read back and sent with the password.
        Users.call("/api/service/sendSms", "phone", phone, "type", "paypass");
        Users.call("/api/password/setPayPassword", "token", Users.me().getString("token"), "password", password,
                "phone", phone, "code", Backend.start().smsCode(phone));
    }

    /** Types the password into the app's 6-digit password pad on the screen. */
    public static void typePayPassword(FragmentActivity screen, String password) {
        // A one-element array carries the found pad out of the lambda, which can only capture
        // effectively final locals.
        PasswordVerificationFrag[] pad = new PasswordVerificationFrag[1];
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // Only a resumed pad that is not being removed counts, so a pad dismissed after an
                // earlier wrong attempt is skipped; if several match, the last one in the list
                // wins.
                if (f instanceof PasswordVerificationFrag && f.isResumed() && !f.isRemoving()) {
                    pad[0] = (PasswordVerificationFrag) f;
                }
            }
            return pad[0] != null;
        });
        // All six digits go in with one setText, and idling the main looper then lets the pad act
        // on the full input.
        MeJobsTest.first(pad[0].getView(), EditText.class).setText(password);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rechargeIsUnpaidUntilTheCashierPays() {
        MainJobsTest.logIn("充值用户");
        MainActivity main = meTab();
        Activity wallet = open(main, R.id.me_set_my_wallet);
        // A new user starts with 0 coins.
        shows(wallet, R.id.tv_coin, "0");

        Activity recharge = open(wallet, R.id.tv_recharge);
        RechargeMoneyList products = recharge.findViewById(R.id.recharge_money_list);
        PayTypeView payTypes = recharge.findViewById(R.id.recharge_pay_way);
        // the server's products replace the list's built-in ones, the first (60 coins) chosen
        waitFor(() -> products.getChosen() != null && products.getChosen().getCoin() == 60 && payTypes.getCheckedPayType() != null);
        // With no other channel offered, alipay is the checked default.
        assertEquals("alipay", payTypes.getCheckedPayType());
        recharge.findViewById(R.id.recharge_now).performClick();
        // paying is off, so the real PayTask answers unpaid, the app shows its failure toast and
        // the server balance stays 0.
        toast("支付失败");
        assertEquals(0, wallet().getIntValue("coin"));

        // Index 2 is the third product row, the 980-coin one, and its content area is the part
        // that takes the tap.
        products.getChildAt(2).findViewById(R.id.recharge_money_item_content).performClick();
        assertEquals(980, products.getChosen().getCoin());
        PaidCashier.paying = true;
        // The finally block switches the cashier back even if the toast never comes, so later
        // payments in the run stay unpaid.
        try {
            recharge.findViewById(R.id.recharge_now).performClick();
            toast("支付成功");
        } finally {
            PaidCashier.paying = false;
        }
        // A paid recharge closes the recharge screen.
        assertTrue(recharge.isFinishing());
        // The wallet is reopened from the me tab so its coin count is read fresh; only the paid
        // 980 counts, because the unpaid 60-coin attempt added nothing.
        shows(open(main, R.id.me_set_my_wallet), R.id.tv_coin, "980");

        // 98 yuan paid today reach the server's daily limit: the next recharge is refused
        Activity again = open(wallet, R.id.tv_recharge);
        // The new recharge screen is awaited until its first product r6 is chosen and a pay type
        // is checked, so the tap sends a real order for the server to refuse.
        waitFor(() -> "r6".equals(((RechargeMoneyList) again.findViewById(R.id.recharge_money_list)).getChosen().getProduct_id())
                && ((PayTypeView) again.findViewById(R.id.recharge_pay_way)).getCheckedPayType() != null);
        again.findViewById(R.id.recharge_now).performClick();
        toast("你已超过当日充值限额，请联系客服进行充值");
    }

    @Test
    public void alipayH5PageOfferedByTheOperatorLeavesTheOrderUnpaid() {
        MainJobsTest.logIn("网页充值用户");
        // Offers the web channel on the server for this test only; the finally block withdraws it
        // again with null.
        Wallets.offerChannel("alipay_h5", "支付宝网页支付");
        try {
            Activity recharge = open(open(meTab(), R.id.me_set_my_wallet), R.id.tv_recharge);
            PayTypeView payTypes = recharge.findViewById(R.id.recharge_pay_way);
            waitFor(() -> "r6".equals(((RechargeMoneyList) recharge.findViewById(R.id.recharge_money_list)).getChosen().getProduct_id())
                    && payTypes.getCheckedPayType() != null);
            // With the web channel offered, it is the checked one, and the order goes through it.
            assertEquals("alipay_h5", payTypes.getCheckedPayType());
            recharge.findViewById(R.id.recharge_now).performClick();
            waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
            // The order opens a browser with ACTION_VIEW on the server's H5 protocol path instead
            // of the SDK cashier, and the recharge screen stays open.
            Intent browser = shadowOf(recharge).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("/api/v2/pay/getAlipayH5Protocol", browser.getData().getPath());
            assertFalse(recharge.isFinishing());
            // Nothing was paid, so the screen's amount and the server's coins are both 0.
            shows(recharge, R.id.recharge_money, "0");
            assertEquals(0, wallet().getIntValue("coin"));
        } finally {
            Wallets.offerChannel("alipay_h5", null);
        }
    }

    @Test
    public void exchangeDiamondsForCoinsWithThePayPassword() {
        String phone = MainJobsTest.logIn("兑换用户");
        // The pay password and the diamonds are seeded through the API; the third argument of
        // grant is the diamond count, as the 500 shown next confirms.
        payPassword(phone, "135790");
        Wallets.grant(Users.me().getString("uid"), 0, 500);
        MainActivity main = meTab();
        FragmentActivity exchange = (FragmentActivity) open(open(main, R.id.me_set_my_wallet), R.id.tv_exchange);
        shows(exchange, R.id.tv_my_diamond, "500");
        ((EditText) exchange.findViewById(R.id.et_ex_diamond)).setText("200");
        // 200 diamonds convert to 20 coins, one coin for every ten diamonds.
        shows(exchange, R.id.tv_can_ex_coin, "20");

        exchange.findViewById(R.id.tv_exchange).performClick();
        // A wrong password is refused with the error toast, and the 500 diamonds stay untouched on
        // the server.
        typePayPassword(exchange, "000000");
        toast("支付密码错误");
        assertEquals(500, wallet().getIntValue("diamond"));

        exchange.findViewById(R.id.tv_exchange).performClick();
        typePayPassword(exchange, "135790");
        toast("兑换成功");
        // The right password exchanges them: 500 - 200 leaves 300 diamonds, and the server now
        // holds 20 coins.
        shows(exchange, R.id.tv_my_diamond, "300");
        assertEquals(20, wallet().getIntValue("coin"));
    }

    @Test
    public void guildExchangesItsDiamondsAndShowsTheBill() {
        String phone = MainJobsTest.logIn("兑换公会长");
        payPassword(phone, "112233");
        RoomExtras.makeGuild(Backend.start(), Users.me().getString("uid"));
        Wallets.grantGuild(Users.me().getString("uid"), 0, 800);
        MainActivity main = meTab();
        // The guild wallet entry on the me tab shows only once the tab has loaded the new guild,
        // hence the wait before tapping it.
        waitFor(() -> main.findViewById(R.id.me_set_gonghui_wallet).isShown());
        Activity guild = open(main, R.id.me_set_gonghui_wallet);
        FragmentActivity exchange = (FragmentActivity) open(guild, R.id.tv_exchange);
        shows(exchange, R.id.tv_my_diamond, "800");
        ((EditText) exchange.findViewById(R.id.et_ex_diamond)).setText("500");
        exchange.findViewById(R.id.tv_exchange).performClick();
        typePayPassword(exchange, "112233");
        toast("兑换成功");
        shows(exchange, R.id.tv_my_diamond, "300");

        Activity bills = open(guild, R.id.tv_withdraw);   // in the guild wallet: the guild's bills
        // The exchange tab lists the 500-diamond exchange as 50 coins with -500; the one-second
        // idle lets the tab's delayed load run.
        HomeJobsTest.find(bills.findViewById(R.id.tab_layout), "兑换").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> HomeJobsTest.find(bills.getWindow().getDecorView(), "兑换金币50") != null);
        assertTrue(HomeJobsTest.find(bills.getWindow().getDecorView(), "-500") != null);
    }

    @Test
    public void withdrawToTheBoundAlipayAccountShowsInTheWithdrawBills() {
        String phone = MainJobsTest.logIn("提现用户");
        payPassword(phone, "246802");
        String token = Users.me().getString("token");
        Users.call("/api/user/bindAlipaySendSms", "token", token);
        Users.call("/api/user/bindAlipayAccount", "token", token, "account", "payee@example.com", "name", "张三",
                "code", Backend.start().smsCode(phone));
        Wallets.grant(Users.me().getString("uid"), 0, 1500);
        MainActivity main = meTab();
        FragmentActivity withdraw = (FragmentActivity) open(open(main, R.id.me_set_my_wallet), R.id.tv_withdraw);
        // Binding through the API beforehand hides the bind panel on the withdraw screen.
        assertEquals(View.GONE, withdraw.findViewById(R.id.bind_alipay_panel).getVisibility());
        shows(withdraw, R.id.tv_my_diamond, "1500");
        WithdrawProductList tiers = withdraw.findViewById(R.id.withdraw_money_list);
        waitFor(() -> tiers.getChosen() != null);
        // With 1500 diamonds, the chosen tier is the 1000-diamond one.
        assertEquals(1000, tiers.getChosen().getDiamond());

        // Logging must be on before the tap so that the withdraw request's line reaches ShadowLog.
        logRequestLines();
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        typePayPassword(withdraw, "246802");
        toast("提现成功");
        // the password goes in the body, not in the URL that logs and proxies keep
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("/api/withdrawal/deal")));
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("246802")));
        // 1500 - 1000 leaves 500 diamonds.
        shows(withdraw, R.id.tv_my_diamond, "500");

        Activity bills = open(withdraw, R.id.withdraw_bill_record);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the list loads a moment after it shows
        // The 1000-diamond withdrawal shows on the bill as 10.0 yuan with -1000.
        waitFor(() -> HomeJobsTest.find(bills.getWindow().getDecorView(), "提现人民币10.0") != null);
        assertTrue(HomeJobsTest.find(bills.getWindow().getDecorView(), "-1000") != null);
    }

    /** Turns on the app's HTTP client log, which has a line with the method and URL of each request. */
    private static void logRequestLines() {
        try {
            // Both are static fields of ApiRequest, read with null as the instance.
            Field config = ApiRequest.class.getDeclaredField("config");
            Field client = ApiRequest.class.getDeclaredField("client");
            // The config is switched to debug and then handed to the client again, so the client
            // uses the changed config.
            config.setAccessible(true);
            client.setAccessible(true);
            ((HttpConfig) config.get(null)).setDebug(true);
            ((HttpClient) client.get(null)).setConfig((HttpConfig) config.get(null));
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once instead of silently leaving
            // logging off.
            throw new AssertionError(e);
        }
    }

    @Test
    public void billListsShowWhatWasDoneFromTheChosenStartDate() {
        MainJobsTest.logIn("账单用户");
        // a recharge of 300 coins, paid at the cashier
        AtomicReference<Object> answer = new AtomicReference<>();
        // The recharge goes through the repositories rather than the screens: create an order for
        // product r30, fetch its pay string with the signed order id, then pay it through
        // PaidCashier.
        RechargeRepository.getInstance().createOrder("r30", "alipay", HomeJobsTest.objectCallback(answer));
        waitFor(() -> answer.get() != null);
        // getAndSet(null) takes the order and clears the holder, so the next wait is for the
        // pay-string answer and not for the order that is still there.
        RechargeRepository.getInstance().getPayProtocol(((OrderIdBean) answer.getAndSet(null)).getOrder_id_sign(), HomeJobsTest.objectCallback(answer));
        waitFor(() -> answer.get() != null);
        PaidCashier.paying = true;
        try {
            // The shadow's payV2 never uses the real PayTask's state, so a PayTask built with null
            // is enough to reach it.
            new PayTask(null).payV2((String) answer.get(), true);
        } finally {
            PaidCashier.paying = false;
        }
        // two roses to a friend
        JSONObject friend = Users.create(Backend.start(), "收礼好友");
        // Two of gift 1 go to the new friend through the API, so they appear under the sent-gifts
        // tab.
        Users.call("/api/v2/gift/givingGift", "token", Users.me().getString("token"), "gift_id", "1", "num", "2",
                "receivers", "[{\"accid\":\"" + friend.getString("accid") + "\",\"mic\":\"1\"}]");

        Activity bills = open(meTab(), R.id.me_set_my_bill);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the list loads a moment after it shows
        View screen = bills.getWindow().getDecorView();
        waitFor(() -> HomeJobsTest.find(screen, "充值金币300") != null);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        // A start date of tomorrow leaves today's recharge out of range, so its row must
        // disappear; a start date of today brings it back.
        startDate(bills, day);
        waitFor(() -> HomeJobsTest.find(screen, "充值金币300") == null);
        startDate(bills, Calendar.getInstance());
        waitFor(() -> HomeJobsTest.find(screen, "充值金币300") != null);

        HomeJobsTest.find(bills.findViewById(R.id.tab_layout), "送出礼物").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> HomeJobsTest.find(screen, "收礼人：收礼好友") != null);
        // The row also shows the count of two.
        assertTrue(HomeJobsTest.find(screen, "×2") != null);
    }

    @Test
    public void guildWalletRechargesAUserByNumber() {
        MainJobsTest.logIn("公会长");
        RoomExtras.makeGuild(Backend.start(), Users.me().getString("uid"));
        // The guild gets 1000 coins and 0 diamonds.
        Wallets.grantGuild(Users.me().getString("uid"), 1000, 0);
        JSONObject member = Users.create(Backend.start(), "公会成员");
        MainActivity main = meTab();
        waitFor(() -> main.findViewById(R.id.me_set_gonghui_wallet).isShown());
        Activity guild = open(main, R.id.me_set_gonghui_wallet);
        shows(guild, R.id.tv_coin, "1000");

        Activity recharge = open(guild, R.id.tv_recharge);
        RechargeMoneyList products = recharge.findViewById(R.id.gonghui_recharge_money_list);
        waitFor(() -> products.getChosen() != null && "r6".equals(products.getChosen().getProduct_id()));
        shows(recharge, R.id.gonghui_recharge_money, "1000");
        ((EditText) recharge.findViewById(R.id.gonghui_recharge_account)).setText(member.getString("number"));
        // The member is found by the number the server gave them, and the chosen r6 product sends
        // 60 coins.
        recharge.findViewById(R.id.gonghui_recharge_now).performClick();
        waitFor(recharge::isFinishing);
        toast("充值成功");
        // The member's own wallet, read with the member's token, holds the 60 coins.
        assertEquals(60, Users.call("/api/user/getWalletInfo", "token", member.getString("token"))
                .getJSONObject("body").getIntValue("coin"));

        // The guild wallet is reopened to read its updated balance: 1000 - 60 = 940.
        guild = open(main, R.id.me_set_gonghui_wallet);
        shows(guild, R.id.tv_coin, "940");
        Activity bills = open(guild, R.id.tv_withdraw);   // in the guild wallet: the guild's bills
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The guild's bill names the member and the 60-coin top-up.
        waitFor(() -> HomeJobsTest.find(bills.getWindow().getDecorView(), "公会成员(充值60)") != null);
    }

    private static void startDate(Activity bills, Calendar day) {
        // The calendar button opens a DatePickerDialog, taken here as the latest dialog. Calendar
        // and DatePickerDialog both count months from zero, so the month passes through unchanged;
        // after confirming, a one-second idle lets the list reload.
        bills.findViewById(R.id.iv_to_calender).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
