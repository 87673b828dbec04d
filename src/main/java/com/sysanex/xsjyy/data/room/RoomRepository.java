/*
 * Single enum instance that implements RoomDataSource by two routes. Most operations build a
 * parameter map that starts with the token from UserInfoCache, send it with ApiRequest.get, post
 * or postSigned, and, except for closeRoom, pass the JsonResponseCallback result on unchanged to
 * the caller's ListCallback or ObjectCallback. Entering, leaving and blacklisting go through the
 * chat-room SDK's ChatRoomService instead. For those calls the RequestCallback is adapted so that
 * SDK failures arrive as (code, null) and exceptions as (-1, message). Enter and leave also notify
 * ServiceRepository and ignore that report's outcome. None of these methods touches RoomInfoCache,
 * so callers must store any RoomInfo they fetch.
 */
package com.sysanex.xsjyy.data.room;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.service.ServiceRepository;
import com.galbevo.scaffold.json.JsonUtils;
import logging.core.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public enum RoomRepository implements RoomDataSource {
    INSTANCE;

    public static RoomRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void cancelRoomMemberRole(String roomId, String accid,
                                     final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        // The token is read from UserInfoCache on each call rather than kept here, so a token
        // change between calls is picked up at once.
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("accid", accid);

        // Unlike setRoomMemberRole, this sends no type and uses GET. The List<Void> carries
        // nothing, so callers can act only on success versus failure.
        ApiRequest.get("/api/room/cancelRoomMemberRole", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(List<Void> data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void closeRoom(String roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        // closeRoom alone adds the "t" value from Util.getSecond and is sent through postSigned.
        params.put("t", Util.getSecond());

        // Both handlers are empty and the method takes no callback, so the outcome reaches no
        // caller.
        ApiRequest.postSigned("/api/room/close", params, new JsonResponseCallback<List<Void>>() {
            @Override
            protected void onFail(int code, String message) {
            }

            @Override
            protected void onSuccess(List<Void> data) {
            }
        });
    }

    @Override
    public void createRoom(String channelId, String name, String coverUrl, String password,
                           final ObjectCallback<CreateRoomBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("channel_id", channelId);
        params.put("name", name);
        // channel_id and name are always put, even when null, while cover_url and password go
        // through Util.addNonNullParam.
        Util.addNonNullParam(params, "cover_url", coverUrl);
        Util.addNonNullParam(params, "password", password);

        ApiRequest.post("/api/room/create", params, new JsonResponseCallback<CreateRoomBean>() {
            @Override
            protected void onFail(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            protected void onSuccess(CreateRoomBean data) {
                // On success the new room's id arrives in CreateRoomBean.getRoomid.
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void enterRoom(String roomId, final ListCallback<Void> callback) {
        // This joins the SDK chat room directly, with no HTTP request to the room API.
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        // Without a cached user, the room is entered with only its id, so no nick, avatar or
        // extensions are set.
        if (userInfo != null) {
            data.setNick(userInfo.getNick());
            data.setAvatar(userInfo.getAvatar());
            // 通知类消息扩展参数
            Map<String, Object> notifyExt = new HashMap<>();
            // 普通扩展字段
            Map<String, Object> ext = new HashMap<>();
            // decorate is a JSON string whose "car" member is parsed again into a CarBean. If
            // decorate is not valid JSON, the JSONException is only printed and the three car keys
            // are left out. Entry still goes ahead with wealth_level and the profile fields.
            String decorate = userInfo.getDecorate();
            if (decorate != null) {
                try {
                    JSONObject jo = new JSONObject(decorate);
                    String sCar = jo.optString("car");
                    UserInfo.CarBean carBean = JsonUtils.fromJson(sCar, UserInfo.CarBean.class);
                    if (carBean != null) {
                        notifyExt.put("car_name", carBean.getName());
                        notifyExt.put("car_pic_url", carBean.getPic_url());
                        notifyExt.put("car_animation_url", carBean.getAnimation_url());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The two maps stay separate: notifyExt holds the car keys and wealth_level, and ext
            // holds birth, constellation, gender and the headwear URL.
            notifyExt.put("wealth_level", userInfo.getWealth_level());
            ext.put("birth", userInfo.getBirth());
            ext.put("constellation", userInfo.getConstellation());
            // A null gender is sent as HttpConstant.GENDER_MALE, so the extension never carries a
            // null gender.
            ext.put("gender", userInfo.getGender() == null ? HttpConstant.GENDER_MALE : userInfo.getGender());
            ext.put("headwear_animation_url", UserInfo.getHeadwearAnimationUrl(userInfo));
            data.setNotifyExtension(notifyExt);
            data.setExtension(ext);
        }
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        Logger.log("enter room suc");
                        // Success passes null rather than a list, so callers must not read the
                        // data argument.
                        callback.onSuccess(null);
                        // The caller is told first, and the entry is reported afterwards. The
                        // report's success and failure handlers are empty, so a failed report
                        // neither fails nor undoes the entry.
                        ServiceRepository.getInstance().reportUserEnterRoom(roomId,
                                new ListCallback<Void>() {
                                    @Override
                                    public void onFailed(int errorCode, String message) {
                                    }

                                    @Override
                                    public void onSuccess(List<Void> data) {
                                    }
                                });
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.log("enter room fail: %d", code);
                        // The SDK supplies only a code here, so the message passed on is null.
                        callback.onFailed(code, null);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // -1 marks an exception rather than an SDK code. The exception is
                        // null-checked before its message is read, so a null exception gives (-1,
                        // null).
                        String msg = exception == null ? null : exception.getLocalizedMessage();
                        Logger.log("enter room error: %s", msg);
                        callback.onFailed(-1, msg);
                    }
                });
    }

    @Override
    public void getAdministratorList(String roomId, final ListCallback<UserInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);

        // The list is sent as GET and passed on as List<UserInfo> without filtering.
        ApiRequest.get("/api/room/getAdministratorList", params,
                new JsonResponseCallback<List<UserInfo>>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(List<UserInfo> data) {
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void getChannelList(final ListCallback<Channel> callback) {
        Map<String, Object> params = new HashMap<>();
        // Only the token is sent, because this list does not depend on any room.
        params.put("token", UserInfoCache.getInstance().getToken());

        ApiRequest.get("/api/room/getChannelList", params,
                new JsonResponseCallback<List<Channel>>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(List<Channel> data) {
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void getDefaultRoomBgImageList(final ListCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());

        // The image list arrives as plain strings and is passed on unchanged.
        ApiRequest.get("/api/room/getDefaultRoomBgImageList", params,
                new JsonResponseCallback<List<String>>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(List<String> data) {
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void getDefaultRoomCoverList(final ListCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());

        // RoomInfoCache.setRoomInfo falls back to the user's avatar, not to this list, when a room
        // has no cover.
        ApiRequest.get("/api/room/getDefaultRoomCoverList", params,
                new JsonResponseCallback<List<String>>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(List<String> data) {
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void getList(String channelId, int page, int pageSize, final ObjectCallback<BaseListBean<RoomInfo>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // channel_id goes through Util.addNonNullParam, while page and pageSize are always put as
        // given. There is no range check here, so a page of 0 or a negative pageSize reaches the
        // server unchanged.
        Util.addNonNullParam(params, "channel_id", channelId);
        params.put("page", page);
        params.put("pageSize", pageSize);

        ApiRequest.get("/api/room/getList", params,
                new JsonResponseCallback<BaseListBean<RoomInfo>>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(BaseListBean<RoomInfo> data) {
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void getRoomInfo(String roomId, final ObjectCallback<RoomInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);

        // The fetched RoomInfo goes only to the caller. Putting it into RoomInfoCache, which may
        // swap in the user's avatar as the cover, is left to the caller.
        ApiRequest.get("/api/room/getRoomInfo", params,
                new JsonResponseCallback<RoomInfo>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(RoomInfo data) {
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void getRoomUserRoleInfo(String roomId, final ObjectCallback<Role> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);

        // Sent as POST, unlike the other read requests here, which use GET.
        ApiRequest.post("/api/room/getRoomUserRoleInfo", params,
                new JsonResponseCallback<Role>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(Role data) {
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void getUserBlacklist(String roomId, final ListCallback<UserInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);

        ApiRequest.get("/api/room/getUserBlacklist", params,
                new JsonResponseCallback<List<UserInfo>>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(List<UserInfo> data) {
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void leaveRoom(String roomId) {
        // Exits the SDK chat room first, then reports the leave. Neither step reports back, and
        // the cached RoomInfo is not cleared here.
        Logger.log("leave room: %s", roomId);
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        ServiceRepository.getInstance().reportUserLeaveRoom(roomId,
                new ListCallback<Void>() {
                    @Override
                    public void onFailed(int errorCode, String message) {
                    }

                    @Override
                    public void onSuccess(List<Void> data) {
                    }
                });
    }

    @Override
    public void publicScreenControl(String roomId, int status, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        // status is put as an int with no check here.
        params.put("status", status);

        ApiRequest.post("/api/room/publicScreenControl", params,
                new JsonResponseCallback<List<Void>>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(List<Void> data) {
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void setRoomMemberRole(String roomId, String accid, int type,
                                  final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("accid", accid);
        // type is passed through unchecked; cancelRoomMemberRole is the counterpart and sends no
        // type.
        params.put("type", type);

        ApiRequest.post("/api/room/setRoomMemberRole", params,
                new JsonResponseCallback<List<Void>>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(List<Void> data) {
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void toBlackList(boolean black, String roomId, String accid,
                            final ListCallback<Void> callback) {
        // No HTTP request is made. black is passed to markChatRoomBlackList as its add (true) or
        // remove (false) flag.
        MemberOption option = new MemberOption(roomId, accid);
        NIMClient.getService(ChatRoomService.class).markChatRoomBlackList(black, option)
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember param) {
                        Logger.log("to black suc");
                        // The ChatRoomMember the SDK returns is dropped, and the caller gets null
                        // in its place.
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.log("to black fail: %d", code);
                        callback.onFailed(code, null);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        String msg = exception == null ? null : exception.getLocalizedMessage();
                        Logger.log("to black error: %s", msg);
                        callback.onFailed(-1, msg);
                    }
                });
    }

    @Override
    public void updateRoomInfo(RoomInfo info, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        // info must not be null, because its roomid is read without a check. roomid is always put,
        // and the seven optional fields below go through addNonNullParam.
        params.put("roomid", info.getRoomid());
        Util.addNonNullParam(params, "is_lock", info.getIs_lock());
        Util.addNonNullParam(params, "name", info.getRoom_name());
        Util.addNonNullParam(params, "password", info.getPassword());
        Util.addNonNullParam(params, "cover_url", info.getCover_url());
        Util.addNonNullParam(params, "bg_img_url", info.getBg_img_url());
        // announcement is inherited from the SDK's ChatRoomUpdateInfo rather than declared in
        // RoomInfo.
        Util.addNonNullParam(params, "announcement", info.getAnnouncement());
        // public_screen, win_notice, channel_id and recommend are not sent by this request.
        Util.addNonNullParam(params, "open_charm", info.getOpen_charm());

        ApiRequest.post("/api/room/updateRoomInfo", params,
                new JsonResponseCallback<List<Void>>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(List<Void> data) {
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void verifyRoomPass(String roomId, String password,
                               final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        // password is put even when null here, unlike createRoom and updateRoomInfo, where it goes
        // through addNonNullParam.
        params.put("password", password);

        ApiRequest.post("/api/room/verifyRoomPass", params,
                new JsonResponseCallback<List<Void>>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(List<Void> data) {
                        // Success versus failure is the only answer the caller gets, because the
                        // List<Void> carries no data.
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void winNoticeControl(String roomId, int status, final ListCallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("roomid", roomId);
        params.put("status", status);

        // Sent as GET, while publicScreenControl, which also takes a status, uses POST. status
        // passes through unchecked.
        ApiRequest.get("/api/room/winnoticeControl", params,
                new JsonResponseCallback<List<Void>>() {
                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFailed(code, message);
                    }

                    @Override
                    protected void onSuccess(List<Void> data) {
                        callback.onSuccess(data);
                    }
                });
    }

    @Override
    public void getCountDownList(String roomId, ListCallback<Countdown> callback) {

    }

    @Override
    public void setCountDown(String roomId, int time, ListCallback<Void> callback) {

    }
}
