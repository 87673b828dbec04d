/*
 * Data holder that pairs an accid string with an int time. It is the element type that
 * RoomDataSource.getCountDownList delivers, and toString prints both fields.
 */
package com.sysanex.xsjyy.data.room;

public class Countdown {
    private String accid;
    private int time;

    public String getAccid() {
        return accid;
    }

    public int getTime() {
        return time;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "Countdown{" +
                "accid='" + accid + '\'' +
                ", time=" + time +
                '}';
    }
}
