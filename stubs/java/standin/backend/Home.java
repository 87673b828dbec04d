package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.standin.ImServer;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import standin.backend.Backend.ApiError;

/**
 * Part of the backend stand-in: the home paths. Channels and index banners are configuration,
 * read at start from stubs/data/home.json; rooms (owner, channel, info) live in Backend.rooms;
 * the following list is read from Backend.follows.
 */
final class Home {

    private Home() {
    }

    static void register(Backend b) {
        JSONObject data = Backend.data("home.json");
        JSONArray channels = data.getJSONArray("channels");
        List<JSONObject> banners = new ArrayList<>();
        for (Object o : data.getJSONArray("index_banners")) {
            JSONObject in = (JSONObject) o;
            JSONObject banner = new JSONObject();
            banner.put("name", in.getString("name"));
            banner.put("jump_url", in.getString("jump_url"));
            banner.put("pic_url", b.fileUrl(Base64.getDecoder().decode(in.getString("pic")), "banner.png"));
            banners.add(banner);
        }
        b.routes.put("/api/room/getChannelList", r -> {
            r.user();
            return channels;
        });
        b.routes.put("/api/banner/getIndexBannerList", r -> {
            r.user();
            return banners;
        });
        b.routes.put("/api/room/create", r -> {
            String uid = r.user().getString("uid");
            String channelId = r.p("channel_id");
            String name = r.p("name");
            if (channelName(channels, channelId) == null) {
                throw new ApiError(10003);
            }
            JSONObject room = new JSONObject();
            synchronized (b.rooms) {
                if (!ownRooms(b, uid).isEmpty()) {
                    throw new ApiError(10015);
                }
                room.put("roomid", b.newId());
                room.put("uid", uid);
                room.put("channel_id", channelId);
                room.put("room_name", name);
                room.put("cover_url", r.params.get("cover_url"));
                room.put("password", r.params.get("password"));
                room.put("is_lock", r.params.get("password") == null ? 0 : 1);
                room.put("public_screen", 1);
                room.put("win_notice", 1);
                b.rooms.put(room.getString("roomid"), room);
            }
            ImServer.get().setMemberType(room.getString("roomid"), null, uid, MemberType.CREATOR);
            JSONObject out = new JSONObject();
            out.put("roomid", room.getString("roomid"));
            return out;
        });
        b.routes.put("/api/room/getRoomInfo", r -> {
            r.user();
            JSONObject room = b.rooms.get(r.p("roomid"));
            if (room == null) {
                throw new ApiError(10003);
            }
            JSONObject out = info(b, channels, room);
            out.put("creator", Social.seenBy(b, r.user().getString("uid"), out.getJSONObject("creator")));
            return out;
        });
        b.routes.put("/api/room/getList", r -> {
            r.user();
            String channelId = r.params.get("channel_id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject room : sorted(b.rooms.values())) {
                if (channelId == null || channelId.equals(room.getString("channel_id"))) {
                    list.add(info(b, channels, room));
                }
            }
            return Social.page(r, list);
        });
        b.routes.put("/api/user/getRoomList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject room : ownRooms(b, r.user().getString("uid"))) {
                list.add(info(b, channels, room));
            }
            return list;
        });
        b.routes.put("/api/follow/getList", r -> {
            Set<String> following = b.follows.getOrDefault(r.user().getString("uid"), Collections.emptySet());
            List<String> uids = new ArrayList<>(following);
            uids.sort(Comparator.comparingLong(Long::parseLong));
            List<JSONObject> list = new ArrayList<>();
            for (String uid : uids) {
                JSONObject user = (JSONObject) b.users.get(uid).clone();
                user.put("is_follow", 1);
                list.add(user);
            }
            return Social.page(r, list);
        });
    }

    private static String channelName(JSONArray channels, String channelId) {
        for (Object o : channels) {
            JSONObject channel = (JSONObject) o;
            if (channel.getString("channel_id").equals(channelId)) {
                return channel.getString("channel_name");
            }
        }
        return null;
    }

    /** Newest room first. */
    private static List<JSONObject> sorted(Iterable<JSONObject> rooms) {
        List<JSONObject> list = new ArrayList<>();
        rooms.forEach(list::add);
        list.sort(Comparator.comparingLong((JSONObject room) -> room.getLongValue("roomid")).reversed());
        return list;
    }

    private static List<JSONObject> ownRooms(Backend b, String uid) {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject room : sorted(b.rooms.values())) {
            if (uid.equals(room.getString("uid"))) {
                own.add(room);
            }
        }
        return own;
    }

    /** A room as RoomInfo reads it: with its creator's public fields and its channel's name. */
    private static JSONObject info(Backend b, JSONArray channels, JSONObject room) {
        JSONObject out = (JSONObject) room.clone();
        out.put("creator", b.users.get(room.getString("uid")));
        out.put("channel_name", channelName(channels, room.getString("channel_id")));
        return out;
    }
}
