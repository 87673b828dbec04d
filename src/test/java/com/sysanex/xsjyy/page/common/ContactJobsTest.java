package com.sysanex.xsjyy.page.common;

import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galbevo.scaffold.view.TxtTxtLayout;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.TestSupport;
import com.sysanex.xsjyy.page.AuthAc;
import com.sysanex.xsjyy.page.home.search.HomeSearchActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;
import com.sysanex.xsjyy.page.room.RoomDetailActivity;
import com.sysanex.xsjyy.view.common.FollowListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.backend.Backend;

/** Contacts (friends, following, fans) from the "me" tab, and "find him" into a room. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * The logged-in account as the app caches it; its token and uid drive the follow calls in
     * graph().
     */
    private JSONObject me;
    /**
     * Nicks of the other graph users, assigned in graph() and matched against row texts.
     */
    private String friend;
    private String host;
    private String fan;

    /** Me, a friend (mutual follow) who owns a room he is not in, a user I follow who is in it, and a fan I don't follow back. */
    private void graph() {
        Backend backend = TestSupport.backend();
        // A suffix from the clock, between 0 and 99999, keeps these nicks apart from users made by
        // earlier tests on the same backend.
        String tag = String.valueOf(System.nanoTime() % 100000);
        MainJobsTest.logIn("Me" + tag);
        me = Users.me();
        JSONObject f = Users.create(backend, friend = "Friend" + tag);
        JSONObject h = Users.create(backend, host = "Host" + tag);
        JSONObject n = Users.create(backend, fan = "Fan" + tag);
        follow(me, f);
        follow(f, me);
        follow(me, h);
        follow(n, me);
        // A room needs a channel, so the first channel the backend lists is used.
        String channel = Users.call("/api/room/getChannelList", "token", f.getString("token"))
                .getJSONArray("body").getJSONObject(0).getString("channel_id");
        String room = Users.call("/api/room/create", "token", f.getString("token"), "channel_id", channel, "name", friend + "'s room")
                .getJSONObject("body").getString("roomid");
        // Only the host reports entering the room, so the friend owns it without being in it.
        Users.call("/api/service/reportUserEnterRoom", "token", h.getString("token"), "roomid", room);
    }

    @Test
    public void followingFromMeTabAndFindHimOpensTheRoomHeIsIn() {
        graph();
        Activity splash = Robolectric.buildActivity(AuthAc.class).setup().get();
        // Two seconds of looper time let the splash route a logged-in user to the main screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity main = next(splash);
        ((ViewGroup) main.findViewById(R.id.main_bottom_nav)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup follows = labelled(main.getWindow().getDecorView(), "关注");
        // Following counts 2 (friend and host), and the fans row also shows 2 because the friend
        // and the fan follow me.
        waitFor(() -> Users.texts(follows, R.id.txt_txt_up).equals(List.of("2")));
        assertEquals(List.of("2"), Users.texts(labelled(main.getWindow().getDecorView(), "粉丝"), R.id.txt_txt_up));
        follows.performClick();
        Activity contact = next(main);

        // Page type 1 is the following list; in this file type 0 is friends and type 2 is fans.
        FollowListView following = page(contact, 1);
        waitFor(() -> Users.texts(following, R.id.contact_child_item_nick).size() == 2);
        assertEquals(List.of(friend, host), Users.texts(following, R.id.contact_child_item_nick));
        assertEquals("关注(2)", caption(contact));

        // The friend's button tries to join him, but he is in no room, so only a toast appears.
        Users.row(following, R.id.contact_child_item_nick, friend).findViewById(R.id.contact_child_item_hug_on).performClick();
        waitFor(() -> "对方不在房间中".equals(ShadowToast.getTextOfLatestToast()));

        TextView findHim = Users.row(following, R.id.contact_child_item_nick, host).findViewById(R.id.contact_child_item_hug_on);
        assertEquals("找到TA", findHim.getText().toString());
        findHim.performClick();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] room = new Intent[1];
        waitFor(() -> (room[0] = shadowOf(contact).getNextStartedActivity()) != null);
        assertEquals(RoomDetailActivity.class.getName(), room[0].getComponent().getClassName());
        // The room extra is JSON, and its room_name is the name given when the room was created.
        assertEquals(friend + "'s room", JSON.parseObject(room[0].getStringExtra("room_info")).getString("room_name"));
    }

    @Test
    public void friendsAndFansTabsAndFollowingAFanBack() {
        graph();
        // Type 2 opens the contact screen straight on its fans page.
        Activity contact = Robolectric.buildActivity(ContactAc.class, new Intent().putExtra("type", 2)).setup().get();
        FollowListView fans = page(contact, 2);
        waitFor(() -> Users.texts(fans, R.id.contact_child_item_nick).size() == 2);
        assertEquals("粉丝(2)", caption(contact));
        TextView back = Users.row(fans, R.id.contact_child_item_nick, friend).findViewById(R.id.contact_child_item_hug_on);
        // The friend is already followed back, so his button shows the mutual state and is
        // disabled.
        assertEquals("互相关注", back.getText().toString());
        assertFalse(back.isEnabled());
        Users.row(fans, R.id.contact_child_item_nick, fan).findViewById(R.id.contact_child_item_hug_on).performClick();
        // Once the backend accepts the follow, the fan's button becomes disabled.
        waitFor(() -> !Users.row(fans, R.id.contact_child_item_nick, fan).findViewById(R.id.contact_child_item_hug_on).isEnabled());

        ((ViewGroup) contact.findViewById(R.id.contact_tab)).getChildAt(0).performClick();
        FollowListView friends = page(contact, 0);
        waitFor(() -> "好友(2)".equals(caption(contact)));   // the fan followed back is a friend now
        assertEquals(List.of(friend, fan), Users.texts(friends, R.id.contact_child_item_nick));
        // On the friends page, the friend's row does not show its action button.
        assertTrue(Users.row(friends, R.id.contact_child_item_nick, friend).findViewById(R.id.contact_child_item_hug_on).getVisibility() != View.VISIBLE);

        contact.findViewById(R.id.contact_child_search).performClick();
        // The search button in the contact screen starts the home search activity.
        assertTrue(next(contact) instanceof HomeSearchActivity);
    }

    private static void follow(JSONObject who, JSONObject whom) {
        Users.call("/api/follow/add", "token", who.getString("token"), "uid", whom.getString("uid"));
    }

    /**
     * Searches only the pager's attached children; the AssertionError fails the test when no page
     * of that type is attached.
     */
    private static FollowListView page(Activity contact, int type) {
        ViewGroup pager = contact.findViewById(R.id.contact_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof FollowListView && ((FollowListView) pager.getChildAt(i)).getType() == type) {
                return (FollowListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static String caption(Activity contact) {
        return ((TextView) contact.findViewById(R.id.title_layout_title)).getText().toString();
    }

    /** The count row on the "me" tab with this label under its number. */
    private static ViewGroup labelled(View root, String label) {
        // Depth-first search: a TxtTxtLayout matches when one of its lower text views shows the
        // label.
        if (root instanceof TxtTxtLayout && Users.texts((ViewGroup) root, R.id.txt_txt_below).contains(label)) {
            return (ViewGroup) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ViewGroup found = labelled(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
