/*
 * Opens a room's detail screen on top of whatever activity is current. A locked room first goes
 * through a password dialog whose entry is checked by the room repository. Only a successful check
 * enters the room and closes the dialog. The room's creator skips the dialog. If the app has no
 * current activity, fragment manager or context, the step quietly stops.
 */
package com.sysanex.xsjyy.page.main;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.page.room.RoomDetailActivity;
import com.sysanex.xsjyy.view.room.PasswordVerificationFrag;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

/**
 * 封装了进入房间页面的管理
 */
public class RoomJoinHelper {

    /**
     * Package-level entry point; the password success path below also uses it to open the room.
     */
    static void enterRoom(RoomInfo roomInfo) {
        openRoomDetail(roomInfo);
    }

    private static void openRoomDetail(RoomInfo roomInfo) {
        // With no activity in front, nothing is opened and the caller is not told.
        Activity curActivity = AppManager.getInstance().getCurrentActivity();
        if (curActivity == null) {
            return;
        }

        RoomDetailActivity.start(curActivity, roomInfo);
    }

    public static void joinRoom(
            final RoomInfo roomInfo
    ) {
        // desc : 自己是房主的，不弹密码输入框
        // ===================================================================
        boolean isLocked = (roomInfo.getIs_lock() == null || roomInfo.getIs_lock() == 1);

        UserInfo creator = roomInfo.getCreator();
        // Compares the creator's id with the cached account. A match clears the lock, so the owner
        // enters without a password.
        if (creator != null && StringUtils.isEqual(creator.getId(), UserInfoCache.getInstance().getAccount())) {
            isLocked = false;
        }
        // ===================================================================

        if (isLocked) {
            // The toast shows before the fragment manager and context are checked, so it can
            // appear even when the dialog then fails to open.
            ToastUtil.show(R.string.chatroom_locked);

            final FragmentManager fragmentManager
                    = AppManager.getInstance().getFragmentManager();
            final Context context = AppManager.getInstance().getContext();
            if (fragmentManager == null ||
                    context == null) {
                return;
            }

            final PasswordVerificationFrag passwordFrag = PasswordVerificationFrag.newInstance(
                    context.getString(R.string.chatroom_set_pwd),
                    context.getString(R.string.chatroom_set_pwd_hint),
                    4
            );
            // The listener closes over passwordFrag, so the success path can dismiss this same
            // dialog.
            passwordFrag.setListener(new PasswordVerificationFrag.PasswordListener() {
                @Override
                public void onPasswordEntered(String password) {
                    // Sends the room id and the typed password for server-side verification.
                    RoomRepository.getInstance().verifyRoomPass(
                            roomInfo.getRoomid(),
                            password,
                            new ListCallback<Void>() {

                                @Override
                                public void onFailed(int code, String errorMsg) {
                                    // Shows the server's message and leaves the dialog open, so
                                    // the user can try again.
                                    ToastUtil.show(errorMsg);
                                }

                                @Override
                                public void onSuccess(List<Void> entityList) {
                                    // Enters the room first, then dismisses the dialog.
                                    enterRoom(roomInfo);

                                    FragmentUtils.dismissFragment(passwordFrag);
                                }
                            }
                    );
                }
            });

            FragmentUtils.addFragmentWithAnimation(
                    passwordFrag,
                    fragmentManager,
                    false
            );
        } else {
            openRoomDetail(roomInfo);
        }
    }
}
