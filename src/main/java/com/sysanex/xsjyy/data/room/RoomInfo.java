/*
 * Room record that the room API sends and receives. RoomRepository.getList and getRoomInfo deliver
 * it, updateRoomInfo reads its fields back into request parameters, and RoomInfoCache holds the
 * current one. Extending the chat-room SDK's ChatRoomUpdateInfo gives it the announcement that the
 * cache and the update request both read. The snake_case field names are the same strings
 * updateRoomInfo uses as request keys, such as is_lock, cover_url and bg_img_url.
 */
package com.sysanex.xsjyy.data.room;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.sysanex.xsjyy.data.auth.UserInfo;

public class RoomInfo extends ChatRoomUpdateInfo {
    private String bg_img_url;
    private String channel_id;
    private String channel_name;
    private String cover_url;
    private UserInfo creator;
    /**
     * Boxed like the other switch fields, so it can be null; updateRoomInfo hands it to
     * Util.addNonNullParam instead of putting it directly.
     */
    private Integer is_lock; // 是否加密
    /**
     * RoomInfoCache.charmOpen counts only the value 1 as on, so null, 0 or any other value reads
     * as off.
     */
    private Integer open_charm;
    private String password;
    /**
     * updateRoomInfo never sends this field; the separate publicScreenControl request carries a
     * status int instead.
     */
    private Integer public_screen;
    /**
     * RoomInfoCache.filterLotteryMsg returns true only for 0, so a null value does not filter.
     * updateRoomInfo leaves this field out, and winNoticeControl takes a status instead.
     */
    private Integer win_notice; // 是否飘屏 0:否
    private boolean recommend;
    private String room_name;
    private String roomid;
    /**
     * A primitive, so it reads 0 when never set; RoomInfoCache.getOnlineCount returns -1 only when
     * no room is cached at all.
     */
    private int online_user_count;

    public String getBg_img_url() {
        return bg_img_url;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public UserInfo getCreator() {
        return creator;
    }

    public Integer getIs_lock() {
        return is_lock;
    }

    public int getOnline_user_count() {
        return online_user_count;
    }

    public Integer getOpen_charm() {
        return open_charm;
    }

    public String getPassword() {
        return password;
    }

    public Integer getPublic_screen() {
        return public_screen;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getRoomid() {
        return roomid;
    }

    public Integer getWin_notice() {
        return win_notice;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setBg_img_url(String bg_img_url) {
        this.bg_img_url = bg_img_url;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setCreator(UserInfo creator) {
        this.creator = creator;
    }

    public void setIs_lock(Integer is_lock) {
        this.is_lock = is_lock;
    }

    public void setOnline_user_count(int online_user_count) {
        this.online_user_count = online_user_count;
    }

    public void setOpen_charm(Integer open_charm) {
        this.open_charm = open_charm;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPublic_screen(Integer public_screen) {
        this.public_screen = public_screen;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setWin_notice(Integer win_notice) {
        this.win_notice = win_notice;
    }
}
