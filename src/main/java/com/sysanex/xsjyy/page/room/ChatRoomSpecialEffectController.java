/*
 * Plays full-screen gift effects and lottery-win slides for chat room messages. bindViews looks up
 * the effect views from the activity and then subscribes to both the NIM chat room message stream
 * and LocalMsgHelper's local messages; release unsubscribes them, so the two calls are meant to be
 * paired. Both sources feed dispatchMessage, which keeps only custom messages passing a fixed room
 * check and sends gift-sending attachments toward screenGiftView and remote-content attachments to
 * handleWinningPrize. Effects are queued on the views through enqueue rather than played directly.
 */
package com.sysanex.xsjyy.page.room;

import androidx.appcompat.app.AppCompatActivity;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.attachment.LocalGiftSendingAttachment;
import com.sysanex.xsjyy.im.attachment.RemoteContentAttachment;
import com.sysanex.xsjyy.im.attachment.WinningPrizeContent;
import com.sysanex.xsjyy.im.helper.LocalMsgHelper;
import com.sysanex.xsjyy.im.util.NimUtil;
import com.sysanex.xsjyy.page.main.TitleChangeDispatcher;
import com.sysanex.xsjyy.view.room.GiftContext;
import com.sysanex.xsjyy.view.room.LotterySlideView;
import com.sysanex.xsjyy.view.room.ScreenGiftView;
import com.sysanex.xsjyy.view.room.SendGiftSlideView;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.StringUtils;

import java.util.List;

public class ChatRoomSpecialEffectController {

    // View References
    private LotterySlideView lotterySlideView;
    private SendGiftSlideView sendGiftSlideView;
    private ScreenGiftView screenGiftView;

    public void bindViews(AppCompatActivity activity) {
        lotterySlideView = activity.findViewById(R.id.room_detail_lottery_piao);
        sendGiftSlideView = activity.findViewById(R.id.room_detail_send_gift_piao);
        screenGiftView = activity.findViewById(R.id.room_detail_screen_gift);

        // Registering after the view lookups means dispatchMessage never runs while the view
        // fields are still unset.
        registerObservers(true);
    }

    public void release() {
        registerObservers(false);
    }

