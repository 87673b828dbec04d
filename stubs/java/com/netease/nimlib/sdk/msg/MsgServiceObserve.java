package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.ImServer;

import java.util.List;

/** Stand-in for the NetEase IM SDK's MsgServiceObserve, written from the app's calls (not the vendor's code). */
public class MsgServiceObserve {

    MsgServiceObserve() {
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        ImServer.get().customNotifications.observe(observer, register);
    }

    /** Incoming P2P messages (used by the UIKit stand-in's chat screen). */
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        ImServer.get().p2pMessages.observe(observer, register);
    }
}
