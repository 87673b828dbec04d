package standin.backend;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.standin.ImServer;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Req;

/**
 * Part of the backend stand-in: the voice-room paths over Backend.rooms. The room's password,
 * its settings and its member roles (admin, blacklist) are kept here; a role is also set on the
 * IM stand-in's chat room, as the real server does through the IM server's API. Enter and leave
 * reports keep the room's online count and the room each user is in (Backend.roomOfUser); room
 * complaints are filed with the user reports (Me); the Agora token is a checksum of the user and
 * the channel. Room banners are configuration (stubs/data/room.json).
 */
final class VoiceRooms {

    /** Per room: the accids in it (reported), its admins and its blacklist. */
    private final Map<String, Set<String>> online = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> admins = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> blacklist = new ConcurrentHashMap<>();
    private final Backend b;

    private VoiceRooms(Backend b) {
        this.b = b;
    }

    static void register(Backend b) {
        VoiceRooms v = new VoiceRooms(b);
        List<JSONObject> banners = new ArrayList<>();
        for (Object o : Backend.data("room.json").getJSONArray("room_banners")) {
            JSONObject banner = (JSONObject) ((JSONObject) o).clone();
            banner.put("pic_url", b.fileUrl(Base64.getDecoder().decode((String) banner.remove("pic")), "room-banner.png"));
            banners.add(banner);
        }
        b.routes.put("/api/banner/getRoomBannerList", r -> {
            r.user();
            return banners;
        });
        b.routes.put("/api/agora/token", r -> {
            String channel = r.p("channel_name");
            v.room(channel);
            JSONObject out = new JSONObject();
            out.put("token", Backend.checksum("agora", r.user().getString("accid"), channel));
            return out;
        });
        b.routes.put("/api/room/verifyRoomPass", r -> {
            r.user();
            JSONObject room = v.room(r.p("roomid"));
            if (!r.p("password").equals(room.getString("password"))) {
                throw new ApiError(10022);
            }
            return Collections.emptyList();
        });
        b.routes.put("/api/service/reportUserEnterRoom", r -> v.report(r, true));
        b.routes.put("/api/service/reportUserLeaveRoom", r -> v.report(r, false));
        b.routes.put("/api/room/updateRoomInfo", r -> {
            String roomId = r.p("roomid");
            JSONObject room = v.managed(r, roomId);
            synchronized (room) {
                for (String key : new String[]{"is_lock", "name", "password", "cover_url", "bg_img_url", "announcement", "open_charm"}) {
                    String value = r.params.get(key);
                    if (value != null) {
                        room.put(key.equals("name") ? "room_name" : key,
                                key.equals("is_lock") || key.equals("open_charm") ? Integer.valueOf(value) : value);
                    }
                }
                if (room.getIntValue("is_lock") == 0) {
                    room.remove("password");
                }
            }
            return Collections.emptyList();
        });
        b.routes.put("/api/room/setRoomMemberRole", r -> {
            String roomId = r.p("roomid");
            String me = v.managed(r, roomId).getString("uid");
            String accid = r.p("accid");
            int type = r.i("type", -1);
            if (type != 0 && type != 1) {
                throw new ApiError(10001);
            }
            if (!b.users.containsKey(accid)) {
                throw new ApiError(10003);
            }
            if (accid.equals(me)) {
                throw new ApiError(10004);
            }
            if (v.set(v.admins, roomId).contains(accid) || v.set(v.blacklist, roomId).contains(accid)) {
                throw new ApiError(10016);
            }
            String operator = r.user().getString("accid");
            if (type == 1) {
                v.set(v.admins, roomId).add(accid);
                ImServer.get().setMemberType(roomId, operator, accid, MemberType.ADMIN);
            } else {
                v.set(v.blacklist, roomId).add(accid);
                v.set(v.online, roomId).remove(accid);
                b.roomOfUser.remove(accid, roomId);
                ImServer.get().blackList(roomId, operator, accid, true);
            }
            return Collections.emptyList();
        });
        b.routes.put("/api/room/cancelRoomMemberRole", r -> {
            String roomId = r.p("roomid");
            v.managed(r, roomId);
            String accid = r.p("accid");
            String operator = r.user().getString("accid");
            if (v.set(v.admins, roomId).remove(accid)) {
                ImServer.get().setMemberType(roomId, operator, accid, MemberType.NORMAL);
            } else if (v.set(v.blacklist, roomId).remove(accid)) {
                ImServer.get().blackList(roomId, operator, accid, false);
            } else {
                throw new ApiError(10003);
            }
            return Collections.emptyList();
        });
        b.routes.put("/api/complaint/roomComplaint", r -> Me.file(b, r, "room", v.room(r.p("roomid")).getString("roomid"), r.params.get("encloseure")));
    }

    private JSONObject room(String roomId) {
        JSONObject room = b.rooms.get(roomId);
        if (room == null) {
            throw new ApiError(10003);
        }
        return room;
    }

    /** The room, if the request's user is its creator or one of its admins; 10004 otherwise. */
    private JSONObject managed(Req r, String roomId) {
        String uid = r.user().getString("uid");
        JSONObject room = room(roomId);
        if (!uid.equals(room.getString("uid")) && !set(admins, roomId).contains(uid)) {
            throw new ApiError(10004);
        }
        return room;
    }

    private Set<String> set(Map<String, Set<String>> map, String roomId) {
        return map.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet());
    }

    /** An enter or leave report: the room's online count follows the reported members. */
    private Object report(Req r, boolean enter) {
        String uid = r.user().getString("uid");
        String roomId = r.p("roomid");
        JSONObject room = room(roomId);
        Set<String> in = set(online, roomId);
        if (enter && set(blacklist, roomId).contains(uid)) {
            throw new ApiError(10004);
        }
        if (enter) {
            in.add(uid);
            b.roomOfUser.put(uid, roomId);
        } else {
            in.remove(uid);
            b.roomOfUser.remove(uid, roomId);
        }
        room.put("online_user_count", in.size());
        return Collections.emptyList();
    }
}
