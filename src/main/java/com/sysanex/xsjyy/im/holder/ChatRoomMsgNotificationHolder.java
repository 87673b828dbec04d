/*
 * Renders chat-room notification rows of three kinds: a member entering the room, a locally
 * recorded gift sent to one or more receivers, and a lottery win parsed from a JSON payload. Each
 * branch builds a display string from a formatted string resource, then places InfoCardClickSpan
 * ranges over the nicknames at offsets that must match that resource's layout. The text view gets
 * LinkMovementMethod so those spans respond to taps. The background drawable is chosen per branch;
 * for lottery wins it depends on the prize's coin value and the lottery source.
 */
package com.sysanex.xsjyy.im.holder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.im.attachment.LocalGiftSendingAttachment;
import com.sysanex.xsjyy.im.attachment.RemoteContentAttachment;
import com.sysanex.xsjyy.im.attachment.WinningPrizeContent;
import com.sysanex.xsjyy.im.view.InfoCardClickSpan;
import com.sysanex.xsjyy.im.view.NotificationMsgView;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import java.util.List;
import java.util.Map;

public class ChatRoomMsgNotificationHolder extends BaseHolder<ChatRoomMessage> {

    /**
     * Single text view bound in onCreateView; every refreshView branch writes its text, movement
     * method and background here, so onCreateView must run first.
     */
    private NotificationMsgView mChatRoomNotiMsgItemContent;

    public ChatRoomMsgNotificationHolder(@NonNull View v) {
        super(v);
    }

    @Override
    protected View onCreateView() {
        mChatRoomNotiMsgItemContent = mView.findViewById(R.id.chat_room_noti_msg_item_content);
        return mView;
    }

