/*
 * Process-wide holder for the RoomInfo of the room the user is in, reached through the lazily
 * created getInstance singleton. setRoomInfo stores a room and fills a blank cover with the user's
 * avatar; clearRoomInfo drops it. Every other accessor reads the stored object and returns null,
 * -1 or false while nothing is held, so inRoom is true exactly while a cached room has a non-null
 * roomid.
 */
package com.sysanex.xsjyy.data.room;

import android.text.TextUtils;

import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;

/**
 * 房间信息
 */
public class RoomInfoCache {
    private static RoomInfoCache sInstance;

    /**
     * Null means not in a room; each reader checks it before dereferencing.
     */
    private RoomInfo mRoomInfo;

    private RoomInfoCache() {
        // 不做任何操作
    }

    public static RoomInfoCache getInstance() {
        if (sInstance == null) {
            synchronized (RoomInfoCache.class) {
                if (sInstance == null) {
                    sInstance = new RoomInfoCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * 判断是否开启魅力值
     *
     * @return
     */
    public boolean charmOpen() {
        // The null check before == 1 stops the Integer unboxing from throwing; for example,
        // open_charm null or 0 gives false and 1 gives true.
        return mRoomInfo != null && mRoomInfo.getOpen_charm() != null && mRoomInfo.getOpen_charm() == 1;
    }

    public void clearRoomInfo() {
        mRoomInfo = null;
    }

    /**
     * 是否禁止显示中奖消息
     *
     * @return
     */
    public boolean filterLotteryMsg() {
        return mRoomInfo != null && mRoomInfo.getWin_notice() != null && mRoomInfo.getWin_notice() == 0;
    }

    public String getAnnouncement() {
        return mRoomInfo != null ? mRoomInfo.getAnnouncement() : null;
    }

    public UserInfo getCreator() {
        return mRoomInfo != null ? mRoomInfo.getCreator() : null;
    }

    public String getCreatorAccount() {
        UserInfo creator = getCreator();
        return creator != null ? creator.getAccid() : null;
    }

    public int getOnlineCount() {
        // -1 marks that no room is cached, which keeps it apart from a room that has 0 users
        // online.
        return mRoomInfo != null ? mRoomInfo.getOnline_user_count() : -1;
    }

    public String getRoomId() {
        return mRoomInfo != null ? mRoomInfo.getRoomid() : null;
    }

    public RoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public boolean inRoom() {
        return getRoomId() != null;
    }

    public void setRoomInfo(RoomInfo info) {
        // This changes the passed object itself: a null or empty cover_url is replaced with the
        // current user's avatar, so other holders of the same RoomInfo see the new cover. If no
        // user is cached, the cover stays empty.
        if (info != null) {
            if (TextUtils.isEmpty(info.getCover_url())) {
                UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                if (userInfo != null) {
                    info.setCover_url(userInfo.getAvatar());
                }
            }
        }
        mRoomInfo = info;
    }
}
