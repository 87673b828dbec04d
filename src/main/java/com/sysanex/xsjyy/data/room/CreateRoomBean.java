/*
 * Result of the room-create request, which carries only the new room's roomid.
 */
package com.sysanex.xsjyy.data.room;

public class CreateRoomBean {
    private String roomid;

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
