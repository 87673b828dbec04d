package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.standin.ImServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Req;

/**
 * Part of the backend stand-in: the room extras. Gifts, tools, host emoji, room backgrounds and
 * the lottery prize tables are configuration, read at start from stubs/data/room_extras.json.
 * State: coin wallets (Backend.wallets), guild wallets (Backend.guildWallets), the log of gifts
 * sent (Backend.giftLog, which the charm and wealth boards sum), backpacks, lottery records, and
 * the public-screen and win-notice switches kept on the rooms of Backend.rooms (the other
 * room settings are VoiceRooms' updateRoomInfo). Gift, dice and lottery-filter results go
 * to the room through the IM stand-in as the server's custom messages, signed with the private
 * key in stubs/keys (RSA/PKCS#1, base64), which the app checks with the public half.
 */
public final class RoomExtras {

    /** The IM account the server's room messages come from. */
    private static final String SERVER = "server";

    private final Backend b;
    private final Map<String, JSONObject> gifts = new LinkedHashMap<>();
    private final JSONObject lottery;
    /** Backpacks: uid to gift id to count. */
    private final Map<String, Map<String, Integer>> backpacks = new ConcurrentHashMap<>();
    /** Lottery prizes, one per draw, oldest first: uid, source (1 gold, 2 diamond), gift_id, time. */
    private final List<JSONObject> wins = Collections.synchronizedList(new ArrayList<>());
    /** The time of each user's last dice roll: one roll in four seconds. */
    private final Map<String, Long> lastRoll = new ConcurrentHashMap<>();
    private final PrivateKey key;

