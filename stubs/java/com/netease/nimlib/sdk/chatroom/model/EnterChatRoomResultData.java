package com.netease.nimlib.sdk.chatroom.model;

/** Stand-in for the NetEase IM SDK's enter result: the room and the entering member (not the vendor's code). */
public class EnterChatRoomResultData {
    private final String roomId;
    private final ChatRoomMember member;

    public EnterChatRoomResultData(String roomId, ChatRoomMember member) {
        this.roomId = roomId;
        this.member = member;
    }

    public String getRoomId() {
        return roomId;
    }
}
