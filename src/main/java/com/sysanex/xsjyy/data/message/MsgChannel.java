/*
 * Holds one message channel as parsed from the channel-info response: a display name, a room id
 * string and a nested SystemBean with its own name and avatar. Every field is a plain mutable
 * property. None is checked or given a default, so callers must handle missing values themselves.
 */
package com.sysanex.xsjyy.data.message;

public class MsgChannel {

    private SystemBean system;
    private String name;
    private String roomid;

    public SystemBean getSystem() {
        return system;
    }

    public void setSystem(SystemBean system) {
        this.system = system;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    /**
     * A nested value inside each channel, carrying only a name and an avatar string.
     */
    public static class SystemBean {
        /**
         * name : 消息通知
         */

        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
