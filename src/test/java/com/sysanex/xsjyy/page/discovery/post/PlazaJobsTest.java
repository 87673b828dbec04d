/*
 * Robolectric tests that drive the plaza tab of the main screen against the test backend. Each
 * test logs a user in, then seeds users, follows, posts, comments and likes through the backend's
 * API with Users.call. It then opens the plaza and checks what its lists, the post detail, the
 * publish screen and the share screen show and send back. Checks on loaded content go through
 * waitFor instead of a plain assert. The static helpers publish, open, plaza, tab, list and
 * wechatAnswers are used here and are visible to other tests: plaza opens the main screen, tab
 * switches the plaza's page, and list finds a page's list by its type.
 */
package com.sysanex.xsjyy.page.discovery.post;

import static com.sysanex.xsjyy.TestSupport.next;
import static com.sysanex.xsjyy.TestSupport.text;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.hapin.xiaoshijie.R;
import com.hapin.xiaoshijie.wxapi.WXEntryActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.sysanex.xsjyy.TestSupport;
import com.sysanex.xsjyy.page.common.Users;
import com.sysanex.xsjyy.page.home.HomeJobsTest;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.MainJobsTest;
import com.galbevo.scaffold.page.common.PermissionAc;
import com.galbevo.scaffold.page.common.chooseimg.ChooseImgAc;
import com.galbevo.scaffold.view.rcv.XRecyclerView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.backend.Backend;
import standin.backend.Posts;

/** The plaza, its posts, and what can be done with them. */
@RunWith(RobolectricTestRunner.class)
public class PlazaJobsTest {

    /**
     * Short numeric suffix for every name and text a test creates, so rows from this test instance
     * can be picked out among other data the backend holds; for example a nanoTime of 123456789
     * gives "56789".
     */
    private final String tag = String.valueOf(System.nanoTime() % 100000);

    /**
     * Seeds twelve posts by a user who is not followed and one by a followed user, then checks
     * paging on the all list, the selected page, and refresh on the followed page.
     */
    @Test
    public void plazaShowsAllSelectedAndFollowedPostsPagedAndRefreshed() {
        Backend backend = TestSupport.backend();
        MainJobsTest.logIn("Reader" + tag);
        JSONObject followed = Users.create(backend, "Followed" + tag);
        JSONObject other = Users.create(backend, "Other" + tag);
        // The reader follows only this user, so the followed page should hold that user's posts
        // alone.
        Users.call("/api/follow/add", "token", Users.me().getString("token"), "uid", followed.getString("uid"));
        // Ten posts fill exactly one page; with the two published after them there are twelve, so
        // a second page must exist.
        for (int i = 1; i <= 10; i++) {
            publish(other, "o" + i + tag);
        }
        publish(followed, "f" + tag);
        // Published last and marked selected, so it is both the newest post and the only selected
        // one from this test.
        Posts.select(publish(other, "s" + tag));

        MainActivity main = plaza();
        // Type 3 is the all-posts page (see list).
        XRecyclerView all = list(main, 3);
        waitFor(() -> !Users.texts(all, R.id.tv_content).isEmpty());
        assertEquals("s" + tag, Users.texts(all, R.id.tv_content).get(0));   // the newest heads the list
        assertEquals(10, all.getAdapter().getItemCount() - 2);   // a page of 10, between header and footer
        // Scrolls to the footer and reports an idle scroll state, which makes the list ask for the
        // next page; more than 12 items (10 posts plus header and footer) means a second page was
        // appended.
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        all.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> all.getAdapter().getItemCount() > 12);

        tab(main, 1);
        XRecyclerView selected = list(main, 4);
        waitFor(() -> !Users.texts(selected, R.id.tv_content).isEmpty());
        assertEquals("s" + tag, Users.texts(selected, R.id.tv_content).get(0));

