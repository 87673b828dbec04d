/*
 * Builds an attachment tagged CustomAttachmentType.SHAIZI_END_REMOTE that carries a room id, a mic
 * number, a message and a UserBean, all passed to the constructor. buildJsonObject lets the base
 * class write its part first, then adds the four keys. The user is rendered by its own toJson as a
 * JSON string.
 */
package com.sysanex.xsjyy.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ShaiziEndAttachment extends BaseCustomAttachment {

    private String roomid;
    private int mic;
    private String msg;
    private UserBean user;

    public ShaiziEndAttachment(String roomid, int mic, String msg, UserBean user) {
        super(CustomAttachmentType.SHAIZI_END_REMOTE);
        this.roomid = roomid;
        this.mic = mic;
        this.msg = msg;
        this.user = user;
    }

    /**
     * Calls super.buildJsonObject before adding keys, so if the base writes a key with the same
     * name, the value written below replaces it. user must be non-null or this throws
     * NullPointerException. mic is always written, even when it is 0.
     */
    @Override
    protected void buildJsonObject(JSONObject jsonObject) throws JSONException {
        super.buildJsonObject(jsonObject);
        jsonObject.put("roomid", roomid);
        jsonObject.put("mic", mic);
        jsonObject.put("msg", msg);
        jsonObject.put("user", user.toJson());
    }

    public int getMic() {
        return mic;
    }

    public String getMsg() {
        return msg;
    }

    public String getRoomid() {
        return roomid;
    }

    public UserBean getUser() {
        return user;
    }

    public void setMic(int mic) {
        this.mic = mic;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class UserBean {

        private String nick;
        private String uid;

        public String getNick() {
            return nick;
        }

        public String getUid() {
            return uid;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Returns uid and nick as a JSON string and leaves out null fields. A JSONException is
         * logged and yields null, and that null then removes the user key from the payload.
         */
        protected String toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("uid", uid);
                object.put("nick", nick);
                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

    }

}
