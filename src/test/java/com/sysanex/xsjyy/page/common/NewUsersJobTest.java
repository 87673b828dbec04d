/*
 * Opens the newest-users screen directly and checks that two just-created users head the list,
 * newest first, while the logged-in user is absent. Talk buttons start hidden; tapping a row
 * reveals that row's button only. Tapping the button starts the chat activity addressed to that
 * user's accid from the login answer.
 */
package com.sysanex.xsjyy.page.common;

import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.hapin.xiaoshijie.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.sysanex.xsjyy.TestSupport;
import com.sysanex.xsjyy.page.discovery.GreenerSpaceAc;
import com.sysanex.xsjyy.page.main.MainJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.backend.Backend;

/** The newest users, and a chat with one of them. Nothing in the app opens this screen. */
@RunWith(RobolectricTestRunner.class)
public class NewUsersJobTest {

    @Test
    public void newestUsersFirstAndChatWithOne() {
        Backend backend = TestSupport.backend();
        MainJobsTest.logIn("Newcomer");
        JSONObject older = Users.create(backend, "Older");
        Users.create(backend, "Newest");

        GreenerSpaceAc screen = Robolectric.buildActivity(GreenerSpaceAc.class,
                new Intent(RuntimeEnvironment.getApplication(), GreenerSpaceAc.class)).setup().get();
        ViewGroup list = screen.findViewById(R.id.greener_space_list);
        // The list may also hold users from other tests, so the wait is for at least two rows and
        // only the first two are compared.
        waitFor(() -> Users.texts(list, R.id.greener_item_nick).size() >= 2);
        List<String> nicks = Users.texts(list, R.id.greener_item_nick);
        assertEquals(List.of("Newest", "Older"), nicks.subList(0, 2));
        assertFalse(nicks.contains("Newcomer"));

        // Talk buttons start gone and appear only on the row that was tapped.
        assertEquals(View.GONE, Users.row(list, R.id.greener_item_nick, "Older").findViewById(R.id.greener_item_talk).getVisibility());
        Users.row(list, R.id.greener_item_nick, "Older").performClick();
        waitFor(() -> Users.row(list, R.id.greener_item_nick, "Older").findViewById(R.id.greener_item_talk).isShown());
        assertEquals(View.GONE, Users.row(list, R.id.greener_item_nick, "Newest").findViewById(R.id.greener_item_talk).getVisibility());
        Users.row(list, R.id.greener_item_nick, "Older").findViewById(R.id.greener_item_talk).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the accid field of the user's login answer.
        assertEquals(older.getString("accid"), chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }
}
