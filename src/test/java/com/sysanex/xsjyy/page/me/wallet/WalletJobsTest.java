package com.sysanex.xsjyy.page.me.wallet;

import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.common.Users;
import com.sysanex.xsjyy.page.home.HomeJobsTest;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;
import com.sysanex.xsjyy.page.me.wallet.recharge.PayTypeView;
import com.sysanex.xsjyy.view.recharge.RechargeMoneyList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Wallet jobs from the me tab: recharge (47). */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /** The me tab, from the splash with the stored token. */
    public static MainActivity meTab() {
        MainActivity main = HomeJobsTest.openMain();
        ((ViewGroup) main.findViewById(R.id.main_bottom_nav)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps the view and returns the screen that it opened. */
    public static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Waits until the view shows the text. */
    public static void shows(Activity screen, int id, String text) {
        waitFor(() -> text.equals(((TextView) screen.findViewById(id)).getText().toString()));
    }

    public static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The wallet as the server keeps it for the logged-in user. */
    public static JSONObject wallet() {
        return Users.call("/api/user/getWalletInfo", "token", Users.me().getString("token")).getJSONObject("body");
    }

    @Test
    public void job47RechargeIsUnpaidUntilTheCashierPays() {
        MainJobsTest.logIn("充值用户");
        MainActivity main = meTab();
        Activity wallet = open(main, R.id.me_set_my_wallet);
        shows(wallet, R.id.tv_coin, "0");

        Activity recharge = open(wallet, R.id.tv_recharge);
        RechargeMoneyList products = recharge.findViewById(R.id.recharge_money_list);
        PayTypeView payTypes = recharge.findViewById(R.id.recharge_pay_way);
        waitFor(() -> products.getChosen() != null && payTypes.getCheckedPayType() != null);
        assertEquals("alipay", payTypes.getCheckedPayType());
        assertEquals(60, products.getChosen().getCoin());
        recharge.findViewById(R.id.recharge_now).performClick();
        toast("支付失败");
        assertEquals(0, wallet().getIntValue("coin"));

        PaidCashier.paying = true;
        try {
            recharge.findViewById(R.id.recharge_now).performClick();
            toast("支付成功");
        } finally {
            PaidCashier.paying = false;
        }
        assertTrue(recharge.isFinishing());
        shows(open(main, R.id.me_set_my_wallet), R.id.tv_coin, "60");
    }
}
