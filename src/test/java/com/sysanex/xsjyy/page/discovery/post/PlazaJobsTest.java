package com.sysanex.xsjyy.page.discovery.post;

import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.TestSupport;
import com.sysanex.xsjyy.page.common.Users;
import com.sysanex.xsjyy.page.home.HomeJobsTest;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;
import com.galbevo.scaffold.view.rcv.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.backend.Backend;
import standin.backend.Posts;

/** Jobs 34 to 41: the plaza, its posts, and what can be done with them. */
@RunWith(RobolectricTestRunner.class)
public class PlazaJobsTest {

    private final String tag = String.valueOf(System.nanoTime() % 100000);

    @Test
    public void job34PlazaShowsAllSelectedAndFollowedPostsPagedAndRefreshed() {
        Backend backend = TestSupport.backend();
        MainJobsTest.logIn("Reader" + tag);
        JSONObject followed = Users.create(backend, "Followed" + tag);
        JSONObject other = Users.create(backend, "Other" + tag);
        Users.call("/api/follow/add", "token", Users.me().getString("token"), "uid", followed.getString("uid"));
        for (int i = 1; i <= 10; i++) {
            publish(other, "o" + i + tag);
        }
        publish(followed, "f" + tag);
        Posts.select(publish(other, "s" + tag));

        MainActivity main = HomeJobsTest.openMain();
        ((ViewGroup) main.findViewById(R.id.main_bottom_nav)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        XRecyclerView all = list(main, 3);
        waitFor(() -> !Users.texts(all, R.id.tv_content).isEmpty());
        assertEquals("s" + tag, Users.texts(all, R.id.tv_content).get(0));   // the newest heads the list
        assertEquals(10, all.getAdapter().getItemCount() - 2);   // a page of 10, between header and footer
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        all.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> all.getAdapter().getItemCount() > 12);

        tab(main, 1);
        XRecyclerView selected = list(main, 4);
        waitFor(() -> !Users.texts(selected, R.id.tv_content).isEmpty());
        assertEquals("s" + tag, Users.texts(selected, R.id.tv_content).get(0));

        tab(main, 2);
        XRecyclerView follow = list(main, 5);
        waitFor(() -> !Users.texts(follow, R.id.tv_content).isEmpty());
        assertEquals(List.of("f" + tag), Users.texts(follow, R.id.tv_content));
        assertEquals(1, follow.getAdapter().getItemCount() - 2);
        publish(followed, "g" + tag);
        follow.refresh();
        waitFor(() -> Users.texts(follow, R.id.tv_content).get(0).equals("g" + tag));
        assertEquals(2, follow.getAdapter().getItemCount() - 2);
        assertEquals("Followed" + tag, Users.texts(follow, R.id.tv_name).get(0));
    }

    /** Publishes a public text post as this user's phone would; returns its id. */
    static String publish(JSONObject user, String content) {
        return Users.call("/api/posts/publish", "token", user.getString("token"), "content", content,
                "is_public", "1").getString("body");
    }

    private static void tab(MainActivity main, int index) {
        Fragment plaza = main.getSupportFragmentManager().findFragmentByTag("home_post_plaze_frag");
        ((ViewGroup) plaza.getView().findViewById(R.id.tab_layout)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The list of the plaza's page with this list type (3 all, 4 selected, 5 followed). */
    static XRecyclerView list(MainActivity main, int type) {
        Fragment plaza = main.getSupportFragmentManager().findFragmentByTag("home_post_plaze_frag");
        for (Fragment f : plaza.getChildFragmentManager().getFragments()) {
            if (f instanceof PostListFragment && ((PostListFragment) f).listType == type) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no list " + type);
    }
}
