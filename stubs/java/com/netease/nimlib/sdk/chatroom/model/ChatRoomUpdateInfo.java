package com.netease.nimlib.sdk.chatroom.model;

/** Stand-in for the NetEase IM SDK's ChatRoomUpdateInfo: the announcement the app's RoomInfo inherits (not the vendor's code). */
public class ChatRoomUpdateInfo {
    private String announcement;

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }
}
