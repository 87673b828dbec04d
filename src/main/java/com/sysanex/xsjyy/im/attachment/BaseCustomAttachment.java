/*
 * Base of the custom message payloads: toJson writes the type field, then lets subclasses add
 * their own keys through buildJsonObject.
 */
package com.sysanex.xsjyy.im.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息
 * "type":[int 类型，见CustomAttachmentType]
 */
public class BaseCustomAttachment implements MsgAttachment {
    /**
     * One of the CustomAttachmentType codes; CustomAttachParser picks the class to rebuild from
     * this value.
     */
    protected int type;

    public BaseCustomAttachment() {
    }

    public BaseCustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Hook for subclasses; overrides call super first, then put their keys into the object that
     * already holds type.
     */
    protected void buildJsonObject(JSONObject data) throws JSONException {
    }

    @Override
    public String toJson(boolean b) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            buildJsonObject(data);

            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the payload text is null rather than partial.
        return null;
    }

}