    @Override
    protected void refreshView(int position, ChatRoomMessage item) {
        // A null attachment, or a type matched by no branch below, leaves the view exactly as the
        // previous binding left it.
        MsgAttachment attachment = item.getAttachment();
        if (attachment != null) {
            if (attachment instanceof ChatRoomNotificationAttachment) {
                ChatRoomNotificationAttachment notificationAttachment = (ChatRoomNotificationAttachment) attachment;
                if (notificationAttachment.getType() == NotificationType.ChatRoomMemberIn) {
                    // Made null-safe because its length is later used as the end of the click
                    // span.
                    String operatorNick = StringUtils.safeString(notificationAttachment.getOperatorNick());
                    String carName = null;
                    // The entry vehicle comes from the notification's extension map and is used
                    // only when the value is a String.
                    Map<String, Object> ext = notificationAttachment.getExtension();
                    if (ext != null) {
                        Object carValue = ext.get("car_name");
                        if (carValue instanceof String) {
                            carName = (String) carValue;
                        }
                    }

                    String content;
                    // An empty or missing car name falls back to the one-argument resource, so the
                    // message never shows an empty vehicle slot.
                    if (TextUtils.isEmpty(carName)) {
                        content = mContext.getString(R.string.chatroom_enter1, operatorNick);
                    } else {
                        content = mContext.getString(R.string.chatroom_enter, operatorNick, carName);
                    }

                    SpannableString sp = new SpannableString(content);
                    InfoCardClickSpan clickSpan = new InfoCardClickSpan(mContext, item.getFromAccount());
                    // The span starts at 0, so both enter resources must put the nickname first;
                    // otherwise the tappable range would cover the wrong characters.
                    sp.setSpan(clickSpan, 0, operatorNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mChatRoomNotiMsgItemContent.setText(sp);
                    mChatRoomNotiMsgItemContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Runs for every notification type, but the text is only rewritten for member-in
                // notifications.
                mChatRoomNotiMsgItemContent.setBackgroundResource(R.drawable.room_detail_info_bg);
            } else if (attachment instanceof LocalGiftSendingAttachment) {
                LocalGiftSendingAttachment giftSendingAttachment = (LocalGiftSendingAttachment) attachment;
                LocalGiftSendingAttachment.GiftSender sender = giftSendingAttachment.getSender();

                // An empty default keeps the span end at 0 when there is no sender, and the sender
                // span is skipped anyway.
                String senderNick = "";
                if (sender != null) {
                    senderNick = StringUtils.safeString(sender.getNick());
                }
                List<LocalGiftSendingAttachment.GiftReceiver> receivers = giftSendingAttachment.getReceivers();
                String allReceiverNick = "";
                if (receivers != null && receivers.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (LocalGiftSendingAttachment.GiftReceiver receiver : receivers) {
                        // Each receiver nick is followed by one separator character. For receivers
                        // A and B this builds "A、B、", and the trim below turns it into "A、B".
                        sb.append(StringUtils.safeString(receiver.getNick())).append("、");
                    }
                    if (sb.length() > 0) {
                        allReceiverNick = sb.substring(0, sb.length() - 1);
                    }
                }

                String giftName = "";
                int giftNum = 0;
                LocalGiftSendingAttachment.GiftBean gift = giftSendingAttachment.getGift();
                if (gift != null) {
                    giftName = StringUtils.safeString(gift.getGift_name());
                    // The gift count is formatted by the resource; 0 is used when the gift is
                    // absent.
                    giftNum = StringUtils.valueOrDefault(gift.getNum(), 0);
                }

                String content = mContext.getString(
                        R.string.chatroom_send_gift_msg_format1,
                        senderNick, allReceiverNick, giftName, giftNum
                );
                SpannableString sp = new SpannableString(content);
                InfoCardClickSpan clickSpan;
                if (sender != null) {
                    clickSpan = new InfoCardClickSpan(mContext, sender.getUid());
                    // Like the enter message, this relies on the gift format resource starting
                    // with the sender nickname.
                    sp.setSpan(clickSpan, 0, senderNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (receivers != null && receivers.size() > 0) {
                    // receiver nicks start after the sender nick and the separating text
                    int index = senderNick.length() + 3;
                    for (LocalGiftSendingAttachment.GiftReceiver receiver : receivers) {
                        String receiverNick = StringUtils.safeString(receiver.getNick());
                        int receiverNickLen = receiverNick.length();
                        clickSpan = new InfoCardClickSpan(mContext, receiver.getUid());
                        sp.setSpan(clickSpan, index, index + receiverNickLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Skips the nick plus the one separator character appended in the join
                        // above. With sender "Bob" and receivers "Al" and "Cy", the spans are 6–8
                        // and 9–11.
                        index += (receiverNickLen + 1);
                    }
                }

                mChatRoomNotiMsgItemContent.setText(sp);
                mChatRoomNotiMsgItemContent.setMovementMethod(LinkMovementMethod.getInstance());
                mChatRoomNotiMsgItemContent.setBackgroundResource(R.drawable.room_detail_info_bg);
            } else if (attachment instanceof RemoteContentAttachment) {
                RemoteContentAttachment contentAttachment = (RemoteContentAttachment) attachment;
                String content = contentAttachment.getContent();
                // A payload that parses to null skips the whole branch, so neither the text nor
                // the background is updated.
                WinningPrizeContent prizeContent = JsonUtils.fromJson(content, WinningPrizeContent.class);
                if (prizeContent != null) {
                    WinningPrizeContent.UserBean userBean = prizeContent.getUser();
                    WinningPrizeContent.GiftBean giftBean = prizeContent.getGift();
                    Integer prizeNum = prizeContent.getNum();
                    int source = prizeContent.getSource();

                    String userNick = "";
                    String giftName = "";
                    int prizeNumInt = 0;
                    if (userBean != null) {
                        userNick = StringUtils.safeString(userBean.getNick());
                    }
                    if (giftBean != null) {
                        // Unlike the user nick, the gift name is not wrapped by safeString.
                        giftName = giftBean.getName();
                    }
                    if (prizeNum != null) {
                        prizeNumInt = prizeNum.intValue();
                    }

                    // Coin value picks the tier: below 520 gets the plain info background;
                    // 520–4999 gets the first drawable of the source; 5000 and above gets the "1"
                    // variant. For example, 1314 coins from the gold source selects
                    // gold_lottery_piao_bg, and 8000 from any other source selects
                    // diamond_lottery_piao_bg1.
                    if (giftBean == null || giftBean.getCoin() < 520) {
                        mChatRoomNotiMsgItemContent.setBackgroundResource(R.drawable.room_detail_info_bg);
                    } else {
                        if (source == HttpConstant.LOTTERY_SOURCE_GOLD) {
                            if (giftBean.getCoin() < 5000) {
                                mChatRoomNotiMsgItemContent.setBackgroundResource(R.drawable.gold_lottery_piao_bg);
                            } else {
                                mChatRoomNotiMsgItemContent.setBackgroundResource(R.drawable.gold_lottery_piao_bg1);
                            }
                        } else {
                            if (giftBean.getCoin() < 5000) {
                                mChatRoomNotiMsgItemContent.setBackgroundResource(R.drawable.diamond_lottery_piao_bg);
                            } else {
                                mChatRoomNotiMsgItemContent.setBackgroundResource(R.drawable.diamond_lottery_piao_bg1);
                            }
                        }
                    }

                    String msg = mContext.getString(
                            R.string.lottery_winning_msg_format, userNick, giftName, prizeNumInt);
                    SpannableString sp = new SpannableString(msg);
                    if (userBean != null) {
                        InfoCardClickSpan clickSpan = new InfoCardClickSpan(mContext, userBean.getId());
                        // The offset of 2 assumes lottery_winning_msg_format has two characters
                        // before the user nick.
                        sp.setSpan(clickSpan, 2, userNick.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mChatRoomNotiMsgItemContent.setText(sp);
                    mChatRoomNotiMsgItemContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

}
