package com.sysanex.xsjyy.data.room;

import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

/**
 * Every method reports its result through a callback rather than a return value. closeRoom and
 * leaveRoom take no callback, so callers never learn their outcome. Methods typed
 * ListCallback<Void> carry no payload: a success may deliver an empty list or null.
 */
public interface RoomDataSource {
    /**
     * 取消成员身份
     *
     * @param accid
     * @param roomId
     */
    void cancelRoomMemberRole(String roomId, String accid, ListCallback<Void> callback);

    /**
     * 关闭房间
     *
     * @param roomId
     */
    void closeRoom(String roomId);

    /**
     * 创建房间
     *
     * @param channelId
     * @param name
     * @param coverUrl
     * @param password
     * @param callback
     */
    void createRoom(String channelId, String name, String coverUrl, String password,
                    ObjectCallback<CreateRoomBean> callback);

    /**
     * 用户进入聊天室
     *
     * @param roomId
     */
    void enterRoom(String roomId, ListCallback<Void> callback);

    /**
     * 获取管理员列表
     *
     * @param roomId
     * @param callback
     */
    void getAdministratorList(String roomId, ListCallback<UserInfo> callback);

    /**
     * 获取频道
     *
     * @param callback
     */
    void getChannelList(ListCallback<Channel> callback);

    /**
     * 获取预设背景
     *
     * @param callback
     */
    void getDefaultRoomBgImageList(ListCallback<String> callback);

    /**
     * 获取预设封面
     *
     * @param callback
     */
    void getDefaultRoomCoverList(ListCallback<String> callback);

    /**
     * 获取聊天室列表
     *
     * @param callback
     */
    void getList(String channelId, int page, int pageSize, ObjectCallback<BaseListBean<RoomInfo>> callback);

    /**
     * 获取房间聊天室信息
     *
     * @param roomId
     * @param callback
     */
    void getRoomInfo(String roomId, ObjectCallback<RoomInfo> callback);

    /**
     * 获取用户角色身份
     *
     * @param roomId
     * @param callback
     */
    void getRoomUserRoleInfo(String roomId, ObjectCallback<Role> callback);

    /**
     * 获取黑名单
     *
     * @param roomId
     * @param callback
     */
    void getUserBlacklist(String roomId, ListCallback<UserInfo> callback);

    /**
     * 用户离开聊天室
     *
     * @param roomId
     */
    void leaveRoom(String roomId);

    /**
     * 公屏管理
     *
     * @param roomId
     * @param status
     * @param callback
     */
    void publicScreenControl(String roomId, int status, ListCallback<Void> callback);

    /**
     * 设定成员身份
     *
     * @param roomId
     * @param accid
     * @param type
     * @param callback
     */
    void setRoomMemberRole(String roomId, String accid, int type, ListCallback<Void> callback);

    /**
     * 加入&移除 黑名单
     *
     * @param black
     * @param roomId
     * @param accid
     * @param callback
     */
    void toBlackList(boolean black, String roomId, String accid, ListCallback<Void> callback);

    /**
     * 更新房间信息
     *
     * @param info
     * @param callback
     */
    void updateRoomInfo(RoomInfo info, ListCallback<Void> callback);

    /**
     * 房间验密
     *
     * @param roomId
     * @param password
     * @param callback
     */
    void verifyRoomPass(String roomId, String password, ListCallback<Void> callback);

    /**
     * 飘屏管理
     *
     * @param roomId
     * @param status
     * @param callback
     */
    void winNoticeControl(String roomId, int status, ListCallback<Void> callback);

    /**
     * Delivers the room's Countdown entries, each an accid with a time, through the callback.
     */
    void getCountDownList(String roomId, ListCallback<Countdown> callback);

    /**
     * Passes a time for the room as an int. Success carries no data.
     */
    void setCountDown(String roomId, int time, ListCallback<Void> callback);
}
