package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.page.main.UnreadCountManager;
import com.sysanex.xsjyy.page.room.ChatRoomPrivateMsgFrag;
import com.sysanex.xsjyy.page.room.EmojiHostFrag;
import com.sysanex.xsjyy.page.room.SendGiftFrag;
import com.sysanex.xsjyy.voice.AudioSettings;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.CheckedImageButton;
import com.galbevo.scaffold.view.ToastUtil;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom menu of a chat room. The voice and speaker buttons show their "off" image when checked,
 * so checked means muted. Their checked state is only changed to match what AudioSettings reports.
 */
public class ChatRoomMenuLayout extends RelativeLayout {
    private UnreadCountManager.UnreadCountListener unreadCountListener;
    private MaterialButton mChatRoomMenuInput;
    private CheckedImageButton mChatRoomMenuVoice;
    private CheckedImageButton mChatRoomMenuSpeaker;
    private ImageButton mChatRoomMenuEmojiHost;
    private ImageButton mChatRoomMenuPrivateMsg;
    private TextView mChatRoomMenuBubble;
    private ImageButton mChatRoomMenuGift;

    private View.OnClickListener mInputClickListener;

    public ChatRoomMenuLayout(Context context) {
        super(context);
        init();
    }

    public ChatRoomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The queue controller is told only when the mic is being opened and needNotify is set.
     * Closing never notifies.
     */
    private void setVoiceOpenAndNotify(boolean open, boolean needNotify) {
        setVoiceOpen(open);
        if (needNotify && open) {
            ChatRoomManager.getInstance().getChatRoomQueueController().openSelfVolume();
        }
    }

