/*
 * Payload for the chat-room lottery filter message, written as type 201 plus roomid, win_notice
 * and sign; CustomAttachParser builds it only after its signed room and time check passes.
 */
package com.sysanex.xsjyy.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomLotteryMsgFilterAttachment extends BaseCustomAttachment {
    private String roomid;
    private int win_notice;
    /**
     * When built by CustomAttachParser, this holds the decrypted sign text rather than the raw
     * signature.
     */
    private String sign;

    public ChatRoomLotteryMsgFilterAttachment(int type, String roomId, int winNotice, String sign) {
        super(CustomAttachmentType.CHATROOM_FILTER_LOTTERY_MSG);
        this.roomid = roomId;
        this.win_notice = winNotice;
        this.sign = sign;
    }

    @Override
    protected void buildJsonObject(JSONObject data) throws JSONException {
        super.buildJsonObject(data);

        data.put("roomid", this.roomid);
        data.put("win_notice", this.win_notice);
        data.put("sign", this.sign);
    }

    public String getRoomid() {
        return roomid;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Boxes the int field; the matching setter unboxes, so passing it null throws
     * NullPointerException.
     */
    public Integer getWin_notice() {
        return win_notice;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setWin_notice(Integer win_notice) {
        this.win_notice = win_notice;
    }
}
