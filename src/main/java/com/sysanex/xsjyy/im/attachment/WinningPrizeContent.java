/*
 * Plain data holder for a prize win: the gift won, a count, the room, the sender, the user, an int
 * source code and a time. Accessors only store and return values, with no checks. Its nested beans
 * differ from the similarly named ones in LocalGiftSendingAttachment: GiftBean uses id and name,
 * RoomBean holds an int roomid, and both SenderBean and UserBean use id rather than uid. Copying
 * between these types therefore needs explicit conversion.
 */
package com.sysanex.xsjyy.im.attachment;

public class WinningPrizeContent {

    private GiftBean gift;
    /**
     * num is a boxed Integer and can be null, while source and time are ints that default to 0.
     * Unboxing a null num throws NullPointerException.
     */
    private Integer num;
    private RoomBean room;
    private SenderBean sender;
    private int source;
    private int time;
    private UserBean user;

    public GiftBean getGift() {
        return gift;
    }

    public Integer getNum() {
        return num;
    }

    public RoomBean getRoom() {
        return room;
    }

    public SenderBean getSender() {
        return sender;
    }

    public int getSource() {
        return source;
    }

    public int getTime() {
        return time;
    }

    public UserBean getUser() {
        return user;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Unlike LocalGiftSendingAttachment.GiftBean, this bean uses id and name in place of gift_id
     * and gift_name and has no num or special_effects; the count is kept in the outer num field.
     */
    public static class GiftBean {

        private String animation_url;
        private int coin;
        private String id;
        private String name;
        private String pic_url;

        public String getAnimation_url() {
            return animation_url;
        }

        public int getCoin() {
            return coin;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setAnimation_url(String animationUrl) {
            this.animation_url = animationUrl;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

    }

    /**
     * roomid is an int here but a String in LocalGiftSendingAttachment.RoomBean, so converting
     * between the two requires parsing.
     */
    public static class RoomBean {

        private String name;
        private int roomid;

        public String getName() {
            return name;
        }

        public int getRoomid() {
            return roomid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRoomid(int roomid) {
            this.roomid = roomid;
        }

    }

    /**
     * The sender is identified by id.
     */
    public static class SenderBean {

        private String avatar;
        private String id;
        private String nick;

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

    }

    /**
     * The winning user is also identified by id, not the uid used elsewhere in this package.
     */
    public static class UserBean {

        private String avatar;
        private String id;
        private String nick;

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

    }

}
