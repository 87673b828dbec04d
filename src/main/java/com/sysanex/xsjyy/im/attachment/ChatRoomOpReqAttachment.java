/*
 * Request payload for taking or leaving a mic seat (type 0), naming the target account and an
 * optional mic order.
 */
package com.sysanex.xsjyy.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息
 * "type":0 // 请求上麦/下麦
 * "toAccount": [String 类型]
 * "micOrder":[String 类型]
 */
public class ChatRoomOpReqAttachment extends BaseCustomAttachment {

    private String toAccount;

    /**
     * Null unless set; org.json's put drops a null value, so the key is then absent and the
     * parser's optString(..., null) reads null back.
     */
    private String micOrder;

    public ChatRoomOpReqAttachment(String toAccount) {
        super(CustomAttachmentType.CHAT_ROOM_REQ_SET_CHAIR);
        this.toAccount = toAccount;
    }

    @Override
    protected void buildJsonObject(JSONObject data) throws JSONException {
        super.buildJsonObject(data);

        data.put("toAccount", this.toAccount);
        data.put("micOrder", this.micOrder);
    }

    public String getMicOrder() {
        return micOrder;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setMicOrder(String micOrder) {
        this.micOrder = micOrder;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }
}
