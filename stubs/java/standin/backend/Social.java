package standin.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Req;

/**
 * Part of the backend stand-in: user search, the follow graph (follow, unfollow, friends, fans)
 * and the newest users, over the Backend's accounts and follows.
 */
final class Social {

    private Social() {
    }

    static void register(Backend b) {
        b.routes.put("/api/search/index", r -> {
            String me = r.user().getString("uid");
            String keyword = r.p("keyword");
            if (!r.p("type").equals("user")) {
                throw new ApiError(10001);
            }
            return page(r, users(b, me, u -> keyword.equals(u.getString("number"))
                    || (u.getString("nick") != null && u.getString("nick").contains(keyword)), false));
        });
        b.routes.put("/api/follow/add", r -> {
            String me = r.user().getString("uid");
            String uid = r.p("uid");
            if (!b.users.containsKey(uid)) {
                throw new ApiError(10003);
            }
            if (!following(b, me).add(uid)) {
                throw new ApiError(10012);
            }
            return Collections.emptyList();
        });
        b.routes.put("/api/follow/delete", r -> {
            if (!following(b, r.user().getString("uid")).remove(r.p("uid"))) {
                throw new ApiError(10003);
            }
            return Collections.emptyList();
        });
        b.routes.put("/api/follow/getMutualFollowList", r -> {
            String me = r.user().getString("uid");
            return page(r, users(b, me, u -> following(b, me).contains(u.getString("uid"))
                    && following(b, u.getString("uid")).contains(me), false));
        });
        b.routes.put("/api/follow/getFansList", r -> {
            String me = r.user().getString("uid");
            return page(r, users(b, me, u -> following(b, u.getString("uid")).contains(me), false));
        });
        b.routes.put("/api/discovery/getNewUserList", r -> {
            String me = r.user().getString("uid");
            return page(r, users(b, me, u -> !u.getString("uid").equals(me), true));
        });
    }

    /** The uids a user follows (the shared follow graph), created empty on first use. */
    static Set<String> following(Backend b, String uid) {
        return b.follows.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    /**
     * A copy of a user as a viewer sees it, with the counts of the follow graph: is_follow tells
     * whether the viewer (someone else) follows them.
     */
    static JSONObject seenBy(Backend b, String viewer, JSONObject user) {
        JSONObject out = (JSONObject) user.clone();
        String uid = user.getString("uid");
        out.put("follow_num", following(b, uid).size());
        out.put("fans_num", b.follows.values().stream().filter(s -> s.contains(uid)).count());
        if (!uid.equals(viewer)) {
            out.put("is_follow", following(b, viewer).contains(uid) ? 1 : 0);
        }
        return out;
    }

    /** The accounts that match, as the viewer sees them, oldest first (newest first if asked). */
    private static List<JSONObject> users(Backend b, String viewer, Predicate<JSONObject> match, boolean newest) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : b.users.values()) {
            if (match.test(u)) {
                out.add(seenBy(b, viewer, u));
            }
        }
        Comparator<JSONObject> byId = Comparator.comparingLong(u -> Long.parseLong(u.getString("uid")));
        out.sort(newest ? byId.reversed() : byId);
        return out;
    }

    /** One page of a list as BaseListBean: {list, pageInfo{currentPage, totalPage, pageSize, total}}. */
    static JSONObject page(Req r, List<JSONObject> all) {
        int page = Math.max(1, r.i("page", 1));
        int size = Math.max(1, r.i("page_size", r.i("pageSize", 20)));
        int from = Math.min(all.size(), (page - 1) * size);
        JSONObject info = new JSONObject();
        info.put("currentPage", page);
        info.put("totalPage", (all.size() + size - 1) / size);
        info.put("pageSize", size);
        info.put("total", all.size());
        JSONObject out = new JSONObject();
        out.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        out.put("pageInfo", info);
        return out;
    }
}
