package com.sysanex.xsjyy.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom message of a local/room type (countdown 6, system tip 10001, announcement 10002, online
 * 10003) whose payload is the text in "content".
 * "type":[int], "content":[String]
 */
public class ContentAttachment extends BaseCustomAttachment {

    private String content;

    public ContentAttachment() {
    }

    public ContentAttachment(int type, String content) {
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
