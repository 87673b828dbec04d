/*
 * Drives the mall from the me tab in Robolectric, end to end. It logs in a new user, sets a pay
 * password and grants 500 coins on the backend. A purchase that cannot be afforded fails, and one
 * that can leaves 200 coins. The mall then opens the my-cars screen, where clicking the row wears
 * or takes off the car, which is checked on the server, and the play button opens an animation
 * preview.
 */
package com.sysanex.xsjyy.page.me.mall;

import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static com.sysanex.xsjyy.page.me.wallet.WalletJobsTest.meTab;
import static com.sysanex.xsjyy.page.me.wallet.WalletJobsTest.open;
import static com.sysanex.xsjyy.page.me.wallet.WalletJobsTest.shows;
import static com.sysanex.xsjyy.page.me.wallet.WalletJobsTest.toast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.hapin.xiaoshijie.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.sysanex.xsjyy.page.common.Users;
import com.sysanex.xsjyy.page.home.HomeJobsTest;
import com.sysanex.xsjyy.page.main.MainJobsTest;
import com.sysanex.xsjyy.page.me.wallet.WalletJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.backend.Wallets;

/** The mall from the me tab: buy a car, wear and take it off, preview its animation. */
@RunWith(RobolectricTestRunner.class)
public class MallJobTest {

    /** The list item (its "container") showing the name. */
    private static View item(Activity screen, String name) {
        // A one-element array lets the polled lambda hand back the matched view, because locals
        // captured by a lambda must be effectively final.
        View[] found = new View[1];
        waitFor(() -> (found[0] = HomeJobsTest.find(screen.getWindow().getDecorView(), name)) != null);
        View v = found[0];
        // Climbs from the matched text view to the row whose id is container; this assumes such an
        // ancestor exists.
        while (v.getId() != R.id.container) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Reads the worn decoration from the server's user info, so wearing is verified on the backend
     * rather than in the UI.
     */
    private static String decorate() {
        return Users.call("/api/user/getUserInfo", "token", Users.me().getString("token")).getJSONObject("body").getString("decorate");
    }

    @Test
    public void buyWearTakeOffAndPreviewACar() {
        String phone = MainJobsTest.logIn("商城用户");
        WalletJobsTest.payPassword(phone, "123456");
        Wallets.grant(Users.me().getString("uid"), 500, 0);
        Activity mall = open(meTab(), R.id.me_set_decoration_mall);
        shows(mall, R.id.tv_coin, "500");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the list loads a moment after it shows

        // The first car fails with the insufficient-coins toast; the second costs 300, since
        // confirming it drops 500 to 200.
        item(mall, "白色马车").performClick();
        mall.findViewById(R.id.tv_submit).performClick();
        toast("金币不足，请先充值~");
        item(mall, "红色跑车").performClick();
        mall.findViewById(R.id.tv_submit).performClick();
        // Lets the confirm dialog lay out before its ok button is clicked.
        ShadowLooper.idleMainLooper();
        mall.findViewById(R.id.base_dialog_ok).performClick();
        toast("购买成功");
        shows(mall, R.id.tv_coin, "200");

        // the mall opens my cars
        waitFor(() -> shadowOf(mall).peekNextStartedActivity() != null);
        Activity mine = next(mall);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View car = item(mine, "红色跑车");
        car.performClick();
        // The null check comes first because decorate may be absent before anything is worn; one
        // click wears and the next takes off.
        waitFor(() -> decorate() != null && decorate().contains("car1"));
        item(mine, "红色跑车").performClick();
        waitFor(() -> !decorate().contains("car1"));

        item(mine, "红色跑车").findViewById(R.id.item_play_anim).performClick();
        Activity preview = next(mine);
        // The player is taken as the first child of the preview's content view.
        SVGAImageView player = (SVGAImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(player::isAnimating);
        assertFalse(preview.isFinishing());
        // After taking the car off, the row's wear tag must not be visible.
        assertTrue(item(mine, "红色跑车").findViewById(R.id.tv_wear_tag).getVisibility() != View.VISIBLE);
    }
}
