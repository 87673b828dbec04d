/*
 * Shows a live room's chat messages in a vertical list and decides which messages from several
 * sources appear in it. On attach it pulls recent text history, registers observers for chat-room
 * messages, out-of-room custom notifications and local messages, and posts a local system tip and
 * announcement; detach unregisters the same observers. Every message that can reach the list
 * passes validMsg, via filterMsg for batches or directly for local messages, and the accepted ones
 * go to onMsgSend. onMsgSend appends them and either scrolls to the bottom or shows a new-message
 * tip. setRoomId should be called before attach, since the history pull and the system tip read
 * mRoomId at that moment.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.im.attachment.ChatRoomLotteryMsgFilterAttachment;
import com.sysanex.xsjyy.im.attachment.ContentAttachment;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.attachment.LocalGiftSendingAttachment;
import com.sysanex.xsjyy.im.attachment.RemoteContentAttachment;
import com.sysanex.xsjyy.im.attachment.ShaiziLocalEndAttachment;
import com.sysanex.xsjyy.im.helper.LocalMsgHelper;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.sysanex.xsjyy.im.util.NimUtil;
import com.sysanex.xsjyy.page.main.TitleChangeDispatcher;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室消息列表控件
 *
 */
public class ChatRoomMsgList extends BaseRecyclerView<ChatRoomMessage> {

    /**
     * 拉取历史消息条数
     */
    private static final int HISTORY_COUNT = 100;

    /**
     * 直播间 id
     */
    private String mRoomId;

    /**
     * 聊天室 Service
     */
    private ChatRoomService mChatRoomService;

    /**
     * 来自新消息的提示控件
     */
    private IncomingMsgTipView mIncomingMsgTipView;

    public ChatRoomMsgList(Context context) {
        super(context);
    }

