/*
 * Shows the chat room's online members as a single-column list and lets the user act on each row.
 * When the view is attached, it fetches normal online members and then guests. It drops
 * blacklisted members and hands the result to the base list. Each row's button works in one of two
 * modes, chosen by mHugMode. In hug mode it builds a QueueMember for the HugOnClickListener.
 * Otherwise it opens a one-to-one chat. Tapping a whole row reports a QueueMember and its position
 * to the OnItemClickListener.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.im.QueueMember;
import com.sysanex.xsjyy.view.room.GenderView;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.decoration.DividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List backed by the base class's mDataList and mAdapter; init builds the adapter and
 * onAttachedToWindow triggers loading.
 */
public class ChatRoomOnlineList extends BaseRecyclerView<ChatRoomMember> {

    /**
     * Each of the two queries asks for at most 100 members from offset 0, so up to 200 can be
     * merged before filtering; no further pages are requested.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Read each time a row binds, so it should be set before rows are bound; rows already on
     * screen keep their old button until they are rebound.
     */
    private boolean mHugMode;
    /**
     * Receives row taps; while null, row taps do nothing.
     */
    private OnItemClickListener<QueueMember> mItemListener;
    /**
     * Receives the member built by the row button in hug mode; while null, those taps do nothing.
     */
    private HugOnClickListener mListener;

    public ChatRoomOnlineList(Context context) {
        super(context);
    }

    public ChatRoomOnlineList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomOnlineList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null-checked forwarder so the hug button's click handler works without a listener set.
     */
    private void callHugOnClickListener(QueueMember queueMember) {
        if (mListener != null) {
            mListener.onHugOnClicked(queueMember);
        }
    }

    /**
     * Chains two member queries for the cached room id: guests are requested only after normal
     * online members succeed, and the list is updated only when both succeed.
     */
    private void fetchList() {
        final String roomId = RoomInfoCache.getInstance().getRoomId();
        // With no room id cached, nothing is requested and the list keeps its current rows.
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
                                    // Guests are appended to the SDK's list of normal members, so
                                    // normal members come first and guests follow in query order.
                                    normalMembers.addAll(guests);
                                    // Blacklisted members are removed only after merging, so they
                                    // are dropped from both groups.
                                    List<ChatRoomMember> list = filter(normalMembers);
                                    Logger.log("fetch member list suc");
                                    // updateData is the base list's update path and is only
                                    // reached once both queries succeeded.
                                    updateData(list);
                                }

