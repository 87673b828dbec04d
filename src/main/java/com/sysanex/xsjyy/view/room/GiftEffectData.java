/*
 * Carries the details of one gift banner from producer to display: sender, receivers, gift, count
 * and room. Each is set once in the constructor and read back through getters. The receivers list
 * is kept as the reference passed in, so later changes the caller makes to that list show through
 * getReceivers.
 */
package com.sysanex.xsjyy.view.room;

import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.gift.Gift;

import java.util.List;

/**
 * One queued gift banner: who sent which gift, how many, to whom, in which room.
 */
public class GiftEffectData {
    private final UserInfo sender;
    private final List<UserInfo> receivers;
    private final Gift gift;
    private final int count;
    private final String roomId;

    public GiftEffectData(UserInfo sender, List<UserInfo> receivers, Gift gift, int count, String roomId) {
        this.sender = sender;
        this.receivers = receivers;
        this.gift = gift;
        this.count = count;
        this.roomId = roomId;
    }

    public UserInfo getSender() {
        return sender;
    }

    public List<UserInfo> getReceivers() {
        return receivers;
    }

    public Gift getGift() {
        return gift;
    }

    public int getCount() {
        return count;
    }
}
