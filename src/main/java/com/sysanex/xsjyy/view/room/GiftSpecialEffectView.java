/*
 * Shows gift-sending banners for the current chat room, one queued item at a time through
 * QueuedItemView. While attached, it listens to incoming chat room messages from NIM and to
 * messages posted through LocalMsgHelper, and both paths go to handleMessage. That method keeps
 * only custom messages that carry a LocalGiftSendingAttachment for the current room id and have at
 * least one receiver. It copies the sender, receivers and gift into UserInfo and Gift objects and
 * enqueues a GiftEffectData, and createItemView builds a banner view for each item.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.sysanex.xsjyy.im.attachment.LocalGiftSendingAttachment;
import com.sysanex.xsjyy.im.helper.LocalMsgHelper;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GiftSpecialEffectView extends QueuedItemView<GiftEffectData> {

    private CircleImageView avatarView;
    private TextView nickView;
    private TextView desView;
    private ImageView giftView;
    private GiftCountView countView;
    private View bgView;

    public GiftSpecialEffectView(Context context) {
        super(context);
    }

    public GiftSpecialEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftSpecialEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observers are registered on attach and removed on detach, so a detached view receives no
        // messages.
        registerObservers(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registerObservers(false);
    }

    @Override
    protected View createItemView(GiftEffectData data) {
        View root = View.inflate(getContext(), R.layout.chatroom_gift_msg_item, null);
        avatarView = root.findViewById(R.id.chatroom_gift_msg_item_avatar);
        nickView = root.findViewById(R.id.chatroom_gift_msg_item_nick);
        desView = root.findViewById(R.id.chatroom_gift_msg_item_des);
        giftView = root.findViewById(R.id.chatroom_gift_msg_item_gift);
        countView = root.findViewById(R.id.chatroom_gift_msg_item_gift_count);
        bgView = root.findViewById(R.id.chatroom_gift_msg_item_bg);

        UserInfo userInfo = data.getSender();
        List<UserInfo> receivers = data.getReceivers();
        Gift gift = data.getGift();

        String avatar = userInfo != null ? userInfo.getAvatar() : null;
        // A null sender or avatar shows the default avatar, and with a null sender the nickname
        // stays unset.
        ImageLoader.load(getContext(), avatar, avatarView, R.drawable.default_avatar);
        if (userInfo != null) {
            nickView.setText(StringUtils.nullToEmpty(userInfo.getNick()));
        }
        if (receivers != null && receivers.size() > 0 && gift != null) {
            int coin = gift.getCoin();
            // The description gets the joined receiver nicknames and an empty second argument.
            desView.setText(getResources().getString(R.string.chatroom_send_gift_msg_format, joinNicks(receivers), ""));
            // The coin value picks the background: 4998 or less gets the normal one, 4999 and
            // above the other. With no receivers or no gift, neither the text nor the background
            // is set.
            if (coin < 4999) {
                bgView.setBackgroundResource(R.drawable.chatroom_gift_msg_item_bg_normal);
            } else {
                bgView.setBackgroundResource(R.drawable.chatroom_gift_msg_item_bg);
            }
        }

        String giftUrl = gift != null ? gift.getPic_url() : null;
        ImageLoader.load(getContext(), giftUrl, giftView, R.drawable.default_gift);

        // GiftCountView ignores counts of zero or less, so such a count shows no number.
        countView.setCount(data.getCount());
        return root;
    }

    /**
     * A single receiver returns its nickname as is, even if null. Several are joined with "、", so
     * A, B, C gives "A、B、C" once the substring cuts the trailing separator.
     */
    private String joinNicks(List<UserInfo> receivers) {
        if (receivers.size() == 1) {
            return receivers.get(0).getNick();
        }
        StringBuilder sb = new StringBuilder();
        for (UserInfo userInfo : receivers) {
            sb.append(userInfo.getNick());
            sb.append("、");
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeReceiveMessage(chatRoomMessageObserver, register);
        LocalMsgHelper.getInstance()
                .registerObserver(localMessageObserver, register);
    }

    private LocalMsgHelper.LocalMessageObserver localMessageObserver = new LocalMsgHelper.LocalMessageObserver() {

        @Override
        public void onNewMessage(IMMessage message) {
            handleMessage(message);
        }
    };

    private Observer<List<ChatRoomMessage>> chatRoomMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messages != null) {
                for (IMMessage message : messages) {
                    handleMessage(message);
                }
            }
        }
    };

    /**
     * Shared by both observers; the room id check drops gifts from any other room.
     */
    private void handleMessage(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.custom) {
            MsgAttachment attachment = message.getAttachment();
            if (attachment != null && attachment instanceof LocalGiftSendingAttachment) {
                LocalGiftSendingAttachment giftSendingAttachment = (LocalGiftSendingAttachment) attachment;
                LocalGiftSendingAttachment.GiftBean gift = giftSendingAttachment.getGift();
                LocalGiftSendingAttachment.GiftSender sender = giftSendingAttachment.getSender();
                List<LocalGiftSendingAttachment.GiftReceiver> receivers = giftSendingAttachment.getReceivers();
                LocalGiftSendingAttachment.RoomBean room = giftSendingAttachment.getRoom();
                if (gift != null && room != null
                        && StringUtils.equals(room.getRoomid(), RoomInfoCache.getInstance().getRoomId())) {
                    // Messages without receivers are dropped. A missing sender is passed on as
                    // null, which the item view tolerates.
                    if (receivers != null && receivers.size() > 0) {
                        // 构建receivers
                        List<UserInfo> userInfos = new ArrayList<>();
                        for (LocalGiftSendingAttachment.GiftReceiver receiver : receivers) {
                            // Receivers are copied into new UserInfo objects that carry only id,
                            // nickname and avatar.
                            UserInfo userInfo = new UserInfo();
                            userInfo.setId(receiver.getUid());
                            userInfo.setNick(receiver.getNick());
                            userInfo.setAvatar(receiver.getAvatar());
                            userInfos.add(userInfo);
                        }
                        UserInfo sendUser = null;
                        if (sender != null) {
                            sendUser = new UserInfo();
                            sendUser.setId(sender.getUid());
                            sendUser.setNick(sender.getNick());
                            sendUser.setAvatar(sender.getAvatar());
                        }
                        Gift giftBody = new Gift();
                        giftBody.setGift_id(gift.getGift_id());
                        giftBody.setGift_name(gift.getGift_name());
                        giftBody.setPic_url(gift.getPic_url());
                        giftBody.setAnimation_url(gift.getAnimation_url());
                        giftBody.setNum(gift.getNum());
                        giftBody.setCoin(gift.getCoin());
                        RoomInfo roomInfo = new RoomInfo();
                        roomInfo.setRoomid(room.getRoomid());
                        roomInfo.setRoom_name(room.getName());

                        // A null or negative gift number stops the item from being queued; zero
                        // passes.
                        if (giftBody.getNum() != null && giftBody.getNum() >= 0) {
                            // The gift's num is passed as the count, which the banner shows as
                            // "xN".
                            enqueue(new GiftEffectData(sendUser, userInfos, giftBody, gift.getNum(), room.getRoomid()));
                        }
                    }

                }
            }
        }
    }

}
