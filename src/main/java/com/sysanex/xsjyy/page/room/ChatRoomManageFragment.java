/*
 * A dialog that lists either the room's blacklisted members or its managers, chosen by the black
 * flag, with a cancel action on each row. The flags arrive as fragment arguments, are read in
 * onCreate, and set the title and configure the ChatRoomManageList before the handlers are
 * attached. Tapping a row replaces this dialog with the member's InfoCardFragment. Tapping the
 * cancel action sends a role cancellation for the cached room through RoomRepository and closes
 * the dialog on success.
 */
package com.sysanex.xsjyy.page.room;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.im.view.ChatRoomManageList;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;

import logging.core.Logger;

import java.util.List;

public class ChatRoomManageFragment extends DialogFragment {

    /**
     * True selects blacklist mode and false the manager list; both flags fall back to false when
     * arguments or keys are missing.
     */
    private boolean black;
    /**
     * Passed on to the member list; it is false when the dialog is built with create.
     */
    private boolean creator;

    private ChatRoomManageList memberList;
    private TextView titleView;

    /**
     * Factory for callers that know both flags; the keys written here must match the ones read in
     * onCreate.
     */
    public static ChatRoomManageFragment newInstance(boolean black, boolean creator) {

        Bundle args = new Bundle();
        args.putBoolean("black", black);
        args.putBoolean("creator", creator);

        ChatRoomManageFragment fragment = new ChatRoomManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default of false applies to any key absent from the bundle; for example,
            // instances from create have no creator key.
            this.black = bundle.getBoolean("black", false);
            this.creator = bundle.getBoolean("creator", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_room_manage_frag, container, false);
        {
            memberList = view.findViewById(R.id.chat_room_manage_list);
            titleView = view.findViewById(R.id.chat_room_manage_title);
        }
        {
            view.findViewById(R.id.chat_room_manage_mask).setOnClickListener(v -> FragmentUtils.dismissFragment(getSelf()));
        }
        {
            // The same flag picks the title string and the list mode, so the two always agree.
            titleView.setText(this.black ? R.string.blacklist : R.string.admin);
            memberList.setMode(this.black);
            memberList.setCreator(creator);

            // item click
            memberList.setOnItemClickListener((member, pos) -> {
                String selfId = UserInfoCache.getInstance().getAccount();
                String otherId = member.getAccount();

                // Opening a card needs both ids; if either is empty the tap does nothing.
                if (!TextUtils.isEmpty(selfId) && !TextUtils.isEmpty(otherId)) {
                    InfoCardFragment fragment = InfoCardFragment.newInstance(member, selfId, otherId);
                    FragmentManager fm = AppManager.getInstance().getFragmentManager();

                    // This dialog is dismissed only when a fragment manager exists, so without one
                    // it stays open rather than closing with no card shown.
                    if (fm != null) {
                        FragmentUtils.dismissFragment(getSelf());
                        FragmentUtils.addFragmentWithAnimation(fragment, fm, false);
                    }
                }
            });

            // cancel click
            memberList.setCancelClickListener(account -> {
                // The branch follows the mode fixed when the dialog was created, not anything
                // about the tapped row.
                if (this.black) {
                    // 黑名单设置
                    this.setBlack(account);
                } else {
                    // 管理员设置
                    this.setManage(account);
                }
            });
        }
        return view;
    }

    /**
     * Sends cancelRoomMemberRole for the cached room and the given account, or nothing when either
     * is empty. On success it shows a toast and closes; on failure it only logs, and the dialog
     * stays open.
     */
    private void setBlack(String account) {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(account)) {
            // 房间号和账号不为空，才执行
            RoomRepository.getInstance().cancelRoomMemberRole(roomId, account, new ListCallback<Void>() {
                @Override
                public void onFailed(int code, String error) {
                    Logger.log("to black error: %s", error);
                }

                @Override
                public void onSuccess(List<Void> data) {
                    Logger.log("to black suc");
                    ToastUtil.show("设置成功");
                    FragmentUtils.dismissFragment(getSelf());
                }
            });
        }
    }

    /**
     * Sends the same cancelRoomMemberRole request as setBlack, with only the log messages
     * differing. An empty room id or account sends nothing, and a failure leaves the dialog open.
     */
    private void setManage(String account) {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(account)) {
            RoomRepository.getInstance().cancelRoomMemberRole(roomId, account, new ListCallback<Void>() {
                @Override
                public void onFailed(int code, String error) {
                    Logger.log("to manage error: %s", error);
                }

                @Override
                public void onSuccess(List<Void> data) {
                    Logger.log("to manage suc");
                    ToastUtil.show("设置成功");
                    FragmentUtils.dismissFragment(getSelf());
                }
            });
        }
    }

    /**
     * Factory without a creator argument, so onCreate reads creator as false.
     */
    public static ChatRoomManageFragment create(boolean black) {
        Bundle args = new Bundle();
        args.putBoolean("black", black);

        ChatRoomManageFragment fragment = new ChatRoomManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives the fragment itself to the anonymous ListCallback bodies, where this refers to the
     * callback instead.
     */
    private DialogFragment getSelf() {
        return this;
    }
}
