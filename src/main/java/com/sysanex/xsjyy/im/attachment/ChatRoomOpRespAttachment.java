/*
 * Reply payload to a seat request, carrying the requesting account; the parser rebuilds it from a
 * required reqAccount.
 */
package com.sysanex.xsjyy.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息
 * "type":[1|2] // 1:同意，2:拒绝
 * "reqAccount": [String 类型，请求者]
 */
public class ChatRoomOpRespAttachment extends BaseCustomAttachment {

    private String reqAccount;

    /**
     * type is taken as given; CustomAttachParser only creates this class for codes 1 and 2.
     */
    public ChatRoomOpRespAttachment(int type, String reqAccount) {
        super(type);
        this.reqAccount = reqAccount;
    }

    @Override
    protected void buildJsonObject(JSONObject data) throws JSONException {
        super.buildJsonObject(data);

        data.put("reqAccount", this.reqAccount);
    }

    public String getReqAccount() {
        return reqAccount;
    }

    public void setReqAccount(String reqAccount) {
        this.reqAccount = reqAccount;
    }
}
