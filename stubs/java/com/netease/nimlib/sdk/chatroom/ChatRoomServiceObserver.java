package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.standin.ImServer;

import java.util.List;

/** Stand-in for the NetEase IM SDK's ChatRoomServiceObserver, written from the app's calls (not the vendor's code). */
public class ChatRoomServiceObserver {

    ChatRoomServiceObserver() {
    }

    /** Messages of every room the client is in; the app filters by room itself. */
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        ImServer.get().roomMessages.observe(observer, register);
    }

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        ImServer.get().roomStatus.observe(observer, register);
    }
}
