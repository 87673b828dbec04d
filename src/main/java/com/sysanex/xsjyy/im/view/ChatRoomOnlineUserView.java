/*
 * Shows a compact strip with up to three circular avatars of the chat room's online members.
 * Tapping the strip opens the full online-member fragment. refreshList must be called by the
 * owner: it queries normal online members and then guests, removes blacklisted entries, and passes
 * the merged list to updateData. updateData loads the first three avatars and hides the unused
 * slots, or hides the whole strip when no one is left.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.page.room.ChatRoomOnlineFragment;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.dialog.FragmentUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomOnlineUserView extends RelativeLayout {

    /**
     * Each of the two queries asks for at most 3 members, so the merged list can hold up to 6, of
     * which only the first three are drawn.
     */
    private static final int PAGE_SIZE = 3;

    /**
     * Avatar slots, filled from list index 0 into user0, index 1 into user1 and index 2 into
     * user2.
     */
    private CircleImageView mChatroomOnlineUser2;
    private CircleImageView mChatroomOnlineUser1;
    private CircleImageView mChatroomOnlineUser0;

    /**
     * Holds the latest filtered list, including members beyond the three that are drawn.
     */
    private List<ChatRoomMember> mDataList = new ArrayList<>();

    public ChatRoomOnlineUserView(Context context) {
        super(context);
        init();
    }

    public ChatRoomOnlineUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomOnlineUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Keeps the input order and drops members flagged as blacklisted; an empty input gives an
     * empty list.
     */
    private List<ChatRoomMember> filter(List<ChatRoomMember> list) {
        List<ChatRoomMember> ret = new ArrayList<>();
        for (ChatRoomMember chatRoomMember : list) {
            boolean inBlackList = chatRoomMember.isInBlackList();
            if (!inBlackList) {
                ret.add(chatRoomMember);
            }
        }
        return ret;
    }

    private void init() {
        // The same 6dp value pads the left, top and bottom; the right padding is 0.
        int paddingTop = DensityUtils.dp2px(getContext(), 6.0F);
        setPadding(paddingTop, paddingTop, 0, paddingTop);
        // Inflating with this as the parent attaches the layout's children directly into the
        // strip.
        View root = View.inflate(getContext(), R.layout.chatroom_online_user_layout, this);
        mChatroomOnlineUser2 = root.findViewById(R.id.chatroom_online_user2);
        mChatroomOnlineUser1 = root.findViewById(R.id.chatroom_online_user1);
        mChatroomOnlineUser0 = root.findViewById(R.id.chatroom_online_user0);
        // A tap anywhere on the strip opens ChatRoomOnlineFragment with animation, but only when
        // AppManager can supply a FragmentManager.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = AppManager.getInstance().getFragmentManager();
                if (manager != null) {
                    FragmentUtils.addFragmentWithAnimation(ChatRoomOnlineFragment.newInstance(false, -1), manager);
                }
            }
        });
    }

    /**
     * Also makes the slot visible again, so a slot hidden by an earlier smaller list reappears
     * once it is filled.
     */
    private void loadImg(ChatRoomMember m, CircleImageView v) {
        String avatar = m.getAvatar();
        ImageLoader.load(getContext(), avatar, v, R.drawable.default_avatar);
        v.setVisibility(VISIBLE);
    }

    /**
     * Example: with 2 members, slots 0 and 1 are loaded, slot 2 is hidden, and the strip is shown;
     * with 0 members the whole strip is GONE.
     */
    private void updateData(List<ChatRoomMember> list) {
        mDataList.clear();
        mDataList.addAll(list);

        int size = list.size();
        if (size == 0) {
            setVisibility(GONE);
        } else {
            if (size > 0) {
                loadImg(list.get(0), mChatroomOnlineUser0);
            }
            if (size > 1) {
                loadImg(list.get(1), mChatroomOnlineUser1);
            }
            if (size > 2) {
                loadImg(list.get(2), mChatroomOnlineUser2);
            }
            // Slots beyond the list size are hidden so avatars from a previous larger list do not
            // linger.
            if (size <= 2) {
                mChatroomOnlineUser2.setVisibility(GONE);
            }
            if (size == 1) {
                mChatroomOnlineUser1.setVisibility(GONE);
            }
            setVisibility(VISIBLE);
        }
    }

    /**
     * Runs only when called; nothing in this class calls it, so the strip stays empty until the
     * owner refreshes it.
     */
    public void refreshList() {
        final String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            NIMClient.getService(ChatRoomService.class)
                    .fetchRoomMembers(
                            roomId, MemberQueryType.ONLINE_NORMAL, 0, PAGE_SIZE
                    ).setCallback(new RequestCallback<List<ChatRoomMember>>() {
                @Override
                public void onSuccess(final List<ChatRoomMember> normalMembers) {
                    NIMClient.getService(ChatRoomService.class)
                            .fetchRoomMembers(
                                    roomId, MemberQueryType.GUEST, 0, PAGE_SIZE
                            ).setCallback(new RequestCallback<List<ChatRoomMember>>() {
                        @Override
                        public void onSuccess(List<ChatRoomMember> guests) {
                            // Guests are appended after normal members, so guests fill the three
                            // slots only when fewer than three normal members remain after
                            // filtering.
                            normalMembers.addAll(guests);
                            List<ChatRoomMember> list = filter(normalMembers);
                            Logger.log("fetch member list suc");
                            updateData(list);
                        }

                        // A failed guest query ends silently, with no log, and the strip keeps
                        // what it showed before.
                        @Override
                        public void onFailed(int code) {
                        }

                        @Override
                        public void onException(Throwable exception) {
                        }
                    });
                }

                @Override
                public void onFailed(int code) {
                    Logger.log("fetch member list fail: %d", code);
                }

                @Override
                public void onException(Throwable exception) {
                    Logger.log("fetch member list error: %s",
                            exception == null ? null : exception.getLocalizedMessage());
                }
            });
        }
    }

}
