/*
 * Plain holder of a room id, a mic slot number and the seconds left on a countdown, with no
 * serialization of its own.
 */
package com.sysanex.xsjyy.im.attachment;

public class CountdownContent {
    /**
     * 直播间id
     */
    private String roomId;
    /**
     * 麦位号
     */
    private int micOrder;

    /**
     * 剩余秒数
     */
    private int second;

    /**
     * Leaves roomId null and both ints 0 until the setters fill them.
     */
    public CountdownContent() {
    }

    public int getMicOrder() {
        return micOrder;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSecond() {
        return second;
    }

    public void setMicOrder(int micOrder) {
        this.micOrder = micOrder;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public CountdownContent(String roomId, int micOrder, int second) {
        this.roomId = roomId;
        this.micOrder = micOrder;
        this.second = second;
    }
}
