/*
 * Lets a room member view the room announcement and, when the member's chat room role counts as
 * manager, edit and save it. On view creation the fragment binds its views and wires the dismiss,
 * back and save handlers. It then takes the room from RoomInfoCache and asks the NIM chat room
 * service for the current account's member record. That reply decides whether the editable field
 * with back and done buttons or the read-only text is shown. Saving checks the text with
 * ForbiddenWordChecker, closes without a request when the text equals the cached announcement, and
 * otherwise sends a RoomInfo holding only the room id and the new announcement to RoomRepository.
 */
package com.sysanex.xsjyy.page.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.filter.ForbiddenWordChecker;
import com.sysanex.xsjyy.page.BaseFragment;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 主播设置公告
 */
public class AnnouncementSetFrag extends BaseFragment {

    /**
     * The back and done controls are shown only to managers; for other members both are set to
     * GONE.
     */
    private ImageButton backButton;
    private TextView menuView;
    /**
     * Editable announcement field for managers; desText is the read-only copy shown to other
     * members.
     */
    private TextInputEditText desEdit;
    private TextView desText;

    /**
     * Room snapshot from RoomInfoCache, assigned in onCreateView before the role lookup; if the
     * cache has none it stays null, and both the save click and the role lookup then do nothing.
     */
    private RoomInfo roomInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.announcement_set_frag, container, false); {
            backButton = view.findViewById(R.id.announcement_set_back);
            menuView = view.findViewById(R.id.announcement_set_menu);
            desEdit = view.findViewById(R.id.announcement_set_des);
            desText = view.findViewById(R.id.announcement_set_des1);
        }
        {
            // 外层
            view.findViewById(R.id.announcement_set_root).setOnClickListener(v -> FragmentUtils.dismissFragment(getSelf()));
        }
        {
            // 返回按键
            backButton.setOnClickListener(v -> {
                FragmentUtils.dismissFragment(getSelf());
            });
        }
        {
            // 完成按钮
            menuView.setOnClickListener(v -> {
                // 文字变更后，执行保存操作，点击保存时，需要对数据进行校验
                String announcement = desEdit.getText().toString();
                // Rejected text shows a hint toast and leaves the dialog open so the user can
                // change it.
                if (!ForbiddenWordChecker.getInstance().isValid(announcement)) {
                    // invalid
                    ToastUtil.show(R.string.forbidden_invalid_hint);
                } else {
                    // valid
                    if (roomInfo != null) {
                        // Comparing with the cached announcement skips the update when nothing
                        // changed, so opening and pressing done at once just closes the dialog.
                        if (StringUtils.equals(roomInfo.getAnnouncement(), announcement)) {
                            // content unchanged, just close
                            FragmentUtils.dismissFragment(getSelf());
                        } else {
                            // update data
                            RoomInfo info = new RoomInfo();
                            // The fresh RoomInfo carries only the room id and the announcement, so
                            // the update request holds just the changed field.
                            info.setRoomid(roomInfo.getRoomid());
                            info.setAnnouncement(announcement);

                            // This click does not dismiss the dialog; any closing or feedback
                            // after the update is left to AnnouncementUpdateCallback, which is
                            // given this fragment.
                            RoomRepository.getInstance().updateRoomInfo(info, new AnnouncementUpdateCallback(AnnouncementSetFrag.this));
                        }
                    }
                }
            });
        }
        {
            // 填充房间信息
            this.roomInfo = RoomInfoCache.getInstance().getRoomInfo();
        }
        // Must run after roomInfo is assigned above, because both the role lookup and the
        // displayed text read it.
        refreshAnnouncementView();
        return view;
    }

    /**
     * Chooses the editable or read-only layout from the account's chat room member type. It needs
     * a logged-in account and a cached room with an id; otherwise no request is made and the
     * layout stays as inflated.
     */
    private void refreshAnnouncementView() {
        // 根据身份进行重新布局，并填充数据
        String account = UserInfoCache.getInstance().getAccount();
        if (account != null && roomInfo != null && roomInfo.getRoomid() != null) {
            // get own member info
            List<String> requestToMemberList = new ArrayList<>(1);
            requestToMemberList.add(account);

            NIMClient.getService(ChatRoomService.class)
                    .fetchRoomMembersByIds(roomInfo.getRoomid(), requestToMemberList)
                    .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                        @Override
                        public void onSuccess(List<ChatRoomMember> data) {
                            // A null or empty reply leaves the layout untouched; only the first
                            // returned member is examined.
                            if (data != null && data.size() > 0) {
                                boolean isManager = InfoCardFragment.isManager(data.get(0).getMemberType());

                                // A null roomInfo leaves this null, and it goes through
                                // nullToEmpty before display.
                                String announcement = null;

                                if (roomInfo != null) {
                                    announcement = roomInfo.getAnnouncement();
                                }

                                if (isManager) {
                                    // 管理员，可编辑公告
                                    backButton.setVisibility(View.VISIBLE);
                                    menuView.setVisibility(View.VISIBLE);
                                    // Managers get the field enabled and prefilled with the
                                    // current announcement, and the plain text view is hidden.
                                    desEdit.setEnabled(true);
                                    desEdit.setText(StringUtils.nullToEmpty(announcement));
                                    desEdit.setVisibility(View.VISIBLE);
                                    desText.setVisibility(View.GONE);

                                } else {
                                    backButton.setVisibility(View.GONE);
                                    menuView.setVisibility(View.GONE);
                                    // For other members the field is disabled as well as hidden,
                                    // so only desText shows the announcement.
                                    desEdit.setEnabled(false);
                                    desEdit.setVisibility(View.GONE);
                                    desText.setText(StringUtils.nullToEmpty(announcement));
                                    desText.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {
                            // Exceptions show their localized message as a toast, whereas a
                            // failure code gives no feedback and leaves the layout unchanged.
                            if (exception != null) {
                                ToastUtil.show(exception.getLocalizedMessage());
                            }
                        }
                    });
        }
    }
}
