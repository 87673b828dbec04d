/*
 * Payload for an emoji sent in a room (type 4), carrying the room id, the animation's name and the
 * mic slot it shows on.
 */
package com.sysanex.xsjyy.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息
 * "type":4 // 发表情
 * "roomid":[String 类型，房间]
 * "emotionGif": [String 类型，动图的名字]
 * "micOrder":[int 类型，麦位]
 */
public class HostEmojiAttachment extends BaseCustomAttachment {

    private String roomid;

    private String emotionGif;

    private int micOrder;

    public HostEmojiAttachment(String roomid, String emotionGif, int micOrder) {
        // The type is fixed here, so callers cannot build this class with another code.
        super(CustomAttachmentType.CHAT_ROOM_HOST_EMOJI);
        this.roomid = roomid;
        this.emotionGif = emotionGif;
        this.micOrder = micOrder;
    }

    @Override
    protected void buildJsonObject(JSONObject data) throws JSONException {
        super.buildJsonObject(data);

        // These keys match the ones CustomAttachParser reads back; micOrder is written as a
        // number, and a missing one parses to 0.
        data.put("roomid", this.roomid);
        data.put("emotionGif", this.emotionGif);
        data.put("micOrder", this.micOrder);
    }

    public String getEmotionGif() {
        return emotionGif;
    }

    public int getMicOrder() {
        return micOrder;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setEmotionGif(String emotionGif) {
        this.emotionGif = emotionGif;
    }

    public void setMicOrder(int micOrder) {
        this.micOrder = micOrder;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