    /**
     * The same observer instances are passed for both true and false, which lets the false call
     * remove what the true call added.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomMessageObserver, register);
        LocalMsgHelper.getInstance().registerObserver(localMessageObserver, register);
    }

    private LocalMsgHelper.LocalMessageObserver localMessageObserver = new LocalMsgHelper.LocalMessageObserver() {
        @Override
        public void onNewMessage(IMMessage message) {
            dispatchMessage(message);
        }
    };

    private Observer<List<ChatRoomMessage>> chatRoomMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // A null batch is skipped; otherwise each message is dispatched in batch order.
            if (messages != null) {
                for (ChatRoomMessage msg : messages) {
                    dispatchMessage(msg);
                }
            }
        }
    };

    private void dispatchMessage(IMMessage chatRoomMessage) {
        String chatRoom = "370537771";
        // Messages that NimUtil.selfChatRoom rejects for this room id string are dropped before
        // any attachment is read.
        if (!NimUtil.selfChatRoom(chatRoomMessage, chatRoom)) {
            return;
        }

        if (chatRoomMessage.getMsgType() == MsgTypeEnum.custom) {
            // 是自定义消息
            MsgAttachment attachment = chatRoomMessage.getAttachment();
            if (attachment != null) {
                if (attachment instanceof LocalGiftSendingAttachment) {
                    // 送礼消息
                    LocalGiftSendingAttachment localGiftSendingAttachment = (LocalGiftSendingAttachment) attachment;
                    LocalGiftSendingAttachment.GiftBean gift = localGiftSendingAttachment.getGift();
                    LocalGiftSendingAttachment.GiftSender sender = localGiftSendingAttachment.getSender();
                    List<LocalGiftSendingAttachment.GiftReceiver> receiverList = localGiftSendingAttachment.getReceivers();
                    LocalGiftSendingAttachment.RoomBean room = localGiftSendingAttachment.getRoom();

                    // One effect is built per receiver, all sharing the same gift, sender and
                    // room; an empty or null receiver list shows nothing.
                    if (receiverList != null && receiverList.size() > 0) {
                        for (LocalGiftSendingAttachment.GiftReceiver receiver : receiverList) {
                            if (gift != null) {
                                UserInfo senderData = new UserInfo();
                                // A missing sender leaves senderData with its fields unset rather
                                // than skipping the effect.
                                if (sender != null) {
                                    senderData.setId(sender.getUid());
                                    senderData.setNick(sender.getNick());
                                    senderData.setAvatar(sender.getAvatar());
                                }

                                UserInfo receiverData = new UserInfo();
                                receiverData.setId(receiver.getUid());
                                receiverData.setNick(receiver.getNick());
                                receiverData.setAvatar(receiver.getAvatar());

                                Gift giftData = new Gift();
                                giftData.setGift_id(gift.getGift_id());
                                giftData.setGift_name(gift.getGift_name());
                                giftData.setPic_url(gift.getPic_url());
                                giftData.setAnimation_url(gift.getAnimation_url());
                                giftData.setNum(gift.getNum());
                                giftData.setCoin(gift.getCoin());

                                RoomInfo roomInfo = new RoomInfo();
                                roomInfo.setRoomid(room.getRoomid());
                                roomInfo.setRoom_name(room.getName());

                                Integer giftNum = giftData.getNum();
                                int giftCoin = giftData.getCoin();
                                // A null or negative count ends the whole loop, so later receivers
                                // in the same message are skipped too.
                                if (giftNum == null || giftNum < 0) {
                                    break;
                                }
                                // Worked examples: 10 gifts at 1000 coins total 10000, below
                                // 99999999, so that receiver is skipped; 1 gift at 99999999 coins
                                // meets the threshold and is queued on screenGiftView.
                                int totalCoin = giftNum * giftCoin;
                                // 低于全屏门槛的礼物不展示特效
                                if (totalCoin < 99999999) {
                                    continue;
                                }
                                if (totalCoin >= 99999999) {
                                    // 使用大飞机
                                    GiftContext giftContext = new GiftContext(senderData, giftData);
                                    giftContext.setTarget(receiverData);
                                    giftContext.setGift(giftData);
                                    giftContext.setRoom(roomInfo);
                                    screenGiftView.enqueue(giftContext);
                                    if (gift != null) {
                                        // Each queued effect also passes the gift's animation URL
                                        // to TitleChangeDispatcher.
                                        TitleChangeDispatcher.getInstance().dispatchTitle(gift.getAnimation_url());
                                    }
                                } else {
                                    // 使用滑动礼物
                                    GiftContext giftContext = new GiftContext(senderData, giftData);
                                    giftContext.setTarget(receiverData);
                                    giftContext.setGift(giftData);
                                    sendGiftSlideView.enqueue(giftContext);
                                    if (room != null && StringUtils.isEqual(room.getRoomid(), RoomInfoCache.getInstance().getRoomId())) {
                                        // 房间ID是当前房间
                                        if (gift != null) {
                                            TitleChangeDispatcher.getInstance().dispatchTitle(gift.getAnimation_url());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (attachment instanceof RemoteContentAttachment) {
                    // 自定义远程消息
                    RemoteContentAttachment remoteContentAttachment = (RemoteContentAttachment) attachment;
                    handleWinningPrize(remoteContentAttachment);
                }
            }
        }
    }

    /**
     * 处理中奖消息
     */
    private void handleWinningPrize(RemoteContentAttachment remoteContentAttachment) {
        // Only WINNING_PRIZE content is handled, and nothing is shown while
        // RoomInfoCache.filterLotteryMsg() returns true.
        if (remoteContentAttachment.getType() != CustomAttachmentType.WINNING_PRIZE) {
            return;
        }

        if (RoomInfoCache.getInstance().filterLotteryMsg()) {
            return;
        }

        String content = remoteContentAttachment.getContent();
        // The content string is parsed as JSON into WinningPrizeContent; a null result, a missing
        // user or gift, or a null or negative num ends processing silently.
        WinningPrizeContent bean = JsonUtils.fromJson(content, WinningPrizeContent.class);
        if (bean != null) {
            Integer num = bean.getNum();
            WinningPrizeContent.UserBean user = bean.getUser();
            WinningPrizeContent.GiftBean gift = bean.getGift();
            if (user != null && gift != null) {
                if (num != null && num > -1) {
                    UserInfo userData = new UserInfo();
                    userData.setId(user.getId());
                    userData.setNick(user.getNick());
                    userData.setAvatar(user.getAvatar());

                    Gift giftData = new Gift();
                    giftData.setNum(num);
                    giftData.setGift_id(gift.getId());
                    giftData.setGift_name(gift.getName());
                    giftData.setPic_url(gift.getPic_url());
                    giftData.setAnimation_url(gift.getAnimation_url());
                    giftData.setCoin(gift.getCoin());

                    // Threshold 4999 on coin times num: num 5 at coin 1000 gives 5000 and is
                    // queued, num 4 gives 4000 and is dropped, and num 0 always falls short.
                    if (giftData.getCoin() * num >= 4999) {
                        GiftContext giftContext = new GiftContext(userData, giftData);
                        // The count shown is taken from the message's source field, not from num.
                        giftContext.setCount(bean.getSource());
                        lotterySlideView.enqueue(giftContext);
                    }
                }
            }
        }
    }
}
