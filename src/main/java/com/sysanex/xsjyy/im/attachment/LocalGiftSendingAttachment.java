/*
 * Holds the sender, receivers, gift and room of a gift-sending event and turns them into a JSON
 * payload tagged CustomAttachmentType.GIFT_SENDING. Callers fill the four parts through the
 * setters. buildJsonObject, an override of the base class's hook, then stores each part under its
 * own key. Each nested bean renders itself with its own toJson into a JSON string, so the sender,
 * gift and room values in the payload are strings holding JSON rather than nested objects.
 * GiftReceiver and GiftSender compare and hash by uid alone, so hash-based collections treat two
 * entries with the same uid as one.
 */
package com.sysanex.xsjyy.im.attachment;

import com.galbevo.scaffold.json.JsonUtils;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalGiftSendingAttachment extends BaseCustomAttachment {

    /**
     * The sender, gift and room fields must be non-null by the time buildJsonObject runs, because
     * it calls toJson on each of them directly.
     */
    private GiftSender sender;
    private List<GiftReceiver> receivers;
    private GiftBean gift;
    private RoomBean room;

    /**
     * Assigns the inherited type field here instead of passing it to a super constructor, so the
     * tag is already GIFT_SENDING before any setter is called.
     */
    public LocalGiftSendingAttachment() {
        type = CustomAttachmentType.GIFT_SENDING;
    }

    /**
     * Writes four keys: sender, gift and room as the strings their toJson returns, and receivers
     * as whatever JsonUtils.toJson makes of the list. A null sender, gift or room throws
     * NullPointerException here. If a nested toJson catches a JSONException it returns null, and
     * org.json's put with a null value removes the key, so that part is left out of the payload
     * instead of failing the whole build.
     */
    @Override
    protected void buildJsonObject(JSONObject jsonObject) throws JSONException {
        jsonObject.put("sender", sender.toJson());
        jsonObject.put("receivers", JsonUtils.toJson(receivers));
        jsonObject.put("gift", gift.toJson());
        jsonObject.put("room", room.toJson());
    }

    public GiftBean getGift() {
        return gift;
    }

    public List<GiftReceiver> getReceivers() {
        return receivers;
    }

    public RoomBean getRoom() {
        return room;
    }

    public GiftSender getSender() {
        return sender;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public void setReceivers(List<GiftReceiver> receivers) {
        this.receivers = receivers;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public void setSender(GiftSender sender) {
        this.sender = sender;
    }

    /**
     * roomid is kept as a String here, while WinningPrizeContent.RoomBean keeps it as an int.
     */
    public static class RoomBean {

        private String name;
        private String roomid;

        public String getName() {
            return name;
        }

        public String getRoomid() {
            return roomid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        /**
         * Builds a fresh JSONObject with roomid and name and returns its text, for example keys
         * roomid "12" and name "Lobby". A null field is absent from the output because org.json
         * drops null puts. A JSONException is logged and null is returned.
         */
        protected String toJson() {
            try {
                JSONObject object = new JSONObject();

                object.put("roomid", roomid);
                object.put("name", name);

                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

    }

    /**
     * The int fields num, coin and special_effects default to 0 when never set, and that 0 is
     * written to JSON as is.
     */
    public static class GiftBean {

        private String animation_url;
        private int coin;
        private String gift_id;
        private String gift_name;
        private int num;
        private String pic_url;
        private int special_effects;

        public String getAnimation_url() {
            return animation_url;
        }

        public int getCoin() {
            return coin;
        }

        public String getGift_id() {
            return gift_id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public int getNum() {
            return num;
        }

        public String getPic_url() {
            return pic_url;
        }

        public int getSpecial_effects() {
            return special_effects;
        }

        public void setAnimation_url(String animation_url) {
            this.animation_url = animation_url;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setSpecial_effects(int special_effects) {
            this.special_effects = special_effects;
        }

        /**
         * Serializes all seven fields into one JSON string. Ints are always present, while string
         * fields that are null leave their keys out. A JSONException is logged and the method
         * returns null.
         */
        protected String toJson() {
            try {
                JSONObject object = new JSONObject();

                object.put("gift_id", gift_id);
                object.put("gift_name", gift_name);
                object.put("num", num);
                object.put("pic_url", pic_url);
                object.put("animation_url", animation_url);
                object.put("special_effects", special_effects);
                object.put("coin", coin);

                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

    }

    /**
     * Equality ignores avatar, nick and mic, and mic is kept as a String.
     */
    public static class GiftReceiver {

        private String avatar;
        private String mic;
        private String nick;
        private String uid;

        /**
         * Equal only to another object of exactly GiftReceiver, since subclasses fail the getClass
         * test, and only when the uid matches. For example, two receivers with uid "7" but nicks
         * "a" and "b" are equal. This object's uid must be non-null because uid.equals is called
         * on it; a null uid on the other side simply compares unequal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if ((obj == null) || (GiftReceiver.class != obj.getClass())) {
                return false;
            }

            GiftReceiver that = (GiftReceiver) obj;
            return uid.equals(that.uid);
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMic() {
            return mic;
        }

        public String getNick() {
            return nick;
        }

        public String getUid() {
            return uid;
        }

        /**
         * Hashes uid alone, which keeps it consistent with equals. Objects.hash accepts a null
         * uid.
         */
        @Override
        public int hashCode() {
            return Objects.hash(uid);
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setMic(String mic) {
            this.mic = mic;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Writes uid, nick, avatar and mic as one JSON string. On JSONException it logs and
         * returns null.
         */
        protected String toJson() {
            try {
                JSONObject object = new JSONObject();

                object.put("uid", uid);
                object.put("nick", nick);
                object.put("avatar", avatar);
                object.put("mic", mic);

                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

    }

    /**
     * Follows the same identity rules as GiftReceiver, but has no mic field.
     */
    public static class GiftSender {

        private String avatar;
        private String nick;
        private String uid;

        /**
         * Compares by uid only and requires this.uid to be non-null. The exact-class check means a
         * GiftSender never equals a GiftReceiver, even when both have the same uid.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if ((obj == null) || (GiftSender.class != obj.getClass())) {
                return false;
            }

            GiftSender that = (GiftSender) obj;
            return uid.equals(that.uid);
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        public String getUid() {
            return uid;
        }

        @Override
        public int hashCode() {
            return Objects.hash(uid);
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Produces the sender's uid, nick and avatar as one JSON string, or null after logging a
         * JSONException.
         */
        protected String toJson() {
            try {
                JSONObject object = new JSONObject();

                object.put("uid", uid);
                object.put("nick", nick);
                object.put("avatar", avatar);

                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

    }

}
