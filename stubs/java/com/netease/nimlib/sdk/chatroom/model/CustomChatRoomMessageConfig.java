package com.netease.nimlib.sdk.chatroom.model;

/** Stand-in for the NetEase IM SDK's chat-room message config: skipHistory keeps a message out of the room's history (not the vendor's code). */
public class CustomChatRoomMessageConfig {
    public boolean skipHistory;
}
