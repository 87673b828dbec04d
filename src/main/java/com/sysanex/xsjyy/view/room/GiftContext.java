/*
 * Carries the details of one gift send: who sends it, which gift, the receiving user, how many and
 * in which room, all as plain mutable fields. The sender can only be set through the two-argument
 * constructor, because it has no setter.
 */
package com.sysanex.xsjyy.view.room;

import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.data.room.RoomInfo;

public class GiftContext {
    private Gift gift;
    private UserInfo user;
    private UserInfo target;
    /**
     * Stays 0 until setCount is called, and no range is checked.
     */
    private int count;
    private RoomInfo room;

    public GiftContext() {
    }

    public GiftContext(UserInfo user, Gift gift) {
        this.user = user;
        this.gift = gift;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public UserInfo getTarget() {
        return target;
    }

    public void setTarget(UserInfo target) {
        this.target = target;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public RoomInfo getRoom() {
        return room;
    }

    public void setRoom(RoomInfo room) {
        this.room = room;
    }

    public UserInfo getUser() {
        return user;
    }
}