    private RoomExtras(Backend b, JSONObject data) {
        this.b = b;
        this.lottery = data.getJSONObject("lottery");
        try {
            byte[] der = Base64.getMimeDecoder().decode(Files.readString(
                    Path.of(System.getProperty("xsj.keys.dir", "stubs/keys"), "private.b64")).trim());
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(Backend b) {
        JSONObject data = Backend.data("room_extras.json");
        RoomExtras x = new RoomExtras(b, data);
        JSONObject pics = data.getJSONObject("pics");
        Map<String, String> picUrls = new HashMap<>();
        for (String name : pics.keySet()) {
            picUrls.put(name, b.fileUrl(Base64.getDecoder().decode(pics.getString(name)), name.contains(".") ? name : name + ".png"));
        }
        for (Object o : data.getJSONArray("gifts")) {
            JSONObject gift = x.item((JSONObject) o, picUrls, "pic_url", "animation_url");
            x.gifts.put(gift.getString("gift_id"), gift);
        }
        List<JSONObject> tools = new ArrayList<>();
        for (Object o : data.getJSONArray("tools")) {
            tools.add(x.item((JSONObject) o, picUrls, "img", null));
        }
        List<JSONObject> expressions = new ArrayList<>();
        for (Object o : data.getJSONArray("expressions")) {
            expressions.add(x.item((JSONObject) o, picUrls, "expression_url", "animation_url"));
        }
        List<String> backgrounds = new ArrayList<>();
        for (Object o : data.getJSONArray("room_backgrounds")) {
            backgrounds.add(picUrls.get((String) o));
        }

        b.routes.put("/api/gift/getAllList", r -> {
            r.user();
            return new ArrayList<>(x.gifts.values());
        });
        b.routes.put("/api/tool/list", r -> {
            r.user();
            return tools;
        });
        b.routes.put("/api/expression/getAllList", r -> {
            r.user();
            return expressions;
        });
        b.routes.put("/api/user/getWalletInfo", r -> wallet(b.wallets, r.user().getString("uid")));
        b.routes.put("/api/lottery/getGiftBackpackInfo", r -> {
            List<JSONObject> list = new ArrayList<>();
            x.backpack(r.user().getString("uid")).forEach((id, num) -> {
                if (num > 0) {
                    JSONObject gift = (JSONObject) x.gifts.get(id).clone();
                    gift.put("num", num);
                    list.add(gift);
                }
            });
            return list;
        });
        b.routes.put("/api/v2/gift/givingGift", r -> x.give(r, false));
        b.routes.put("/api/v2/gift/givingBackpackGift", r -> x.give(r, true));
        b.routes.put("/api/v2/dice/deal", r -> x.dice(r, tools));
        b.routes.put("/api/v2/lottery/getSwitchInfo", r -> {
            r.user();
            return x.lottery.getJSONObject("switch");
        });
        b.routes.put("/api/v2/lottery/getCritSwitchInfo", r -> {
            r.user();
            return x.lottery.getJSONObject("crit").toJSONString();
        });
        b.routes.put("/api/v2/lottery/goldDeal", r -> x.draw(r, 1, "gold"));
        b.routes.put("/api/v2/lottery/diamondDeal", r -> x.draw(r, 2, "diamond"));
        b.routes.put("/api/v2/lottery/getGoldPrizesList", r -> x.prizes(r, "gold"));
        b.routes.put("/api/v2/lottery/getDiamondPrizesList", r -> x.prizes(r, "diamond"));
        b.routes.put("/api/lottery/getWinningPrizeList", x::winnings);
        b.routes.put("/api/room/getDefaultRoomBgImageList", r -> {
            r.user();
            return backgrounds;
        });
        b.routes.put("/api/room/publicScreenControl", r -> {
            x.ownRoom(r).put("public_screen", r.i("status", 1));
            return Collections.emptyList();
        });
        b.routes.put("/api/room/winnoticeControl", r -> {
            JSONObject room = x.ownRoom(r);
            room.put("win_notice", r.i("status", 1));
            JSONObject signed = new JSONObject();
            signed.put("roomid", room.getString("roomid"));
            signed.put("t", System.currentTimeMillis() / 1000);
            JSONObject msg = new JSONObject();
            msg.put("type", 201);
            msg.put("sign", x.sign(signed));
            msg.put("roomid", room.getString("roomid"));
            msg.put("win_notice", room.getIntValue("win_notice"));
            ImServer.get().serverSend(room.getString("roomid"), SERVER, msg.toJSONString());
            return Collections.emptyList();
        });
        b.routes.put("/api/rank/getRoomWealthList", r -> x.board(r, "from", "wealth"));
        b.routes.put("/api/rank/getRoomCharmList", r -> x.board(r, "to", "charm"));
        b.routes.put("/api/v2/gonghui/recharge", r -> {
            String uid = r.user().getString("uid");
            int coin = r.i("coin", 0);
            String target = null;
            for (JSONObject u : b.users.values()) {
                if (r.p("number").equals(u.getString("number"))) {
                    target = u.getString("uid");
                }
            }
            if (r.user().getIntValue("is_gonghui") != 1) {
                throw new ApiError(10004);
            }
            if (target == null) {
                throw new ApiError(10019);
            }
            if (coin < 10) {
                throw new ApiError(10001);
            }
            synchronized (b.wallets) {
                JSONObject guild = wallet(b.guildWallets, uid);
                if (guild.getIntValue("coin") < coin) {
                    throw new ApiError(10018);
                }
                guild.put("coin", guild.getIntValue("coin") - coin);
                JSONObject w = wallet(b.wallets, target);
                w.put("coin", w.getIntValue("coin") + coin);
            }
            return Collections.emptyList();
        });
    }

    /** The operator's server-side entry: makes the user a guild, its guild wallet empty (Wallets.grantGuild tops it up). */
    public static void makeGuild(Backend b, String uid) {
        b.users.get(uid).put("is_gonghui", 1);
        synchronized (b.wallets) {
            wallet(b.guildWallets, uid);
        }
    }

    static JSONObject wallet(Map<String, JSONObject> wallets, String uid) {
        return wallets.computeIfAbsent(uid, k -> {
            JSONObject w = new JSONObject();
            w.put("coin", 0);
            w.put("diamond", 0);
            return w;
        });
    }

    /** A configuration item as the app reads it: its pic and animation names become served URLs. */
    private JSONObject item(JSONObject in, Map<String, String> picUrls, String picField, String animationField) {
        JSONObject out = (JSONObject) in.clone();
        out.put(picField, picUrls.get((String) out.remove("pic")));
        JSONObject animation = (JSONObject) out.remove("animation");
        String animationPic = (String) out.remove("animation_pic");
        if (animationPic != null) {
            out.put(animationField, picUrls.get(animationPic));
        } else if (animationField != null) {
            out.put(animationField, animation == null ? null
                    : b.fileUrl(svga(animation.getIntValue("fps"), animation.getIntValue("frames")), "effect.svga"));
        }
        return out;
    }

    /** An SVGA 2 movie with no images: deflated MovieEntity {2: params {3: fps, 4: frames}}. */
    private static byte[] svga(int fps, int frames) {
        byte[] params = {0x18, (byte) fps, 0x20, (byte) frames};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
            z.write(0x12);
            z.write(params.length);
            z.write(params);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The payload encrypted with the private key, as the app's KeyManager.decryptWithRSA reads it. */
    private String sign(JSONObject payload) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(payload.toJSONString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Integer> backpack(String uid) {
        return backpacks.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
    }

    private JSONObject room(Req r) {
        JSONObject room = b.rooms.get(r.p("roomid"));
        if (room == null) {
            throw new ApiError(10003);
        }
        return room;
    }

    /** The room, if the requesting user owns it or manages it in the IM room. */
    private JSONObject ownRoom(Req r) {
        JSONObject room = room(r);
        String uid = r.user().getString("uid");
        if (!uid.equals(room.getString("uid")) && !ImServer.get().isManager(room.getString("roomid"), uid)) {
            throw new ApiError(10004);
        }
        return room;
    }

    private static JSONObject person(JSONObject user) {
        JSONObject p = new JSONObject();
        p.put("uid", user.getString("uid"));
        p.put("nick", user.getString("nick"));
        p.put("avatar", user.getString("avatar"));
        return p;
    }

    /** givingGift / givingBackpackGift: pays with coins or backpack stock, logs, tells the room. */
    private Object give(Req r, boolean fromBackpack) {
        JSONObject sender = r.user();
        String uid = sender.getString("uid");
        JSONObject gift = gifts.get(r.p("gift_id"));
        if (gift == null) {
            throw new ApiError(10017);
        }
        int num = r.i("num", 0);
        JSONArray receivers = JSON.parseArray(r.p("receivers"));
        if (num <= 0 || receivers.isEmpty()) {
            throw new ApiError(10001);
        }
        List<JSONObject> to = new ArrayList<>();
        for (Object o : receivers) {
            JSONObject user = b.users.get(((JSONObject) o).getString("accid"));
            if (user == null) {
                throw new ApiError(10019);
            }
            if (user.getString("uid").equals(uid)) {
                throw new ApiError(10033);
            }
            JSONObject receiver = person(user);
            receiver.put("mic", ((JSONObject) o).getString("mic"));
            to.add(receiver);
        }
        int count = num * to.size();
        String giftId = gift.getString("gift_id");
        synchronized (b.wallets) {
            if (fromBackpack) {
                Map<String, Integer> pack = backpack(uid);
                if (pack.getOrDefault(giftId, 0) < count) {
                    throw new ApiError(10032);
                }
                pack.put(giftId, pack.get(giftId) - count);
            } else {
                JSONObject w = wallet(b.wallets, uid);
                if (w.getIntValue("coin") < count * gift.getIntValue("coin")) {
                    throw new ApiError(10018);
                }
                w.put("coin", w.getIntValue("coin") - count * gift.getIntValue("coin"));
            }
        }
        String roomId = r.params.get("roomid");
        long now = System.currentTimeMillis();
        for (JSONObject receiver : to) {
            JSONObject entry = new JSONObject();
            entry.put("time", now);
            entry.put("roomid", roomId);
            entry.put("from", uid);
            entry.put("to", receiver.getString("uid"));
            entry.put("gift_id", giftId);
            entry.put("num", num);
            entry.put("coin", num * gift.getIntValue("coin"));
            b.giftLog.add(entry);
        }
        JSONObject room = roomId == null ? null : b.rooms.get(roomId);
        if (room != null) {
            JSONObject signed = new JSONObject();
            signed.put("uid", uid);
            signed.put("gift_id", giftId);
            signed.put("t", now / 1000);
            JSONObject sent = (JSONObject) gift.clone();
            sent.put("num", num);
            JSONObject roomBean = new JSONObject();
            roomBean.put("roomid", roomId);
            roomBean.put("name", room.getString("room_name"));
            JSONObject msg = new JSONObject();
            msg.put("type", 122);
            msg.put("sign", sign(signed));
            msg.put("sender", person(sender).toJSONString());
            msg.put("gift", sent.toJSONString());
            msg.put("receivers", JSON.toJSONString(to));
            msg.put("room", roomBean.toJSONString());
            ImServer.get().serverSend(roomId, SERVER, msg.toJSONString());
        }
        return Collections.emptyList();
    }

    /** dice/deal: three real dice, the result signed and sent to the room as type 121. */
    private Object dice(Req r, List<JSONObject> tools) {
        JSONObject user = r.user();
        JSONObject room = room(r);
        int price = 0;
        for (JSONObject tool : tools) {
            if ("dice".equals(tool.getString("type"))) {
                price = tool.getIntValue("coin");
            }
        }
        long now = System.currentTimeMillis();
        synchronized (b.wallets) {
            Long last = lastRoll.get(user.getString("uid"));
            if (last != null && now - last < 4000) {
                throw new ApiError(19005);
            }
            JSONObject w = wallet(b.wallets, user.getString("uid"));
            if (w.getIntValue("coin") < price) {
                throw new ApiError(10018);
            }
            w.put("coin", w.getIntValue("coin") - price);
            lastRoll.put(user.getString("uid"), now);
        }
        StringBuilder dice = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            dice.append(1 + b.random.nextInt(6));
        }
        JSONObject signed = new JSONObject();
        signed.put("uid", user.getString("uid"));
        signed.put("dice", dice.toString());
        signed.put("t", System.currentTimeMillis() / 1000);
        JSONObject who = new JSONObject();
        who.put("uid", user.getString("uid"));
        who.put("nick", user.getString("nick"));
        JSONObject msg = new JSONObject();
        msg.put("type", 121);
        msg.put("roomid", room.getString("roomid"));
        msg.put("mic", r.i("mic", -1));
        msg.put("msg", sign(signed));
        msg.put("user", who.toJSONString());
        ImServer.get().serverSend(room.getString("roomid"), SERVER, msg.toJSONString());
        return "";
    }

    /** goldDeal / diamondDeal: times draws at the box's cost in coins, prizes into the backpack. */
    private Object draw(Req r, int source, String box) {
        JSONObject user = r.user();
        String uid = user.getString("uid");
        if (lottery.getJSONObject("switch").getIntValue(box) != 1) {
            throw new ApiError(10028);
        }
        int times = r.i("times", 0);
        if (times != 1 && times != 10 && times != 100) {
            throw new ApiError(10001);
        }
        JSONObject table = lottery.getJSONObject(box);
        long now = System.currentTimeMillis();
        Map<String, Integer> won = new LinkedHashMap<>();
        synchronized (b.wallets) {
            JSONObject w = wallet(b.wallets, uid);
            int cost = times * table.getIntValue("cost");
            if (w.getIntValue("coin") < cost) {
                throw new ApiError(10018);
            }
            w.put("coin", w.getIntValue("coin") - cost);
            JSONArray prizes = table.getJSONArray("prizes");
            int total = 0;
            for (Object o : prizes) {
                total += ((JSONObject) o).getIntValue("weight");
            }
            for (int i = 0; i < times; i++) {
                int pick = b.random.nextInt(total);
                for (Object o : prizes) {
                    pick -= ((JSONObject) o).getIntValue("weight");
                    if (pick < 0) {
                        won.merge(((JSONObject) o).getString("gift_id"), 1, Integer::sum);
                        break;
                    }
                }
            }
            won.forEach((id, n) -> backpack(uid).merge(id, n, Integer::sum));
        }
        won.forEach((id, n) -> {
            JSONObject gift = gifts.get(id);
            for (int i = 0; i < n; i++) {
                JSONObject record = new JSONObject();
                record.put("uid", uid);
                record.put("source", source);
                record.put("gift_id", id);
                record.put("time", now);
                wins.add(record);
            }
            JSONObject g = new JSONObject();
            g.put("id", id);
            g.put("name", gift.getString("gift_name"));
            g.put("pic_url", gift.getString("pic_url"));
            g.put("animation_url", gift.getString("animation_url"));
            g.put("coin", gift.getIntValue("coin"));
            JSONObject winner = person(user);
            winner.put("id", winner.remove("uid"));
            JSONObject content = new JSONObject();
            content.put("gift", g);
            content.put("num", n);
            content.put("source", source);
            content.put("time", now / 1000);
            content.put("user", winner);
            JSONObject note = new JSONObject();
            note.put("type", 102);
            note.put("content", content.toJSONString());
            if (uid.equals(ImServer.get().account())) {
                ImServer.get().pushCustomNotification(SERVER, note.toJSONString());
            }
        });
        return Collections.emptyList();
    }

    private Object prizes(Req r, String box) {
        r.user();
        List<JSONObject> list = new ArrayList<>();
        for (Object o : lottery.getJSONObject(box).getJSONArray("prizes")) {
            JSONObject gift = gifts.get(((JSONObject) o).getString("gift_id"));
            JSONObject item = new JSONObject();
            item.put("gift_id", gift.getString("gift_id"));
            item.put("gift_name", gift.getString("gift_name"));
            item.put("pic_url", gift.getString("pic_url"));
            item.put("coin", gift.getIntValue("coin"));
            list.add(item);
        }
        return list;
    }

    /** The user's wins from one box, newest first ("time") or dearest first ("value"). */
    private Object winnings(Req r) {
        String uid = r.user().getString("uid");
        int source = r.i("source", 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<JSONObject> list = new ArrayList<>();
        synchronized (wins) {
            for (JSONObject win : wins) {
                if (win.getString("uid").equals(uid) && win.getIntValue("source") == source) {
                    JSONObject gift = gifts.get(win.getString("gift_id"));
                    JSONObject item = new JSONObject();
                    item.put("prize_name", gift.getString("gift_name"));
                    item.put("pic_url", gift.getString("pic_url"));
                    item.put("coin", gift.getIntValue("coin"));
                    item.put("winning_time", format.format(new Date(win.getLongValue("time"))));
                    item.put("at", win.getLongValue("time"));
                    list.add(item);
                }
            }
        }
        Comparator<JSONObject> order = "value".equals(r.params.get("type"))
                ? Comparator.comparingInt((JSONObject i) -> i.getIntValue("coin"))
                : Comparator.comparingLong((JSONObject i) -> i.getLongValue("at"));
        list.sort(order.reversed());
        list.forEach(i -> i.remove("at"));
        return Social.page(r, list);
    }

    /** A room board: the coins each sender ("from") gave or each receiver ("to") got there since the period began. */
    private Object board(Req r, String side, String field) {
        r.user();
        String roomId = room(r).getString("roomid");
        LocalDate today = LocalDate.now();
        LocalDate start = "week".equals(r.params.get("type")) ? today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                : "month".equals(r.params.get("type")) ? today.withDayOfMonth(1) : today;
        long since = start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<String, Integer> sums = new HashMap<>();
        synchronized (b.giftLog) {
            for (JSONObject entry : b.giftLog) {
                if (roomId.equals(entry.getString("roomid")) && entry.getLongValue("time") >= since) {
                    sums.merge(entry.getString(side), entry.getIntValue("coin"), Integer::sum);
                }
            }
        }
        List<JSONObject> list = new ArrayList<>();
        sums.forEach((uid, sum) -> {
            JSONObject user = b.users.get(uid);
            JSONObject row = person(user);
            row.put("gender", user.get("gender"));
            row.put(field, sum);
            list.add(row);
        });
        list.sort(Comparator.comparingInt((JSONObject row) -> row.getIntValue(field)).reversed());
        return list;
    }
}
