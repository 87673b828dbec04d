package com.sysanex.xsjyy.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom message sent by the server (recharge 101, prize 102, decoration 103, system push 104,
 * like 105, comment 106): "content" holds a JSON object of the type's own shape. It also arrives
 * as a custom notification, parsed straight into this class. A sibling of ContentAttachment, not a
 * subclass, so the instanceof checks of the message lists tell them apart.
 */
public class RemoteContentAttachment extends BaseCustomAttachment {

    private String content;

    public RemoteContentAttachment() {
    }

    public RemoteContentAttachment(int type, String content) {
        super(type);
        this.content = content;
    }

    @Override
    protected void buildJsonObject(JSONObject data) throws JSONException {
        super.buildJsonObject(data);
        data.put("content", content);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
