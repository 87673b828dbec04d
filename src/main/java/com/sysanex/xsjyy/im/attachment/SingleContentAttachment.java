/*
 * Wraps a type code and a content string into the attachment JSON, adding "content" after the
 * fields that BaseCustomAttachment writes.
 */
package com.sysanex.xsjyy.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P2P custom message of type 7 (SINGLE_POST): "content" holds a SinglePostContent as JSON.
 */
public class SingleContentAttachment extends BaseCustomAttachment {

    private String content;

    public SingleContentAttachment() {
    }

    /**
     * The type goes to BaseCustomAttachment, which is assumed to write it.
     */
    public SingleContentAttachment(int type, String content) {
        super(type);
        this.content = content;
    }

    @Override
    protected void buildJsonObject(JSONObject data) throws JSONException {
        super.buildJsonObject(data);
        // Content is stored as a string, so the receiver must parse this text again. A null
        // content removes the key in org.json.
        data.put("content", content);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