    public ChatRoomMsgList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomMsgList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // 10dp of horizontal padding on each side and none vertically, so the first and last
        // messages sit flush with the list edges.
        setPadding(DensityUtils.dp2px(getContext(), 10.0F), 0, DensityUtils.dp2px(getContext(), 10.0F), 0);
        mChatRoomService = NIMClient.getService(ChatRoomService.class);
        setLayoutManager(new LinearLayoutManager(getContext()));
        addItemDecoration(new SpaceItemDecoration(getContext(), 10));
        // Once a scroll leaves the last message fully visible, the new-message tip is no longer
        // needed and is hidden.
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isLastMessageVisible()) {
                    showIncomingMsgTipView(false);
                }
            }
        });
        // The adapter is built on mDataList itself, so addData and the scroll-position maths below
        // all work on the same list the adapter shows.
        mAdapter = new ChatRoomMsgAdapter(getContext(), mDataList);
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The history request is asynchronous; its result arrives later through the callback and
        // takes the same filter-and-append path as live messages.
        achieveHistoryMsg();
        // Observers are registered before the system tip is posted below, so the local-message
        // observer is already listening when LocalMsgHelper dispatches it.
        registerObserver(true);

        // 聊天室系统提示
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(mRoomId,
                new ContentAttachment(CustomAttachmentType.CHAT_ROOM_SYS_TIP, getContext().getString(R.string.chatroom_sys_tip)));
        // The tip is a custom message with a CHAT_ROOM_SYS_TIP ContentAttachment, one of the two
        // ContentAttachment types validMsg lets through for this room.
        LocalMsgHelper.getInstance().notifyAddMessage(chatRoomMessage);

        // 发送本地公告消息
        MsgHelper.getInstance().sendLocalAnnouncementChangeMsg(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing false with the same observer fields that were registered on attach removes
        // exactly those observers.
        registerObserver(false);
    }

    /**
     * 获取并处理历史消息
     */
    // 拉取最近 5 分钟内最多 HISTORY_COUNT 条文本消息
    private void achieveHistoryMsg() {
        String roomId = mRoomId;
        int pullMessageCount = HISTORY_COUNT;
        // Start is now minus 300000 ms (5 × 60 × 1000); with QUERY_NEW the query runs forward in
        // time from that point.
        long pullStart = System.currentTimeMillis() - 5 * 60 * 1000;
        QueryDirectionEnum pullDirection = QueryDirectionEnum.QUERY_NEW;
        MsgTypeEnum[] msgFilter = new MsgTypeEnum[]{MsgTypeEnum.text};//只关心文本消息
        mChatRoomService.pullMessageHistoryExType(roomId, pullStart, pullMessageCount, pullDirection, msgFilter)
                .setCallback(new RequestCallback<List<ChatRoomMessage>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMessage> param) {
                        // A null result is logged as 0 and, like an empty list, adds nothing.
                        Logger.log("pull history suc: %d", param == null ? 0 : param.size());
                        if (param != null && param.size() > 0) {
                            // History goes through the same validMsg rules as live messages, so
                            // text from other rooms is dropped here too.
                            List<ChatRoomMessage> list = filterMsg(param);
                            if (list.size() > 0) {
                                onMsgSend(list);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.log("pull history fail: %d", code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Logger.log("pull history error: %s", exception.getLocalizedMessage());
                    }
                });
    }

    /**
     * 过滤聊天室消息
     */
    private List<ChatRoomMessage> filterMsg(List<ChatRoomMessage> list) {
        // Keeps the input order and may return an empty list; callers check the size first because
        // onMsgSend reads the last element.
        List<ChatRoomMessage> temp = new ArrayList<>();
        for (ChatRoomMessage message : list) {
            if (validMsg(message)) {
                temp.add(message);
            }
        }
        return temp;
    }

    // 消息是否会展示到列表
    private boolean validMsg(ChatRoomMessage message) {
        // Text needs only the own-room check; notifications also need one of the eight listed
        // member or mute types; custom messages are judged by attachment class; every other
        // message type is rejected.
        MsgTypeEnum messageType = message.getMsgType();
        if (messageType == MsgTypeEnum.text) {
            // 仅收到自己聊天室文本消息
            if (!NimUtil.selfChatRoom(message)) {
                return false;
            }
            return true;
        } else if (messageType == MsgTypeEnum.notification) {
            // 仅收到自己聊天室特定类型通知消息
            if (!NimUtil.selfChatRoom(message)) {
                return false;
            }
            // The cast relies on notification messages always carrying a
            // ChatRoomNotificationAttachment.
            ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
            NotificationType type = attachment.getType();
            if (type == NotificationType.ChatRoomMemberIn || type == NotificationType.ChatRoomMemberBlackRemove
                    || type == NotificationType.ChatRoomManagerAdd || type == NotificationType.ChatRoomManagerRemove
                    || type == NotificationType.ChatRoomMemberBlackAdd || type == NotificationType.ChatRoomMemberKicked
                    || type == NotificationType.ChatRoomRoomMuted || type == NotificationType.ChatRoomRoomDeMuted) {
                return true;
            }
        } else if (messageType == MsgTypeEnum.custom) { // 自定义消息
            MsgAttachment attachment = message.getAttachment();
            // A ContentAttachment passes only for this room and only for the system-tip or
            // local-announcement type; any other type is rejected.
            if (attachment instanceof ContentAttachment) { // 仅收到自己聊天房间的本地系统消息
                if (!NimUtil.selfChatRoom(message)) {
                    return false;
                }
                ContentAttachment attach = (ContentAttachment) attachment;
                int type = attach.getType();
                if (type == CustomAttachmentType.CHAT_ROOM_SYS_TIP || type == CustomAttachmentType.CHAT_ROOM_LOCAL_ANNOUNCEMENT) {
                    return true;
                } else {
                    return false;
                }
            } else if (attachment instanceof LocalGiftSendingAttachment) { // 仅收到自己聊天房间的本地礼物消息
                LocalGiftSendingAttachment attach = (LocalGiftSendingAttachment)  attachment;
                boolean flag = false;
                // Room membership here is decided by comparing the gift's room id with
                // RoomInfoCache, not by NimUtil.selfChatRoom; a null room bean leaves flag false
                // and the message is rejected.
                LocalGiftSendingAttachment.RoomBean roomBean = attach.getRoom();
                if (roomBean != null) {
                    flag =  StringUtils.isSame(roomBean.getRoomid(), RoomInfoCache.getInstance().getRoomId());
                }
                // 通知标题变换
                LocalGiftSendingAttachment.GiftBean giftBean = attach.getGift();
                if (giftBean != null) {
                    // The title dispatch runs on every validMsg call for a gift, before and
                    // regardless of the room check; for example 3 gifts of 100 coins give 300,
                    // which is below the limit and dispatches the animation url.
                    int price = giftBean.getNum() * giftBean.getCoin();
                    if (price < 99999999) {
                        TitleChangeDispatcher.getInstance().dispatchTitle(giftBean.getAnimation_url());
                    }
                }
                if (flag) {
                    return true;
                } else {
                    return false;
                }
            } else if (attachment instanceof RemoteContentAttachment) {
                RemoteContentAttachment attach = (RemoteContentAttachment) attachment;
                // Winning-prize messages are shown with no room check unless the room cache's
                // lottery filter is on; any other remote type is rejected.
                if (attach.getType() == CustomAttachmentType.WINNING_PRIZE) {
                    if (RoomInfoCache.getInstance().filterLotteryMsg()) {
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            } else if (attachment instanceof ShaiziLocalEndAttachment) { // 骰子
                // Dice-end and lottery-filter attachments are accepted without any room check.
                return true;
            }
            else if (attachment instanceof ChatRoomLotteryMsgFilterAttachment) {
                return true;
            }
            return false;
        }
        return false;
    }

    // 处理远端消息（房间外消息）
    private void proRemoteItem(RemoteContentAttachment attachment) {
        // Only WINNING_PRIZE is acted on: it is passed to MsgHelper to be re-sent as a local
        // lottery message, so it never goes straight into the list; other types are ignored.
        int type = attachment.getType();
        if (type == CustomAttachmentType.WINNING_PRIZE) { // 抽奖
            MsgHelper.getInstance().sendLocalLotteryMsg(attachment);
        }
    }

    // 消息接收监听
    private Observer<List<ChatRoomMessage>> mReceiveMsgObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            Logger.log("on receive msg: %s", messages == null ? 0 : messages.size());
            if (messages != null && messages.size() > 0) {
                List<ChatRoomMessage> list = filterMsg(messages);
                if (list.size() > 0) {
                    onMsgSend(list);
                }
            }
        }
    };

    // 房间外透传消息订阅
    private Observer<CustomNotification> mSingleObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            // The notification content is read as JSON; a null result from parsing ends handling
            // without doing anything.
            String content = customNotification.getContent();
            RemoteContentAttachment attachment = JsonUtils.fromJson(content, RemoteContentAttachment.class);
            if (attachment == null) return;
            proRemoteItem(attachment);
        }
    };

    // 注册监听
    private void registerObserver(boolean registe) {
        // The same flag drives all three observers, so they are always registered or unregistered
        // together.
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeReceiveMessage(mReceiveMsgObserver, registe);
        NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(mSingleObserver, registe);
        LocalMsgHelper.getInstance().registerObserver(mLocalMessageObserver, registe);
    }

    // 本地消息观察者
    private LocalMsgHelper.LocalMessageObserver mLocalMessageObserver = new LocalMsgHelper.LocalMessageObserver() {
        @Override
        public void onNewMessage(IMMessage message) {
            Logger.log("on receive local msg");
            // Only ChatRoomMessage instances are considered; an accepted one is wrapped in a
            // one-element list so it takes the same onMsgSend path as batches.
            if (message != null && message instanceof ChatRoomMessage) {
                if (validMsg((ChatRoomMessage) message)) {
                    List<ChatRoomMessage> list = new ArrayList<>(1);
                    list.add((ChatRoomMessage )message);
                    onMsgSend(list);
                }
            }
        }
    };

    /**
     * 消息处理
     */
    public void onMsgSend(List<ChatRoomMessage> list) {
        // 如果在屏幕底部，自动滚动到底部
        boolean show = isLastMessageVisible();
        // Visibility is read before addData, because once the new items are appended the bottom
        // position moves past what is on screen and the check would fail.
        addData(list); // 添加数据
        // The list is assumed non-empty. Only the last message's sender decides: a batch ending
        // with the user's own message always scrolls, even if earlier items came from others.
        ChatRoomMessage message = list.get(list.size() - 1);
        if (isMyMessage(message)) { // 如果是自己发的消息，自动滚动到底部
            doScrollToBottom();
        } else { // 显示提示
            if (show) {
                doScrollToBottom();
            } else {
                showIncomingMsgTipView(true);
            }
        }
    }

    /**
     * 滚动到底部
     */
    private void doScrollToBottom() {
        // With no header the bottom position is size − 1, e.g. 20 messages scroll to position 19;
        // an empty list gives -1.
        int position = getBottomDataPosition();
        scrollToPosition(position);
    }

    // 底部数据 position
    private int getBottomDataPosition() {
        return getHeaderLayoutCount() + mDataList.size() - 1;
    }

    // 列表没有头部布局
    private int getHeaderLayoutCount() {
        return 0;
    }

    /**
     * 最后一条消息是否可见
     */
    private boolean isLastMessageVisible() {
        // Relies on the LinearLayoutManager set in init. With 20 items the bottom is 19, so the
        // check is true only when item 19 is completely visible; on an empty list the bottom is
        // -1, so the check is also true.
        return ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition() >= getBottomDataPosition();
    }

    /**
     * 是否是自己的消息
     */
    private boolean isMyMessage(IMMessage message) {
        // A message counts as the user's own when its sender account equals the account cached in
        // UserInfoCache.
        return StringUtils.isEqual(message.getFromAccount(),
                UserInfoCache.getInstance().getAccount());
    }

    /**
     * 显示新消息
     */
    private void showIncomingMsgTipView(boolean show) {
        // The tip view is created lazily the first time it is shown or hidden.
        if (mIncomingMsgTipView == null) {
            initIncomingMsgTipView();
        }
        mIncomingMsgTipView.show(show);
    }

    private void initIncomingMsgTipView() {
        mIncomingMsgTipView = new IncomingMsgTipView(getContext());
        mIncomingMsgTipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip jumps to the newest message and then hides the tip.
                doScrollToBottom();
                showIncomingMsgTipView(false);
            }
        });

        // The tip is added to the hierarchy only when this list's parent is a FrameLayout,
        // anchored bottom-start with a 12dp left margin; under any other parent it is created but
        // never added.
        ViewParent parent = getParent();
        if (parent instanceof FrameLayout) {
            FrameLayout layout = (FrameLayout) parent;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
            params.leftMargin = DensityUtils.dp2px(getContext(), 12.0F);
            layout.addView(mIncomingMsgTipView, params);
        }
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }
}