                                @Override
                                public void onFailed(int code) {
                                    // A guest query failure is only logged, so the normal members
                                    // already fetched are not shown either.
                                    Logger.log("fetch guest member list fail: %d", code);
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    Logger.log("fetch guest member list error: %s",
                                            exception == null ? null : exception.getLocalizedMessage());
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code) {
                            // A failure of the first query is logged and the guest query is never
                            // made.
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

    /**
     * Builds a new list in the same order, keeping only members not in the blacklist; an empty
     * input gives an empty list.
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

    @Override
    protected void init() {
        super.init();
        // A grid with span count 1 lays the rows out as a single vertical column.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        decoration.setDividerSize(1);
        addItemDecoration(decoration);

        // The adapter wraps the base class's mDataList, so whatever updateData puts there is what
        // the rows render.
        mAdapter = new BaseRcvAdapter<ChatRoomMember>(getContext(), mDataList) {
            @Override
            protected BaseHolder getHolder(int viewType) {
                View view = LayoutInflater.from(ChatRoomOnlineList.this.getContext())
                        .inflate(R.layout.chat_room_online_item, null);
                return new BaseHolder(view) {

                    private CircleImageView mChatRoomOnlineItemAvatar;
                    private TextView mChatRoomOnlineItemNick;
                    private GenderView mChatRoomOnlineItemGender;
                    private TextView mChatRoomOnlineItemConstellation;
                    private MaterialButton mChatRoomOnlineItemHugOn;

                    @Override
                    protected View onCreateView() {
                        mChatRoomOnlineItemAvatar = mView.findViewById(R.id.chat_room_online_item_avatar);
                        mChatRoomOnlineItemNick = mView.findViewById(R.id.chat_room_online_item_nick);
                        mChatRoomOnlineItemGender = mView.findViewById(R.id.chat_room_online_item_gender);
                        mChatRoomOnlineItemConstellation = mView.findViewById(R.id.chat_room_online_item_constellation);
                        mChatRoomOnlineItemHugOn = mView.findViewById(R.id.chat_room_online_item_hug_on);
                        return mView;
                    }

                    @Override
                    protected void refreshView(final int position, Object data) {
                        // The holder is untyped here, so each item arrives as Object and is cast
                        // back to ChatRoomMember.
                        final ChatRoomMember member = (ChatRoomMember) data;

                        ImageLoader.load(mContext,
                                member.getAvatar(), mChatRoomOnlineItemAvatar);
                        mChatRoomOnlineItemNick.setText(member.getNick());
                        Map<String, Object> extension = member.getExtension();
                        String headwearAnimationUrl = null;
                        String birth = null;
                        String constellation = null;
                        // Gender defaults to male when the member has no extension map or the map
                        // has no gender entry.
                        boolean male;
                        if (extension != null) {
                            Object genderValue = extension.get("gender");
                            if (genderValue != null) {
                                // The value is parsed from its string form, so both a number and a
                                // numeric string work. Only a value equal to GENDER_MALE counts as
                                // male; any other number counts as female.
                                male = Integer.parseInt(genderValue.toString()) == HttpConstant.GENDER_MALE;
                            } else {
                                male = true;
                            }
                            Object birthValue = extension.get("birth");
                            if (birthValue != null) {
                                birth = (String) birthValue;
                            }
                            Object constellationValue = extension.get("constellation");
                            if (constellationValue != null) {
                                constellation = (String) constellationValue;
                            }
                            // The headwear URL is only used when the hug button builds its
                            // QueueMember.
                            Object headwearValue = extension.get("headwear_animation_url");
                            if (headwearValue != null) {
                                headwearAnimationUrl = (String) headwearValue;
                            }
                        } else {
                            male = true;
                        }
                        mChatRoomOnlineItemGender.setGender(male);
                        mChatRoomOnlineItemGender.setBirth(birth);
                        mChatRoomOnlineItemConstellation.setText(
                                StringUtils.nullToEmpty(constellation));

                        // In hug mode the button either shows chair_set or chatroom_invite_chair,
                        // depending on whether the row is the logged-in user's account from
                        // UserInfoCache.
                        if (mHugMode) {
                            final String account = member.getAccount();
                            boolean me = StringUtils.isEqual(
                                    account,
                                    UserInfoCache.getInstance().getAccount());
                            mChatRoomOnlineItemHugOn.setText(me ? R.string.chair_set : R.string.chatroom_invite_chair);
                            // Copies into final locals so the anonymous click listener can capture
                            // them.
                            final String finalHeadwearAnimationUrl = headwearAnimationUrl;
                            final boolean finalMale = male;
                            mChatRoomOnlineItemHugOn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int gender = finalMale ? HttpConstant.GENDER_MALE : HttpConstant.GENDER_FEMALE;
                                    // The QueueMember is built at click time from the bound
                                    // member, converting the boolean back to the GENDER_MALE or
                                    // GENDER_FEMALE code, with headwear attached.
                                    QueueMember queueMember = new QueueMember(member.getAccount(),
                                            member.getNick(), member.getAvatar(), gender);
                                    queueMember.setHeadwear(finalHeadwearAnimationUrl);
                                    callHugOnClickListener(queueMember);
                                }
                            });
                        } else {
                            // Outside hug mode, the button opens a one-to-one chat session with
                            // the row's account.
                            mChatRoomOnlineItemHugOn.setText(R.string.chatroom_interact);
                            mChatRoomOnlineItemHugOn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NimUIKit.startP2PSession(ChatRoomOnlineList.this.getContext(), member.getAccount());
                                }
                            });
                        }

                        final boolean finalMale = male;
                        // The row tap sends a QueueMember without headwear, together with the
                        // adapter position captured when the row was bound.
                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mItemListener != null) {
                                    int gender = finalMale ? HttpConstant.GENDER_MALE : HttpConstant.GENDER_FEMALE;
                                    mItemListener.onItemClicked(
                                            new QueueMember(member.getAccount(), member.getNick(),
                                                    member.getAvatar(), gender), position);
                                }
                            }
                        });
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Members are fetched every time the view is attached, so detaching and reattaching
        // reloads the list.
        fetchList();
    }

    /**
     * Only stores the flag; rows already bound keep their current button until they are rebound.
     */
    public void setHugMode(boolean hugMode) {
        mHugMode = hugMode;
    }

    public void setHugOnClickListener(HugOnClickListener listener) {
        mListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<QueueMember> listener) {
        mItemListener = listener;
    }

    /**
     * Callback for the hug-mode row button, given the member built from that row.
     */
    public interface HugOnClickListener {
        void onHugOnClicked(QueueMember member);
    }

}
