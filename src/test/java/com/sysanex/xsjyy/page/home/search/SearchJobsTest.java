/*
 * Drives the home search screen against the backend. A logged-in user and a second user with a
 * unique nick are created, the app is started from its splash, and the search page is reached
 * through the home search button. Because search and follow answers arrive asynchronously, every
 * check on the result list waits for it to settle before reading rows. The second test fills the
 * history through the search button alone, then checks that it is capped at ten, reordered on
 * repeats, kept across a new screen and cleared on demand.
 */
package com.sysanex.xsjyy.page.home.search;

import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.TestSupport;
import com.sysanex.xsjyy.page.AuthAc;
import com.sysanex.xsjyy.page.common.Users;
import com.sysanex.xsjyy.page.main.MainJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.backend.Backend;

/** Search users from the home screen, follow and unfollow them, the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Test
    public void searchUsersThenFollowAndUnfollow() {
        Backend backend = TestSupport.backend();
        MainJobsTest.logIn("Seeker");
        // nanoTime modulo 100000 makes the nick differ between runs, e.g. "Nick4213", so the
        // search below matches only the user created here.
        String nick = "Nick" + System.nanoTime() % 100000;
        JSONObject other = Users.create(backend, nick);

        Activity splash = Robolectric.buildActivity(AuthAc.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity main = next(splash);
        main.findViewById(R.id.home_search).performClick();
        Activity search = next(main);
        TextView action = search.findViewById(R.id.tv_right_action);
        EditText input = search.findViewById(R.id.et_search);

        // With the field still empty, the button only shows the prompt toast and starts no search.
        action.performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // Searches a part of the nick with "Ni" dropped, so a match on a substring of the nick
        // must be enough.
        input.setText(nick.substring(2));
        // Masking the IME options leaves the action id that the keyboard's enter key sends, so
        // this goes through the editor-action path, not the button.
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);   // the keyboard's key
        ViewGroup results = search.findViewById(R.id.rv_result);
        waitFor(() -> Users.texts(results, R.id.item_nick).contains(nick));
        assertEquals(List.of(nick), Users.texts(results, R.id.item_nick));
        TextView button = Users.row(results, R.id.item_nick, nick).findViewById(R.id.item_action);
        assertEquals("+关注", button.getText().toString());

        button.performClick();
        // The label changes only after the server has answered the follow, hence a wait rather
        // than an assert.
        waitFor(() -> action(results, nick).equals("取消关注"));

        // the number finds the same user, followed as the server now has it
        action.performClick();
        input.setText(other.getString("number"));
        action.performClick();
        waitFor(() -> Users.texts(results, R.id.item_nick).equals(List.of(nick)) && action(results, nick).equals("取消关注"));

        // Unfollowing from the row; a new search by nick afterwards must show the row unfollowed,
        // as the server has it.
        Users.row(results, R.id.item_nick, nick).findViewById(R.id.item_action).performClick();
        waitFor(() -> action(results, nick).equals("+关注"));
        action.performClick();
        input.setText(nick);
        action.performClick();
        waitFor(() -> Users.texts(results, R.id.item_nick).equals(List.of(nick)) && action(results, nick).equals("+关注"));

        // a new search from the keyboard that finds nobody empties the results
        input.setText("zz" + nick);
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        waitFor(() -> Users.texts(results, R.id.item_nick).isEmpty());
    }

    @Test
    public void historyKeepsTheLatestTenAndSurvivesTheScreen() {
        MainJobsTest.logIn("Historian");
        ActivityController<HomeSearchActivity> screen = Robolectric.buildActivity(HomeSearchActivity.class).setup();
        HomeSearchActivity search = screen.get();
        TextView action = search.findViewById(R.id.tv_right_action);
        // Twelve searches are made: k0 to k10, then k3 again. Eleven distinct words exceed the cap
        // of ten, so the oldest, k0, goes, and repeating k3 moves it to the front rather than
        // adding a second entry.
        for (int i = 0; i <= 11; i++) {
            ((EditText) search.findViewById(R.id.et_search)).setText(i == 11 ? "k3" : "k" + i);
            // Each search is followed by a cancel so that the history list is shown again before
            // the next word.
            action.performClick();   // search
            action.performClick();   // cancel, back to the history
        }
        ShadowLooper.idleMainLooper();
        List<String> expected = List.of("k3", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k2", "k1");
        assertEquals(expected, Users.texts(search.findViewById(R.id.rv_history), R.id.tv_word));
        // Destroying the screen before building a new one shows that the history is stored, not
        // only held by the activity.
        screen.pause().stop().destroy();

        HomeSearchActivity again = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(expected, Users.texts(again.findViewById(R.id.rv_history), R.id.tv_word));
        // Clearing is checked on the rebuilt screen, after idling so that the list has updated.
        again.findViewById(R.id.tv_clear_history).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Users.texts(again.findViewById(R.id.rv_history), R.id.tv_word).isEmpty());
    }

    /**
     * Reads the action label of the row whose nick matches. Used inside waits, so it finds the row
     * again on each poll instead of holding an old view.
     */
    private static String action(ViewGroup results, String nick) {
        return ((TextView) Users.row(results, R.id.item_nick, nick).findViewById(R.id.item_action)).getText().toString();
    }
}
