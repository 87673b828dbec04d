/*
 * Sorts chat room messages into three kinds of list rows (text, system tip and notification) and
 * creates the matching view holder for each kind. The base adapter supplies the list, the context
 * and item lookup. getItemViewType picks a row's type from the message type and its attachment,
 * and getHolder inflates the layout for that type, so both methods must use the same type
 * constants.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.sysanex.xsjyy.im.attachment.ChatRoomLotteryMsgFilterAttachment;
import com.sysanex.xsjyy.im.attachment.ContentAttachment;
import com.sysanex.xsjyy.im.attachment.LocalGiftSendingAttachment;
import com.sysanex.xsjyy.im.attachment.RemoteContentAttachment;
import com.sysanex.xsjyy.im.attachment.ShaiziLocalEndAttachment;
import com.sysanex.xsjyy.im.holder.ChatRoomMsgNotificationHolder;
import com.sysanex.xsjyy.im.holder.ChatRoomMsgSysTipHolder;
import com.sysanex.xsjyy.im.holder.ChatRoomMsgTextHolder;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;

import java.util.List;

public class ChatRoomMsgAdapter extends BaseRcvAdapter<ChatRoomMessage> {
    /**
     * Returned for any message that the classification below does not match; getHolder creates no
     * holder for this value.
     */
    private static final int TYPE_UNKNOWN = -1;
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_SYS_TIP = 1;
    private static final int TYPE_NOTIFICATION = 2;

    public ChatRoomMsgAdapter(Context aContext, List<ChatRoomMessage> aList) {
        super(aContext, aList);
    }

    @Override
    protected BaseHolder<ChatRoomMessage> getHolder(int itemType) {
        // Stays null when itemType is none of the three known types, TYPE_UNKNOWN included.
        BaseHolder<ChatRoomMessage> holder = null;
        if (itemType == TYPE_TEXT) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.chat_room_text_msg_item, null);
            holder = new ChatRoomMsgTextHolder(itemView);
        } else if (itemType == TYPE_NOTIFICATION) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.chat_room_notification_msg_item, null);
            holder = new ChatRoomMsgNotificationHolder(itemView);
        } else if (itemType == TYPE_SYS_TIP) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.chat_room_sys_tip_msg_item, null);
            holder = new ChatRoomMsgSysTipHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item at this position falls straight through to TYPE_UNKNOWN.
        ChatRoomMessage item = getItem(position);
        if (item != null) {
            MsgTypeEnum msgType = item.getMsgType();
            if (msgType == MsgTypeEnum.custom) {
                MsgAttachment msgAttachment = item.getAttachment();
                if (msgAttachment != null) {
                    // Custom messages are classified by attachment class alone. A custom message
                    // with no attachment, or with any other attachment class, ends as
                    // TYPE_UNKNOWN.
                    if (msgAttachment instanceof ContentAttachment || msgAttachment instanceof ShaiziLocalEndAttachment || msgAttachment instanceof ChatRoomLotteryMsgFilterAttachment) {
                        return TYPE_SYS_TIP;
                    } else if (msgAttachment instanceof LocalGiftSendingAttachment || msgAttachment instanceof RemoteContentAttachment) {
                        return TYPE_NOTIFICATION;
                    }
                }
            } else if (msgType == MsgTypeEnum.text) {
                // Every text message becomes a text row, whatever its content.
                return TYPE_TEXT;
            } else if (msgType == MsgTypeEnum.notification) {
                MsgAttachment msgAttachment = item.getAttachment();
                // Only chat room notification attachments are inspected here; notification
                // messages carrying anything else end as TYPE_UNKNOWN.
                if (msgAttachment != null && msgAttachment instanceof ChatRoomNotificationAttachment) {
                    NotificationType type = ((ChatRoomNotificationAttachment) msgAttachment).getType();
                    // A member joining shows as a notification row, while the seven blacklist,
                    // kick, manager and mute changes below show as system tips. Any other
                    // notification type, for example ChatRoomMemberExit, is not listed and ends as
                    // TYPE_UNKNOWN.
                    if (type == NotificationType.ChatRoomMemberIn) {
                        return TYPE_NOTIFICATION;
                    } else if (
                            type == NotificationType.ChatRoomMemberBlackAdd ||
                                    type == NotificationType.ChatRoomMemberBlackRemove ||
                                    type == NotificationType.ChatRoomMemberKicked ||
                                    type == NotificationType.ChatRoomManagerAdd ||
                                    type == NotificationType.ChatRoomManagerRemove ||
                                    type == NotificationType.ChatRoomRoomMuted ||
                                    type == NotificationType.ChatRoomRoomDeMuted
                    ) {
                        return TYPE_SYS_TIP;
                    }
                }
            }
        }
        // Reached for null items, for message types other than custom, text or notification, and
        // for every unmatched attachment or notification type.
        return TYPE_UNKNOWN;
    }
}
