/*
 * Builds an attachment tagged CustomAttachmentType.LOCAL_SHAIZI_END that carries a UserBean and a
 * result string, both passed to the constructor. buildJsonObject adds the two keys after the base
 * class's own output.
 */
package com.sysanex.xsjyy.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ShaiziLocalEndAttachment extends BaseCustomAttachment {

    private UserBean user;
    private String result;

    public ShaiziLocalEndAttachment(UserBean user, String result) {
        super(CustomAttachmentType.LOCAL_SHAIZI_END);
        this.user = user;
        this.result = result;
    }

    /**
     * user must be set, because toJson is called on it. A null result removes the result key
     * rather than storing a JSON null.
     */
    @Override
    protected void buildJsonObject(JSONObject jsonObject) throws JSONException {
        super.buildJsonObject(jsonObject);
        jsonObject.put("user", user.toJson());
        jsonObject.put("result", result);
    }

    public String getResult() {
        return result;
    }

    public UserBean getUser() {
        return user;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Has the same shape as ShaiziEndAttachment.UserBean but is a separate type, so values must be
     * copied between them field by field.
     */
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
