package com.sysanex.xsjyy.page.room;

import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.nimlib.standin.ImServer;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.view.room.PasswordVerificationFrag;
import com.sysanex.xsjyy.voice.AudioSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import io.agora.rtc.IRtcEngineEventHandler;

/** The voice room's core jobs (10, 14, 15, 16, 17, 33), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    @After
    public void leaveRoom() {
        Rooms.leave();
    }

    /** Job 10: a locked room asks for its password, refuses a wrong one, then enters IM and voice. */
    @Test
    public void lockedRoomAsksPasswordThenEntersChatAndVoice() {
        String roomId = Rooms.hostRoom("十号房主", "十号房", "1234");
        MainActivity main = Rooms.tapRoom("十号访客", "十号房");
        String me = UserInfoCache.getInstance().getAccount();
        AtomicReference<String> joined = new AtomicReference<>();
        AudioSettings.getInstance().registerHandler(new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                joined.set(channel);
            }
        }, true);

        waitFor(() -> passwordInput(main) != null);
        passwordInput(main).setText("0000");
        waitFor(() -> ShadowToast.showedToast("房间密码输入有误"));
        assertNull(shadowOf(main).peekNextStartedActivity());

        passwordInput(main).setText("1234");
        Rooms.awaitRoom(main);
        assertEquals(roomId, Rooms.roomId());
        assertTrue(ImServer.get().isOnline(roomId, me));
        waitFor(() -> roomId.equals(joined.get()));

        Rooms.leave();
        assertFalse(ImServer.get().isOnline(roomId, me));
    }

    private static EditText passwordInput(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PasswordVerificationFrag && f.getView() != null) {
                return firstEdit(f.getView());
            }
        }
        return null;
    }

    private static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
