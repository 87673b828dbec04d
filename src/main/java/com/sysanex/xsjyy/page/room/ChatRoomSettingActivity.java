/*
 * Lets the user edit the current chat room's settings: cover image, name, public-screen chat,
 * lottery-win notices, room lock and background. onCreate binds views and listeners, then initView
 * fills them from the RoomInfo held in RoomInfoCache; each listener returns early while that
 * RoomInfo is null. Each change builds a fresh RoomInfo carrying only the room id and the changed
 * field and sends it through updateRoomInfo, which toasts the outcome, broadcasts a room-info
 * update message on success and forwards the result to the caller's callback. Cover and name edits
 * go out to other activities and come back in onActivityResult under request codes 7005 and 7006.
 */
package com.sysanex.xsjyy.page.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.base.ResourceResp;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.common.EnterTextAc;
import com.sysanex.xsjyy.view.room.ChatRoomBgList;
import com.sysanex.xsjyy.view.room.PasswordVerificationFrag;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.page.common.chooseimg.ChooseImgAc;
import com.galbevo.scaffold.page.common.chooseimg.CropConfig;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.SettingToggleView;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import logging.core.Logger;

import java.io.File;
import java.util.List;

public class ChatRoomSettingActivity extends NetworkAwareActivity {

    private TitleLayout titleLayout;

    private LinearLayout coverLayout;
    private CircleImageView coverImage;

    private LinearLayout nameLayout;
    private TextView nameText;

    SettingToggleView talkToggle;
    SettingToggleView filterLotteryToggle;
    SettingToggleView passwordToggle;

    private ChatRoomBgList bgList;

