package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.standin.MessageImpl;

/** Stand-in for the NetEase IM SDK's ChatRoomMessage: an IMMessage whose session is a room (not the vendor's code). */
public class ChatRoomMessage extends MessageImpl {
    private CustomChatRoomMessageConfig chatRoomConfig;

    public CustomChatRoomMessageConfig getChatRoomConfig() {
        return chatRoomConfig;
    }

    public void setChatRoomConfig(CustomChatRoomMessageConfig config) {
        this.chatRoomConfig = config;
    }
}