    private void init() {
        View itemView = View.inflate(getContext(), R.layout.chat_room_menu_layout, this);

        // 输入
        mChatRoomMenuInput = itemView.findViewById(R.id.chat_room_menu_input);
        // 麦克风
        mChatRoomMenuVoice = itemView.findViewById(R.id.chat_room_menu_voice);
        mChatRoomMenuVoice.setBackgroundColor(Color.TRANSPARENT);
        mChatRoomMenuVoice.setCheckedImageId(R.drawable.voice_off);
        mChatRoomMenuVoice.setNormalImageId(R.drawable.voice);
        // 扬声器
        mChatRoomMenuSpeaker = itemView.findViewById(R.id.chat_room_menu_speaker);
        mChatRoomMenuSpeaker.setBackgroundColor(Color.TRANSPARENT);
        mChatRoomMenuSpeaker.setCheckedImageId(R.drawable.speaker_off);
        mChatRoomMenuSpeaker.setNormalImageId(R.drawable.speaker);
        // 主持表情
        mChatRoomMenuEmojiHost = itemView.findViewById(R.id.chat_room_menu_emoji_host);
        // 私信
        mChatRoomMenuPrivateMsg = itemView.findViewById(R.id.chat_room_menu_private_msg);
        mChatRoomMenuBubble = itemView.findViewById(R.id.chat_room_menu_bubble);
        // 礼物
        mChatRoomMenuGift = itemView.findViewById(R.id.chat_room_menu_gift);

        mChatRoomMenuPrivateMsg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens while AppManager has no FragmentManager. The gift and host emoji
                // buttons follow the same rule.
                FragmentManager fragmentManager = AppManager.getInstance().getFragmentManager();
                if (fragmentManager != null) {
                    FragmentUtils.addFragmentWithAnimation(new ChatRoomPrivateMsgFrag(), fragmentManager, true);
                }
            }
        });

        mChatRoomMenuInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input listener fires only while the button is unchecked. setInputEnabled is
                // what sets that checked state.
                if (!mChatRoomMenuInput.isChecked()) {
                    if (mInputClickListener != null) {
                        mInputClickListener.onClick(v);
                    }
                }
            }
        });
        mChatRoomMenuVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked button means the mic is muted, so this click asks to open it. An
                // unchecked button means the click closes it.
                boolean open = mChatRoomMenuVoice.isChecked();
                if (open) {
                    // If an admin closed this user's mic, only a room creator or admin may reopen
                    // it. The user's own member type is fetched before anything changes.
                    boolean closedByAdmin = ChatRoomManager.getInstance().getChatRoomQueueController().isVolumeClosed(UserInfoCache.getInstance().getAccount());
                    if (closedByAdmin) {
                        String uid = UserInfoCache.getInstance().getAccount();
                        String roomId = RoomInfoCache.getInstance().getRoomId();
                        // With an empty account or room id nothing happens, and the mic stays
                        // muted.
                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(roomId)) {
                            List<String> list = new ArrayList<>();
                            list.add(uid);
                            NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, list).setCallback(new RequestCallback<List<ChatRoomMember>>() {
                                @Override
                                public void onSuccess(List<ChatRoomMember> param) {
                                    Logger.log("fetch self info suc");
                                    // Only a result with exactly one member is acted on. An empty
                                    // list, a failure or an exception leaves the mic muted.
                                    if (param != null && param.size() == 1) {
                                        MemberType type = param.get(0).getMemberType();
                                        if (type != MemberType.CREATOR && type != MemberType.ADMIN) {
                                            ToastUtil.show("你已被管理员关麦");
                                        } else {
                                            // Reopening after an admin close is the only path that
                                            // notifies the queue controller.
                                            setVoiceOpenAndNotify(open, true);
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(int code) {
                                    Logger.log("fetch self info fail: %d", code);
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    Logger.log("fetch self info error: %s", exception == null ? null : exception.getLocalizedMessage());
                                }
                            });
                        }
                    } else {
                        setVoiceOpenAndNotify(open, false);
                    }
                } else {
                    setVoiceOpenAndNotify(open, false);
                }
            }
        });
        mChatRoomMenuSpeaker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the mic: checked means the speaker is muted, so the click asks for
                // the opposite state.
                boolean open = mChatRoomMenuSpeaker.isChecked();
                setSpeakerOpen(open);
            }
        });
        mChatRoomMenuGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = AppManager.getInstance().getFragmentManager();
                if (fragmentManager != null) {
                    FragmentUtils.addFragmentWithAnimation(new SendGiftFrag(), fragmentManager);
                }
            }
        });
        mChatRoomMenuEmojiHost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = AppManager.getInstance().getFragmentManager();
                if (fragmentManager != null) {
                    FragmentUtils.addFragmentWithAnimation(new EmojiHostFrag(), fragmentManager);
                }
            }
        });

        // The initial checked state comes from AudioSettings, so the icons match the real mute
        // state when the view is built.
        mChatRoomMenuVoice.setChecked(AudioSettings.getInstance().isMicMuted());
        mChatRoomMenuSpeaker.setChecked(AudioSettings.getInstance().isSpeakerMuted());
    }

    /**
     * A count below 1, including negatives, hides the bubble. Counts from 1 to 99 show the number,
     * and 100 or more show "99+" (e.g. 150 becomes "99+").
     */
    private void proUnreadUi(int count) {
        if (count < 1) {
            mChatRoomMenuBubble.setVisibility(GONE);
        } else {
            String s = "";
            if (count < 100) {
                s = String.valueOf(count);
            } else {
                s = "99+";
            }
            mChatRoomMenuBubble.setText(s);
            mChatRoomMenuBubble.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is set on attach and cleared on detach, unless another instance has since
        // set its own. After the view leaves the window, the manager no longer updates or refers
        // to it.
        UnreadCountManager.getInstance().setListener(unreadCountListener = new UnreadCountManager.UnreadCountListener() {
            @Override
            public void onUnreadCountChanged(int count) {
                proUnreadUi(count);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UnreadCountManager.getInstance().removeListener(unreadCountListener);
    }

    public void setInputClickListener(View.OnClickListener l) {
        mInputClickListener = l;
    }

    public void setInputEnabled(boolean enable) {
        mChatRoomMenuInput.setChecked(enable);
    }

    /**
     * The voice and host emoji buttons are shown only while the user is on a chair.
     */
    public void setOnChair(boolean onChair) {
        mChatRoomMenuVoice.setVisibility(onChair ? VISIBLE : GONE);
        mChatRoomMenuEmojiHost.setVisibility(onChair ? VISIBLE : GONE);
    }

    /**
     * The icon changes only when muteMic reports success. A failed call leaves the icon matching
     * the unchanged mic.
     */
    public void setVoiceOpen(boolean open) {
        boolean mute = !open;
        boolean success = AudioSettings.getInstance().muteMic(mute);
        if (success) {
            mChatRoomMenuVoice.setChecked(!open);
        }
    }

    /**
     * Admins can only close the mic through this method. An open request is ignored, so reopening
     * takes the user's own click.
     */
    public void setVoiceOpenByAdmin(boolean open) {
        if (!open) {
            setVoiceOpen(open);
        }
    }

    public void setSpeakerOpen(boolean open) {
        boolean mute = !open;
        boolean success = AudioSettings.getInstance().muteSpeaker(mute);
        if (success) {
            mChatRoomMenuSpeaker.setChecked(!open);
        }
    }
}
