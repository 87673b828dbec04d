package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.Map;

/** Stand-in for the NetEase IM SDK's notice of queue entries dropped with their owner; the stand-in's queue keeps entries, so none is sent (not the vendor's code). */
public class ChatRoomPartClearAttachment extends ChatRoomNotificationAttachment {

    public ChatRoomPartClearAttachment(String operator, String operatorNick, ArrayList<String> targets,
                                       ArrayList<String> targetNicks, Map<String, Object> extension) {
        super(NotificationType.ChatRoomQueueChange, operator, operatorNick, targets, targetNicks, extension);
    }
}
