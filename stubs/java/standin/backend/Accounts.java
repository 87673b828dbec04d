/*
 * Handlers for sign-up, SMS codes, log-in, profile, upload and device-report calls, registered by
 * path on the Backend and working only on its in-memory maps; the token that logIn issues is what
 * Backend.check maps back to the user returned by r.user().
 */
package standin.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Req;

/**
 * Part of the backend stand-in: accounts, SMS codes, log-in tokens, profiles, uploads and the
 * device report, kept in the Backend's memory.
 */
final class Accounts {

    private Accounts() {
    }

    static void register(Backend b) {
        b.routes.put("/api/service/sendSms", r -> {
            String phone = phone(r);
            String type = r.p("type");
            boolean known = b.uidByPhone.containsKey(phone);
            if (type.equals("register") && known) {
                throw new ApiError(10008);
            }
            if (!type.equals("register") && !type.equals("bindphone") && !known) {
                throw new ApiError(10025);
            }
            // No text message goes out: the code, zero-padded to six digits (a draw of 42 gives
            // 000042), is only stored for useCode and Backend.smsCode.
            b.smsCodes.put(phone, String.format("%06d", b.random.nextInt(1000000)));
            return Collections.emptyList();
        });
        b.routes.put("/api/v2/auth/register", r -> {
            String phone = phone(r);
            if (b.uidByPhone.containsKey(phone)) {
                throw new ApiError(10008);
            }
            useCode(b, phone, r.p("code"));
            String uid = newUser(b, phone);
            b.passwords.put(uid, r.p("password"));
            b.uidByPhone.put(phone, uid);
            return Collections.emptyList();
        });
        // The code stands for the WeChat user (no WeChat to ask here): first seen, an account with no phone.
        b.routes.put("/api/v2/auth/wxLogin", r -> logIn(b, b.uidByWx.computeIfAbsent(r.p("code"), code -> newUser(b, null))));
        b.routes.put("/api/v2/auth/findPassword", r -> {
            String uid = b.uidByPhone.get(phone(r));
            if (uid == null) {
                throw new ApiError(10025);
            }
            useCode(b, phone(r), r.p("code"));
            b.passwords.put(uid, r.p("password"));
            return Collections.emptyList();
        });
        b.routes.put("/api/v2/auth/accountLogin", r -> {
            String uid = b.uidByPhone.get(r.p("account"));
            if (uid == null || !b.passwords.get(uid).equals(r.p("password"))) {
                throw new ApiError(10009);
            }
            return logIn(b, uid);
        });
        b.routes.put("/api/v2/auth/logout", r -> {
            b.uidByToken.remove(r.p("token"));
            return Collections.emptyList();
        });
        b.routes.put("/api/user/getUserInfo", r -> Social.seenBy(b, r.user().getString("uid"), r.user()));
        b.routes.put("/api/user/getTargetInfo", r -> {
            String me = r.user().getString("uid");
            JSONObject target = b.users.get(r.p("uid"));
            if (target == null) {
                throw new ApiError(10003);
            }
            JSONObject out = Social.seenBy(b, me, target);
            JSONObject room = b.rooms.get(b.roomOfUser.getOrDefault(target.getString("uid"), ""));
            if (room != null) {
                JSONObject enter = new JSONObject();
                enter.put("roomid", room.getString("roomid"));
                enter.put("name", room.get("room_name"));
                enter.put("cover_url", room.get("cover_url"));
                out.put("enter_room", enter.toJSONString());
            }
            return out;
        });
        b.routes.put("/api/user/updateUserInfo", r -> {
            JSONObject user = r.user();
            for (String key : new String[]{"cover_url", "avatar", "nick", "gender", "birth", "intro", "province", "city"}) {
                String value = r.params.get(key);
                if (value != null) {
                    user.put(key, key.equals("gender") ? Integer.valueOf(value) : value);
                }
            }
            return Collections.emptyList();
        });
        b.routes.put("/api/service/uploadResource", r -> {
            r.user();
            if (r.file == null) {
                throw new ApiError(10001);
            }
            JSONObject resp = new JSONObject();
            resp.put("url", b.fileUrl(r.file, r.fileName));
            return resp;
        });
        b.routes.put("/api/report/log", r -> {
            r.p("device");
            b.reports.add(r.params);
            return Collections.emptyList();
        });
    }

    private static String phone(Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(10005);
        }
        return phone;
    }

    /** An SMS code is good once. */
    private static void useCode(Backend b, String phone, String code) {
        if (!code.equals(b.smsCodes.get(phone))) {
            throw new ApiError(10006);
        }
        b.smsCodes.remove(phone);
    }

    private static String newUser(Backend b, String phone) {
        String uid = b.newId();
        JSONObject user = new JSONObject();
        user.put("uid", uid);
        user.put("id", uid);
        user.put("number", uid);
        user.put("accid", uid);
        user.put("phone", phone);
        user.put("decorate", "");   // a JSON string once something is worn (Wallets)
        b.users.put(uid, user);
        return uid;
    }

    /** A new token for the user; the answer carries it with the IM account and its token. */
    private static JSONObject logIn(Backend b, String uid) {
        JSONObject user = b.users.get(uid);
        String token = b.newToken();
        b.uidByToken.put(token, uid);
        JSONObject out = (JSONObject) user.clone();
        out.put("token", token);
        // The IM token is a checksum of the account id, not one issued by an IM service.
        out.put("netease_token", Backend.checksum("im", user.getString("accid")));
        return out;
    }
}
