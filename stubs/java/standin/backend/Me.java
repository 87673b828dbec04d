package standin.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Req;

/**
 * Part of the backend stand-in: the "me" pages. Gift walls and the wealth and charm amounts of the
 * user answers (summed from the Backend's giftLog), real-name records, bound phones, password changes, user reports and
 * feedback.
 */
final class Me {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private Me() {
    }

    static void register(Backend b) {
        b.routes.put("/api/user/getGiftWallInfo", r -> wall(b, r, r.user().getString("uid")));
        b.routes.put("/api/user/getTargetGiftWallInfo", r -> {
            r.user();
            if (!b.users.containsKey(r.p("uid"))) {
                throw new ApiError(10003);
            }
            return wall(b, r, r.p("uid"));
        });
        for (String path : new String[]{"/api/user/getUserInfo", "/api/user/getTargetInfo"}) {
            Backend.Route info = b.routes.get(path);
            b.routes.put(path, r -> levels(b, (JSONObject) info.handle(r)));
        }
        b.routes.put("/api/user/realNameAuth", r -> {
            JSONObject user = r.user();
            String id = r.p("id_card_no").toUpperCase();
            r.p("realname");
            if (!idValid(id)) {
                throw new ApiError(10029);
            }
            synchronized (b.realNames) {
                String holder = b.realNames.get(id);
                if (holder != null && !holder.equals(user.getString("uid"))) {
                    throw new ApiError(10029);
                }
                b.realNames.put(id, user.getString("uid"));
            }
            user.put("read_name_auth", true);
            return Collections.emptyList();
        });
        b.routes.put("/api/v2/auth/isBindPhone", r -> {
            JSONObject out = new JSONObject();
            out.put("is_bind", r.user().getString("phone") == null ? 0 : 1);
            return out;
        });
        b.routes.put("/api/v2/auth/bindPhone", r -> {
            JSONObject user = r.user();
            String phone = r.p("phone");
            if (user.getString("phone") != null) {
                throw new ApiError(10034);
            }
            if (b.uidByPhone.containsKey(phone)) {
                throw new ApiError(10035);
            }
            if (!r.p("code").equals(b.smsCodes.remove(phone))) {
                throw new ApiError(10006);
            }
            user.put("phone", phone);
            b.uidByPhone.put(phone, user.getString("uid"));
            b.passwords.put(user.getString("uid"), r.p("password"));
            return Collections.emptyList();
        });
        b.routes.put("/api/password/changePassword", r -> {
            String uid = r.user().getString("uid");
            if (!r.p("old_pass").equals(b.passwords.get(uid))) {
                throw new ApiError(10011);
            }
            b.passwords.put(uid, r.p("new_pass"));
            return Collections.emptyList();
        });
        b.routes.put("/api/complaint/userComplaint", r -> {
            if (!b.users.containsKey(r.p("uid"))) {
                throw new ApiError(10003);
            }
            return file(b, r, "user", r.p("uid"), r.params.get("encloseure"));
        });
        b.routes.put("/api/feedback/add", r -> file(b, r, "feedback", null, r.params.get("enclosure")));
    }

    /** The gifts a user received (the log of gifts sent), one entry a gift with its count, most received first. */
    private static Object wall(Backend b, Req r, String uid) {
        Req catalog = new Req("/api/gift/getAllList", new HashMap<>());
        catalog.user = r.user();
        Map<String, JSONObject> out = new LinkedHashMap<>();
        for (Object o : (List<?>) b.routes.get(catalog.path).handle(catalog)) {
            JSONObject gift = (JSONObject) ((JSONObject) o).clone();
            gift.put("num", 0);
            out.put(gift.getString("gift_id"), gift);
        }
        synchronized (b.giftLog) {
            for (JSONObject sent : b.giftLog) {
                JSONObject gift = out.get(sent.getString("gift_id"));
                if (uid.equals(sent.getString("to")) && gift != null) {
                    gift.put("num", gift.getIntValue("num") + sent.getIntValue("num"));
                }
            }
        }
        List<JSONObject> received = new ArrayList<>();
        for (JSONObject gift : out.values()) {
            if (gift.getIntValue("num") > 0) {
                received.add(gift);
            }
        }
        received.sort((x, y) -> Integer.compare(y.getIntValue("num"), x.getIntValue("num")));
        return received;
    }

    /** The user's wealth (coins spent on gifts) and charm (coins of the gifts received), from the gift log. */
    private static JSONObject levels(Backend b, JSONObject user) {
        String uid = user.getString("uid");
        int wealth = 0;
        int charm = 0;
        synchronized (b.giftLog) {
            for (JSONObject sent : b.giftLog) {
                wealth += uid.equals(sent.getString("from")) ? sent.getIntValue("coin") : 0;
                charm += uid.equals(sent.getString("to")) ? sent.getIntValue("coin") : 0;
            }
        }
        user.put("wealth_level", wealth);
        user.put("charm_level", charm);
        return user;
    }

    /** Keeps a report (of a user or a room) or a feedback as the server's staff would read it. */
    static Object file(Backend b, Req r, String kind, String target, String enclosure) {
        Map<String, String> entry = new HashMap<>();
        entry.put("kind", kind);
        entry.put("from", r.user().getString("uid"));
        entry.put("target", target);
        entry.put("content", r.p("content"));
        entry.put("type", r.p("type"));
        entry.put("enclosure", enclosure);
        b.complaints.add(entry);
        return Collections.emptyList();
    }

    /** The ID number's own check: 17 digits and the GB 11643 check character. */
    private static boolean idValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