    /**
     * Snapshot taken from RoomInfoCache in initView; the change handlers read only its room id,
     * and none of its fields are rewritten after a change succeeds.
     */
    RoomInfo roomInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_setting_ac);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white));
        titleLayout = findViewById(R.id.chatroom_set_titlelayout);
        coverLayout = findViewById(R.id.chat_room_set_cover_layout);
        coverImage = findViewById(R.id.chat_room_set_cover);
        nameLayout = findViewById(R.id.chat_room_set_name_layout);
        nameText = findViewById(R.id.chat_room_set_name);
        talkToggle = findViewById(R.id.chatroom_set_talk);
        filterLotteryToggle = findViewById(R.id.chatroom_set_filter_lottery_msg);
        passwordToggle = findViewById(R.id.chatroom_set_pwd);

        bgList = findViewById(R.id.chatroom_set_bg);

        titleLayout.setBackClickListener(v -> finish());
        // Request code 7005 is matched in onActivityResult, where the picked image is uploaded and
        // set as the new cover.
        coverLayout.setOnClickListener(v -> ChooseImgAc.Companion.startForResult(getActivity(), 7005, new CropConfig(480)));
        nameLayout.setOnClickListener(v -> {
            if (roomInfo != null) {
                // The tag holds the raw room name set by initView or by a successful rename and is
                // passed as the starting text; request code 7006 routes the entered text back to
                // onActivityResult.
                String s = (String) nameText.getTag();
                EnterTextAc.start(getActivity(), s, getString(R.string.chatroom_set_name_hint), 8, 7006);
            }
        });

        talkToggle.setOnCheckChangeListener(check -> {
            if (roomInfo == null) {
                return true;
            }
            // Sends 0 when check is true and 1 otherwise, and hands check to the callback;
            // initView sets this toggle checked when public_screen is 1.
            RoomRepository.getInstance().publicScreenControl(roomInfo.getRoomid(), check ? 0 : 1, new ChatRoomSwitchCallback(this, check));
            return true;
        });

        filterLotteryToggle.setOnCheckChangeListener(check -> {
            if (roomInfo == null) {
                return true;
            }
            // Here the mapping runs the other way: check sends 1 and unchecked sends 0, while
            // initView sets the toggle checked when win_notice is 0.
            RoomRepository.getInstance().winNoticeControl(roomInfo.getRoomid(), check ? 1 : 0, new ChatRoomSecondSwitchCallback(this, check));
            return true;
        });

        passwordToggle.setOnCheckChangeListener(check -> {
            if (roomInfo == null) {
                return true;
            }

            // A true check clears the lock by sending is_lock 0 with no password field; otherwise
            // a PasswordVerificationFrag asks for the new password and RoomPasswordSetCallback
            // receives its result.
            if (check) {
                // 清除密码
                RoomInfo info = new RoomInfo();
                info.setRoomid(roomInfo.getRoomid());
                info.setIs_lock(0);
                updateRoomInfo(info, new RoomLockClearCallback(this));

            } else {
                // 弹出输入密码框
                PasswordVerificationFrag passwordVerificationFrag = PasswordVerificationFrag.newInstance(getString(R.string.chatroom_set_pwd), getString(R.string.chatroom_set_pwd_hint), 4);
                passwordVerificationFrag.setListener(new RoomPasswordSetCallback(this, passwordVerificationFrag, check));
                FragmentUtils.addFragmentWithAnimation(passwordVerificationFrag, getSupportFragmentManager(), false);
            }

            return true;
        });

        // Picking a background sends only its value; the result callback does nothing beyond the
        // toast shown by updateRoomInfo.
        bgList.setItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClicked(String bg, int position) {
                if (roomInfo != null) {
                    RoomInfo info = new RoomInfo();
                    info.setRoomid(roomInfo.getRoomid());
                    info.setBg_img_url(bg);
                    updateRoomInfo(info, new ObjectCallback<Object>() {
                        @Override
                        public void onFailed(int ret, @NonNull String msg) {

                        }

                        @Override
                        public void onSuccess(@NonNull Object obj) {

                        }
                    });
                }
            }
        });

        initView();
    }

    private void initView() {
        String coverUrl = null;
        // Reads the cache once; if it returns null the views keep their layout state and coverUrl
        // stays null, so the image load gets only the default_avatar drawable.
        roomInfo = RoomInfoCache.getInstance().getRoomInfo();
        if (roomInfo != null) {
            String name = StringUtils.nullToEmpty(roomInfo.getRoom_name());
            nameText.setText(name);
            // The tag keeps the saved name apart from the displayed text so the rename screen can
            // start from it.
            nameText.setTag(name);
            talkToggle.setChecked(roomInfo.getPublic_screen() == 1);
            filterLotteryToggle.setChecked(roomInfo.getWin_notice() == 0);
            coverUrl = roomInfo.getCover_url();

            Integer isLock = roomInfo.getIs_lock();
            // A missing is_lock counts as locked: the toggle is checked for null or 1 and
            // unchecked for any other value, such as 0.
            passwordToggle.setChecked(isLock == null || isLock == 1);
            // The stored password, or an empty string when there is none, becomes the toggle's
            // description.
            passwordToggle.setDescription(StringUtils.nullToEmpty(roomInfo.getPassword()));
        }
        ImageLoader.load(getActivity(), coverUrl, coverImage, R.drawable.default_avatar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; both request codes carry their payload in the "data"
        // extra, a file path for 7005 and the entered name for 7006.
        if (resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("data");
            Logger.log("data: %s", path);

            if (requestCode == 7005) {
                // 设置房间封面
                CommonRepository.getInstance().uploadResource(HttpConstant.RESOURCE_TYPE_IMAGE, new File(path), new ObjectCallback<ResourceResp>() {
                    @Override
                    public void onSuccess(@NonNull ResourceResp resourceResp) {
                        if (roomInfo == null) {
                            return;
                        }
                        RoomInfo info = new RoomInfo();
                        info.setRoomid(roomInfo.getRoomid());
                        String url = resourceResp.getUrl();
                        info.setCover_url(url);
                        updateRoomInfo(info, new ObjectCallback<Object>() {
                            @Override
                            public void onSuccess(@NonNull Object obj) {
                                // The cover view is reloaded from the uploaded URL only after the
                                // room update succeeds; a failure is already toasted by
                                // updateRoomInfo.
                                ImageLoader.load(getActivity(), url, coverImage, R.drawable.default_avatar);

                            }

                            @Override
                            public void onFailed(int ret, @NonNull String msg) {
                            }
                        });
                    }

                    @Override
                    public void onFailed(int ret, @NonNull String msg) {
                        ToastUtil.show(msg);
                    }
                });
            } else if (requestCode == 7006) {
                // An empty name is ignored, so no update is sent.
                if (!TextUtils.isEmpty(path) && roomInfo != null) {
                    // 设置房间名
                    RoomInfo info = new RoomInfo();
                    info.setRoomid(roomInfo.getRoomid());
                    info.setRoom_name(path);
                    updateRoomInfo(info, new ObjectCallback<Object>() {
                        @Override
                        public void onSuccess(@NonNull Object obj) {
                            // Text and tag change together only on success, keeping the tag equal
                            // to the last saved name.
                            nameText.setText(path);
                            nameText.setTag(path);
                        }

                        @Override
                        public void onFailed(int ret, @NonNull String msg) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Starts the screen with no extras; everything it shows comes from RoomInfoCache.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ChatRoomSettingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Shared by every settings change. The callback may be null; on success it receives the
     * repository's List<Void> as its Object argument, and on failure the same code and message
     * that were toasted.
     */
    final void updateRoomInfo(RoomInfo info, ObjectCallback callback) {
        RoomRepository.getInstance().updateRoomInfo(info, new ListCallback<Void>() {
            @Override
            public void onSuccess(@NonNull List<Void> data) {
                // 更新房间资料成功
                ToastUtil.show(R.string.update_suc);
                // Posts a room-info update through MsgHelper after each successful change, before
                // the caller's callback runs.
                MsgHelper.getInstance().sendChatRoomInfoUpdateMsg();
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int ret, @NonNull String msg) {
                ToastUtil.show(msg);
                if (callback != null) {
                    callback.onFailed(ret, msg);
                }
            }
        });
    }
}