        // Tab 2 shows the followed page, whose list has type 5.
        tab(main, 2);
        XRecyclerView follow = list(main, 5);
        waitFor(() -> !Users.texts(follow, R.id.tv_content).isEmpty());
        assertEquals(List.of("f" + tag), Users.texts(follow, R.id.tv_content));
        assertEquals(1, follow.getAdapter().getItemCount() - 2);
        // A newer post by the followed user appears only after refresh, at the top, raising the
        // count from 1 to 2.
        publish(followed, "g" + tag);
        follow.refresh();
        waitFor(() -> Users.texts(follow, R.id.tv_content).get(0).equals("g" + tag));
        assertEquals(2, follow.getAdapter().getItemCount() - 2);
        assertEquals("Followed" + tag, Users.texts(follow, R.id.tv_name).get(0));
    }

    /**
     * Walks the publish screen: the empty-send toast, the 500-character limit, adding an image,
     * recording and playing a voice clip, then sending. It then checks that the new post heads the
     * all list with its image and audio.
     */
    @Test
    public void publishTextImageAndVoiceThenThePostHeadsThePlaza() throws Exception {
        TestSupport.backend();
        MainJobsTest.logIn("Writer" + tag);
        MainActivity main = plaza();
        main.findViewById(R.id.home_post_plaze_new).performClick();
        // The request intent is kept so the publish screen's result can be handed back to the main
        // screen once it finishes.
        Intent request = shadowOf(main).peekNextStartedActivity();
        PostPublishActivity publish = (PostPublishActivity) next(main);
        View send = publish.findViewById(R.id.title_layout_menu);
        // Sending with no text, image or audio only shows a toast.
        send.performClick();
        assertEquals("请输入动态内容、图片或音频！", ShadowToast.getTextOfLatestToast());

        EditText input = publish.findViewById(R.id.count_edittext_content);
        input.setText("a".repeat(498) + "😀😀😀");   // an emoji counts as one of the 500
        // 498 letters plus two emoji make 500, so the third emoji is cut off and the counter reads
        // 500/500.
        assertEquals("a".repeat(498) + "😀😀", input.getText().toString());
        assertEquals("500/500", ((TextView) publish.findViewById(R.id.count_edittext_count)).getText().toString());
        input.setText("Hello " + tag + " 😀");

        ViewGroup images = publish.findViewById(R.id.report_upload_img);
        // The first slot of the image grid opens the image chooser.
        images.getChildAt(0).findViewById(R.id.report_upload_img_item_content).performClick();
        Intent chooser = shadowOf(publish).peekNextStartedActivity();
        assertEquals(ChooseImgAc.class.getName(), chooser.getComponent().getClassName());
        // Writes a small 8x8 PNG to the cache and returns its path in the "data" extra, as the
        // chooser's result.
        File picked = new File(publish.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(publish).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", picked.getPath()));
        waitFor(() -> images.getChildCount() == 2);   // the uploaded image, then a new empty slot

        View record = publish.findViewById(R.id.record_panel);
        // A press on the record panel shows the recording hint after 200 ms; released after 2 more
        // seconds, it leaves a 2-second clip and shows the voice layout.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.record_hint_panel).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("2”", ((TextView) publish.findViewById(R.id.tv_voice_length)).getText().toString());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.voice_layout).getVisibility());
        // The shadow media player needs media info for any source it is given; here every source
        // lasts 2000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        publish.findViewById(R.id.voice_panel).performClick();   // played back before sending
        ShadowLooper.idleMainLooper();
        // A running voice animation shows that playback started.
        assertTrue(((AnimationDrawable) publish.findViewById(R.id.post_voice).getBackground()).isRunning());

        send.performClick();
        // A successful send finishes the publish screen with a success toast.
        waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Handing the publish result to the main screen is what puts the new post at the top of
        // the all list, as the next wait checks.
        shadowOf(main).receiveResult(request, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        XRecyclerView all = list(main, 3);
        waitFor(() -> Users.texts(all, R.id.tv_content).indexOf("Hello " + tag + " 😀") == 0);
        View row = Users.row(all, R.id.tv_content, "Hello " + tag + " 😀");
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_list).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.audio_panle).getVisibility());
        row.findViewById(R.id.audio_panle).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((AnimationDrawable) row.findViewById(R.id.iv_voice_anim).getBackground()).isRunning());
    }

    /** Without the microphone, publishing asks for it; allowed there, a press records, and a gesture cancelled by the parent keeps the clip. */
    @Test
    public void publishRecordsOnceTheMicrophoneIsAllowed() {
        TestSupport.backend();
        MainJobsTest.logIn("Speaker" + tag);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // With the microphone denied, opening the publish screen starts the permission screen.
        app.denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = plaza();
        main.findViewById(R.id.home_post_plaze_new).performClick();
        PostPublishActivity publish = (PostPublishActivity) next(main);
        // Kept so the permission screen's result code can be sent back to the publish screen.
        Intent ask = shadowOf(publish).peekNextStartedActivity();
        PermissionAc permission = (PermissionAc) next(publish);
        app.grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Simulates the system's answer with request code 1 and the permission granted.
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(publish).receiveResult(ask, shadowOf(permission).getResultCode(), null);

        View record = publish.findViewById(R.id.record_panel);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.record_hint_panel).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A cancel instead of a release after 2 seconds still keeps the recorded clip.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertEquals(View.VISIBLE, publish.findViewById(R.id.voice_layout).getVisibility());
    }

    /**
     * Checks the detail's comment list and counts, the client's refusal of a too-short or
     * forbidden comment, posting a comment, and like counts that follow the server.
     */
    @Test
    public void detailShowsCommentsTakesMineAndKeepsLikeCounts() {
        Backend backend = TestSupport.backend();
        MainJobsTest.logIn("Commenter" + tag);
        JSONObject author = Users.create(backend, "Author" + tag);
        String id = publish(author, "p" + tag);
        // Two comments and one like by the author give counts of 2 and 1 before the reader acts.
        Users.call("/api/comment/publish", "token", author.getString("token"), "posts_id", id, "content", "first" + tag);
        Users.call("/api/comment/publish", "token", author.getString("token"), "posts_id", id, "content", "again" + tag);
        Users.call("/api/userlike/add", "token", author.getString("token"), "posts_id", id);
        MainActivity main = plaza();
        Activity detail = open(main, "p" + tag);
        XRecyclerView comments = detail.findViewById(R.id.recycler_view);
        waitFor(() -> Users.texts(comments, R.id.tv_content).contains("first" + tag)
                && "2".equals(text(detail, R.id.tv_commont_num)) && "1".equals(text(detail, R.id.tv_userlike_num)));

        EditText input = detail.findViewById(R.id.et_publish_comment);
        View send = detail.findViewById(R.id.tv_publish_comment);
        // "123" is refused with the comment hint toast, and the forbidden text with its own toast;
        // neither reaches the list.
        input.setText("123");
        send.performClick();
        assertEquals(detail.getString(R.string.post_publish_comment_hint), ShadowToast.getTextOfLatestToast());
        input.setText("卖外挂吗");
        send.performClick();
        assertEquals(detail.getString(R.string.forbidden_invalid_hint), ShadowToast.getTextOfLatestToast());
        input.setText("second" + tag);
        send.performClick();
        waitFor(() -> Users.texts(comments, R.id.tv_content).contains("second" + tag));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // The post's own text heads the list, then the comments, newest first.
        assertEquals(List.of("p" + tag, "second" + tag, "again" + tag, "first" + tag), Users.texts(comments, R.id.tv_content));
        waitFor(() -> "3".equals(text(detail, R.id.tv_commont_num)));   // the detail reloads beside the comments

        // The reader's like raises the count from 1 to 2.
        detail.findViewById(R.id.userlike_panel).performClick();
        waitFor(() -> "2".equals(text(detail, R.id.tv_userlike_num)));
        Users.call("/api/userlike/delete", "token", author.getString("token"), "posts_id", id);
        comments.refresh();   // the count the server keeps: the author took his like back
        waitFor(() -> "1".equals(text(detail, R.id.tv_userlike_num)));
        // A second press takes the reader's like back, so the count drops from 1 to 0.
        detail.findViewById(R.id.userlike_panel).performClick();
        waitFor(() -> "0".equals(text(detail, R.id.tv_userlike_num)));
    }

    @Test
    public void deleteMyPostRemovesItFromTheLists() {
        TestSupport.backend();
        MainJobsTest.logIn("Deleter" + tag);
        // Both posts are selected; the second is newer, so it heads the list.
        Posts.select(publish(Users.me(), "keep" + tag));
        Posts.select(publish(Users.me(), "mine" + tag));
        MainActivity main = plaza();
        XRecyclerView all = list(main, 3);
        waitFor(() -> Users.texts(all, R.id.tv_content).indexOf("mine" + tag) == 0);
        View row = Users.row(all, R.id.tv_content, "mine" + tag);
        // The quick-message button is hidden on the user's own post.
        assertEquals(View.GONE, row.findViewById(R.id.iv_quick_msg_post).getVisibility());
        row.findViewById(R.id.iv_del_post).performClick();
        ShadowLooper.idleMainLooper();
        // The delete button shows a confirm dialog fragment tagged "del_post", confirmed by its
        // delete text.
        Fragment confirm = main.getSupportFragmentManager().findFragmentByTag("del_post");
        HomeJobsTest.find(confirm.getView(), main.getString(R.string.delete)).performClick();
        waitFor(() -> Users.texts(all, R.id.tv_content).indexOf("keep" + tag) == 0);
        assertFalse(Users.texts(all, R.id.tv_content).contains("mine" + tag));
        // The selected page no longer shows the deleted post either.
        tab(main, 1);
        XRecyclerView selected = list(main, 4);
        waitFor(() -> Users.texts(selected, R.id.tv_content).indexOf("keep" + tag) == 0);
        // After a refresh from the server the deleted post is still gone.
        all.refresh();
        waitFor(() -> Users.texts(all, R.id.tv_content).indexOf("keep" + tag) == 0);
    }

    @Test
    public void shareFindsNoWeChatThenWeChatsAnswerCountsTheShare() {
        Backend backend = TestSupport.backend();
        MainJobsTest.logIn("Sharer" + tag);
        publish(Users.create(backend, "Shared" + tag), "share" + tag);
        MainActivity main = plaza();
        XRecyclerView all = list(main, 3);
        waitFor(() -> Users.texts(all, R.id.tv_content).indexOf("share" + tag) == 0);
        Users.row(all, R.id.tv_content, "share" + tag).findViewById(R.id.forward_panel).performClick();
        // Kept so the share screen's result can reach the main screen.
        Intent request = shadowOf(main).peekNextStartedActivity();
        Activity share = next(main);
        assertEquals("share" + tag, text(share, R.id.tv_content));
        // Pressing the WeChat button here shows the no_wx toast instead of sharing.
        share.findViewById(R.id.post_share_wx).performClick();
        waitFor(() -> share.getString(R.string.no_wx).equals(ShadowToast.getTextOfLatestToast()));

        // A success answer finishes the share screen with a success toast.
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        waitFor(share::isFinishing);
        assertEquals(share.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        // The share result makes the main screen show a forward count of 1 on the row.
        shadowOf(main).receiveResult(request, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((TextView) Users.row(all, R.id.tv_content, "share" + tag).findViewById(R.id.tv_forward_num)).getText().toString());
        Activity detail = open(main, "share" + tag);
        waitFor(() -> "1".equals(text(detail, R.id.tv_forward_num)));   // counted by the server
    }

    @Test
    public void quickMessageToTheAuthorOpensTheChatWithThePostAndText() {
        Backend backend = TestSupport.backend();
        MainJobsTest.logIn("Asker" + tag);
        publish(Users.create(backend, "Asked" + tag), "ask" + tag);
        MainActivity main = plaza();
        XRecyclerView all = list(main, 3);
        waitFor(() -> Users.texts(all, R.id.tv_content).indexOf("ask" + tag) == 0);
        Users.row(all, R.id.tv_content, "ask" + tag).findViewById(R.id.iv_quick_msg_post).performClick();
        ShadowLooper.idleMainLooper();
        // The quick-message dialog is found among the main screen's fragments by its type.
        View quick = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PostQuickMsgFrag).findFirst().get().getView();
        assertEquals("Asked" + tag, ((TextView) quick.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) quick.findViewById(R.id.post_quick_msg_input)).setText("hi" + tag);
        quick.findViewById(R.id.post_quick_msg_send).performClick();
        // Sending opens the chat with the post's author.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity chat = next(main);
        assertTrue(chat instanceof P2PMessageActivity);
        View root = chat.getWindow().getDecorView();
        assertNotNull(HomeJobsTest.find(root, "ask" + tag));   // the post card
        assertNotNull(HomeJobsTest.find(root, "hi" + tag));
    }

    /**
     * Opens the user's own posts from the plaza avatar, then another user's posts through that
     * user's center.
     */
    @Test
    public void myPostsFromThePlazaAvatarAndAnotherUsersPosts() {
        Backend backend = TestSupport.backend();
        MainJobsTest.logIn("Lister" + tag);
        JSONObject other = Users.create(backend, "Listed" + tag);
        Users.call("/api/user/updateUserInfo", "token", other.getString("token"), "gender", "1", "birth", "2001-02-03");
        publish(other, "old" + tag);
        publish(Users.me(), "public" + tag);
        // A post with is_public 0, kept out of the plaza but listed among the user's own posts.
        Users.call("/api/posts/publish", "token", Users.me().getString("token"), "content", "private" + tag, "is_public", "0");
        publish(other, "his" + tag);
        MainActivity main = plaza();
        main.findViewById(R.id.home_post_plaza_avatar).performClick();
        Activity mine = next(main);
        assertEquals(mine.getString(R.string.my_post_list), text(mine, R.id.title_layout_title));
        XRecyclerView myList = mine.findViewById(R.id.recycler_view);
        waitFor(() -> Users.texts(myList, R.id.tv_content).indexOf("private" + tag) == 0);
        assertEquals(2, myList.getAdapter().getItemCount() - 2);   // both, the one kept out of the plaza too

        XRecyclerView all = list(main, 3);
        waitFor(() -> Users.texts(all, R.id.tv_content).indexOf("his" + tag) == 0);
        Users.row(all, R.id.tv_content, "his" + tag).findViewById(R.id.avatar).performClick();
        Activity center = next(main);
        // The posts panel in the user center gets its click listener later, so the test waits for
        // it before clicking.
        waitFor(() -> center.findViewById(R.id.dongtai_panel).hasOnClickListeners());
        center.findViewById(R.id.dongtai_panel).performClick();
        Activity his = next(center);
        assertEquals(his.getString(R.string.his_post_list), text(his, R.id.title_layout_title));
        XRecyclerView hisList = his.findViewById(R.id.recycler_view);
        waitFor(() -> Users.texts(hisList, R.id.tv_content).indexOf("his" + tag) == 0);
        // The other user's two posts, "old" and "his", are listed.
        assertEquals(2, hisList.getAdapter().getItemCount() - 2);
        // The quick-message button shows on another user's post.
        assertEquals(View.VISIBLE, Users.row(hisList, R.id.tv_content, "his" + tag).findViewById(R.id.iv_quick_msg_post).getVisibility());
    }

    /**
     * Follows from a post's avatar and unfollows from the user center opened through the post
     * detail, watching the followed page change.
     */
    @Test
    public void followFromAPostsAvatarAndUnfollowFromItsDetail() {
        Backend backend = TestSupport.backend();
        MainJobsTest.logIn("Fan" + tag);
        JSONObject star = Users.create(backend, "Star" + tag);
        Users.call("/api/user/updateUserInfo", "token", star.getString("token"), "gender", "2", "birth", "2001-02-03");
        publish(star, "star" + tag);
        MainActivity main = plaza();
        XRecyclerView all = list(main, 3);
        waitFor(() -> Users.texts(all, R.id.tv_content).indexOf("star" + tag) == 0);
        Users.row(all, R.id.tv_content, "star" + tag).findViewById(R.id.avatar).performClick();
        Activity center = next(main);
        TextView follow = center.findViewById(R.id.tv_follow);
        // The follow button reads "+关注" before following and "+取消关注" after.
        waitFor(() -> "+关注".equals(follow.getText().toString()));
        follow.performClick();
        waitFor(() -> "+取消关注".equals(follow.getText().toString()));
        tab(main, 2);
        XRecyclerView followed = list(main, 5);
        waitFor(() -> Users.texts(followed, R.id.tv_content).indexOf("star" + tag) == 0);

        // Tab 0 returns to the all page, where open finds the post.
        tab(main, 0);
        Activity detail = open(main, "star" + tag);
        waitFor(() -> ("Star" + tag).equals(text(detail, R.id.tv_name)));
        detail.findViewById(R.id.avatar).performClick();
        Activity again = next(detail);
        TextView unfollow = again.findViewById(R.id.tv_follow);
        waitFor(() -> "+取消关注".equals(unfollow.getText().toString()));
        unfollow.performClick();
        waitFor(() -> "+关注".equals(unfollow.getText().toString()));
        tab(main, 2);
        XRecyclerView after = list(main, 5);
        // The followed list is reloaded from the server after the unfollow.
        after.refresh();
        waitFor(() -> !Users.texts(after, R.id.tv_content).contains("star" + tag));
    }

    @Test
    public void likeAndUnlikeOnAListRowRedrawThatRowAndReachTheServer() {
        Backend backend = TestSupport.backend();
        MainJobsTest.logIn("Liker" + tag);
        JSONObject author = Users.create(backend, "Liked" + tag);
        publish(author, "under" + tag);
        publish(author, "liked" + tag);
        MainActivity main = plaza();
        XRecyclerView all = list(main, 3);
        waitFor(() -> Users.texts(all, R.id.tv_content).indexOf("liked" + tag) == 0);
        // Liking a row changes its count at once, after one looper pass, with no reload.
        Users.row(all, R.id.tv_content, "liked" + tag).findViewById(R.id.userlike_panel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", Users.texts(all, R.id.tv_userlike_num).get(0));
        // The detail loads its count from the server, showing the like was sent.
        Activity detail = open(main, "liked" + tag);
        waitFor(() -> "1".equals(text(detail, R.id.tv_userlike_num)));
        // A second press on the same row unlikes it, on the row and on the server.
        Users.row(all, R.id.tv_content, "liked" + tag).findViewById(R.id.userlike_panel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", Users.texts(all, R.id.tv_userlike_num).get(0));
        Activity again = open(main, "liked" + tag);
        waitFor(() -> "0".equals(text(again, R.id.tv_userlike_num)));
    }

    /** Publishes a public text post as this user's phone would; returns its id. */
    static String publish(JSONObject user, String content) {
        // The backend answers with the new post's id in "body".
        return Users.call("/api/posts/publish", "token", user.getString("token"), "content", content,
                "is_public", "1").getString("body");
    }

    /** Opens the post's detail from the top of the plaza's list of all posts. */
    static Activity open(MainActivity main, String content) {
        XRecyclerView all = list(main, 3);
        // The post must be at the top of the all list; the wait goes on until it is.
        waitFor(() -> Users.texts(all, R.id.tv_content).indexOf(content) == 0);
        // Clicking the row opens the post detail.
        Users.row(all, R.id.tv_content, content).performClick();
        return next(main);
    }

    /** WeChat's answer to a share request, delivered to the app's entry activity as WeChat sends it. */
    private static void wechatAnswers(int errCode) {
        // A share answer carrying only the given error code.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        wechatAnswers(resp);
    }

    /** WeChat's answer (share, login, ...), delivered to the app's entry activity as WeChat sends it. */
    public static void wechatAnswers(BaseResp resp) {
        // The answer's fields go into the extras through the SDK's own toBundle, with the sender
        // fields and command type beside them.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresult";
        int version = 0x28000000;
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, version, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", resp.getType());
        // Creating and starting WXEntryActivity with this intent is how the app receives the
        // answer.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    /** The main screen from the app's start, on the plaza tab. */
    static MainActivity plaza() {
        // The second item of the bottom navigation opens the plaza.
        MainActivity main = HomeJobsTest.openMain();
        ((ViewGroup) main.findViewById(R.id.main_bottom_nav)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Clicks the plaza tab at this position (0 all, 1 selected, 2 followed, as the tests pair them
     * with list types 3, 4 and 5) and lets the main looper run.
     */
    private static void tab(MainActivity main, int index) {
        Fragment plaza = main.getSupportFragmentManager().findFragmentByTag("home_post_plaze_frag");
        ((ViewGroup) plaza.getView().findViewById(R.id.tab_layout)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The list of the plaza's page with this list type (3 all, 4 selected, 5 followed). */
    static XRecyclerView list(MainActivity main, int type) {
        Fragment plaza = main.getSupportFragmentManager().findFragmentByTag("home_post_plaze_frag");
        // Searches the plaza fragment's child fragments for the list page of this type.
        for (Fragment f : plaza.getChildFragmentManager().getFragments()) {
            if (f instanceof PostListFragment && ((PostListFragment) f).listType == type) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        // No page of that type is attached, for example when its tab was never shown.
        throw new AssertionError("no list " + type);
    }
}
