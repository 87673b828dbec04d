package com.sysanex.xsjyy.page.msg;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.ToastUtil;
import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.message.MessageRepository;
import com.sysanex.xsjyy.data.message.MsgChannel;
import com.sysanex.xsjyy.im.view.SysMsgList;
import com.sysanex.xsjyy.page.BaseFragment;
import com.sysanex.xsjyy.page.MessageViewModel;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.page.main.UnreadCountManager;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The messages tab: the system notices of the notice room named by /api/message/getChannelInfo
 * (shown by SysMsgList, which adds the system account's one-to-one notices), and the count of
 * notices not yet seen on the tab's badge and on the room's message bubble. Opening the tab marks
 * everything read.
 */
public class MsgFrag extends BaseFragment {

    /** The account the server sends one-to-one notices from (the same as in SysMsgList). */
    private static final String SYSTEM_ACCOUNT = "64qlm64gkw18er96q2do5zpxjv70n3lg";
    /** Position of this tab in MainActivity. */
    private static final int TAB_INDEX = 2;

    private MsgViewModel viewModel;
    private CircleImageView avatarView;
    private TextView nameView;
    private FrameLayout listContainer;
    private String roomId;
    private int unreadCount;

    /**
     * Loads the notice channels; failures go out as messages.
     */
    public static class MsgViewModel extends MessageViewModel {
        private final ResultLiveData<List<MsgChannel>> channels = new ResultLiveData<>();

        public MsgViewModel(@NonNull Application application) {
            super(application);
        }

        public ResultLiveData<List<MsgChannel>> getChannels() {
            return channels;
        }

        public void loadChannels() {
            MessageRepository.getInstance().getChannelInfo(new ListCallback<MsgChannel>() {
                @Override
                public void onSuccess(List<MsgChannel> data) {
                    channels.postResult(data);
                }

                @Override
                public void onFailed(int code, String msg) {
                    postMessage(msg);
                }
            });
        }
    }

    private final Observer<List<ChatRoomMessage>> roomObserver = messages -> {
        for (ChatRoomMessage message : messages) {
            if (roomId != null && roomId.equals(message.getSessionId()) && message.getMsgType() == MsgTypeEnum.custom) {
                onNewNotice();
            }
        }
    };

    private final Observer<List<IMMessage>> systemObserver = messages -> {
        for (IMMessage message : messages) {
            if (SYSTEM_ACCOUNT.equals(message.getFromAccount())) {
                onNewNotice();
            }
        }
    };

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerObservers(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(requireContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(16), dp(12), dp(16), dp(12));
        avatarView = new CircleImageView(requireContext());
        avatarView.setImageResource(R.drawable.default_avatar);
        header.addView(avatarView, new LinearLayout.LayoutParams(dp(40), dp(40)));
        nameView = new TextView(requireContext());
        nameView.setTextColor(Color.BLACK);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        nameView.setPadding(dp(12), 0, 0, 0);
        header.addView(nameView);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listContainer = new FrameLayout(requireContext());
        root.addView(listContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(MsgViewModel.class);
        viewModel.getChannels().observe(getViewLifecycleOwner(), this::showChannels);
        viewModel.getMessageLiveData().observe(getViewLifecycleOwner(), msg -> ToastUtil.show(msg));
        viewModel.loadChannels();
    }

    /**
     * The first channel with a room is the notice room.
     */
    private void showChannels(List<MsgChannel> channels) {
        if (channels == null) {
            return;
        }
        for (MsgChannel channel : channels) {
            if (TextUtils.isEmpty(channel.getRoomid())) {
                continue;
            }
            MsgChannel.SystemBean system = channel.getSystem();
            nameView.setText(system != null && !TextUtils.isEmpty(system.getName()) ? system.getName() : channel.getName());
            ImageLoader.load(requireContext(), system != null ? system.getAvatar() : null, avatarView, R.drawable.default_avatar);
            roomId = channel.getRoomid();
            showList();
            countUnread();
            return;
        }
    }

    /**
     * SysMsgList loads its notices when attached, so a fresh one is put in to (re)load.
     */
    private void showList() {
        if (listContainer == null || roomId == null) {
            return;
        }
        listContainer.removeAllViews();
        SysMsgList list = new SysMsgList(requireContext());
        list.setRoomId(roomId);
        listContainer.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Counts the room's notices newer than the last visit of the tab.
     */
    private void countUnread() {
        if (isTabVisible()) {
            markRead();
            return;
        }
        final long readTime = PreferenceManager.getSysMsgLstReadTime();
        NIMClient.getService(ChatRoomService.class)
                .pullMessageHistoryExType(roomId, System.currentTimeMillis(), 100, QueryDirectionEnum.QUERY_OLD, new MsgTypeEnum[]{MsgTypeEnum.custom})
                .setCallback(new RequestCallback<List<ChatRoomMessage>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMessage> param) {
                        int count = 0;
                        if (param != null) {
                            for (ChatRoomMessage message : param) {
                                if (message.getTime() > readTime) {
                                    count++;
                                }
                            }
                        }
                        setUnread(count);
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    private void onNewNotice() {
        if (isTabVisible()) {
            markRead();
            showList();
        } else {
            setUnread(unreadCount + 1);
        }
    }

    private void setUnread(int count) {
        unreadCount = count;
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setNavItem(TAB_INDEX, count);
        }
        UnreadCountManager.getInstance().setUnreadCount(count);
    }

    private void markRead() {
        PreferenceManager.refreshSysMsgLstReadTime();
        setUnread(0);
    }

    private boolean isTabVisible() {
        return isResumed() && !isHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            markRead();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            // Notices that came while the tab was hidden are not in the list yet.
            if (unreadCount > 0) {
                showList();
            }
            markRead();
        }
    }

    @Override
    public void onDestroy() {
        registerObservers(false);
        super.onDestroy();
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(roomObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(systemObserver, register);
    }
}
