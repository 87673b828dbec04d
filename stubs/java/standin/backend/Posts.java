package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import standin.backend.Backend.ApiError;
import standin.backend.Backend.Req;

/**
 * Part of the backend stand-in: the plaza's posts (text, images, voice), their comments, likes and
 * shares, the lists (all, selected, followed, a user's own), and the selection, which an operator
 * marks on the server through {@link #select}.
 */
public final class Posts {

    /** A post as stored: its public fields, and what the server keeps beside them. */
    private static final class Rec {
        final JSONObject post;
        final String uid;
        final boolean isPublic;
        final List<JSONObject> comments = Collections.synchronizedList(new ArrayList<>());
        final Set<String> likers = ConcurrentHashMap.newKeySet();
        volatile boolean selected;

        Rec(JSONObject post, String uid, boolean isPublic) {
            this.post = post;
            this.uid = uid;
            this.isPublic = isPublic;
        }
    }

    /** Posts by id, in the order they were published. */
    private static final Map<String, Rec> POSTS = Collections.synchronizedMap(new LinkedHashMap<>());

    private Posts() {
    }

    /** Marks a post as selected (精选), as an operator does on the server. */
    public static void select(String postId) {
        rec(postId).selected = true;
    }

    static void register(Backend b) {
        List<?> words = Backend.data("messages.json").getJSONArray("forbidden_words");
        b.routes.put("/api/posts/publish", r -> {
            JSONObject me = r.user();
            String content = r.params.getOrDefault("content", "");
            String pics = r.params.getOrDefault("pic_url", "");
            String audio = r.params.getOrDefault("audio_url", "");
            if (content.isEmpty() && pics.isEmpty() && audio.isEmpty()) {
                throw new ApiError(10001);
            }
            clean(words, content);
            JSONObject post = new JSONObject();
            post.put("id", b.newId());
            post.put("topic_id", r.params.getOrDefault("topic_id", ""));
            post.put("topic_name", "");
            post.put("content", content);
            post.put("pic_url", pics.isEmpty() ? "" : JSON.toJSONString(Arrays.asList(pics.split(","))));
            post.put("audio_url", audio.isEmpty() ? null : JSON.parseArray(audio).toJSONString());
            post.put("publish_time", System.currentTimeMillis() / 1000);
            post.put("share_num", 0);
            // 1 text, 2 image, 3 audio, 4 text+image, 5 text+audio, 6 image+audio, 7 all
            post.put("type", new int[]{0, 1, 2, 4, 3, 5, 6, 7}[(content.isEmpty() ? 0 : 1) | (pics.isEmpty() ? 0 : 2) | (audio.isEmpty() ? 0 : 4)]);
            POSTS.put(post.getString("id"), new Rec(post, me.getString("uid"), r.i("is_public", 1) == 1));
            return post.getString("id");
        });
        b.routes.put("/api/posts/delete", r -> {
            Rec rec = rec(r.p("id"));
            if (!rec.uid.equals(r.user().getString("uid"))) {
                throw new ApiError(10004);
            }
            POSTS.remove(r.p("id"));
            return Collections.emptyList();
        });
        b.routes.put("/api/posts/detail", r -> seen(b, r.user().getString("uid"), rec(r.p("id"))));
        b.routes.put("/api/posts/getList", r -> {
            String topic = r.params.get("topic_id");
            return list(b, r, rec -> rec.isPublic && (topic == null || topic.equals(rec.post.getString("topic_id"))));
        });
        b.routes.put("/api/posts/getSelectedPostsList", r -> list(b, r, rec -> rec.isPublic && rec.selected));
        b.routes.put("/api/posts/getFollowPostsList", r -> {
            Set<String> followed = Social.following(b, r.user().getString("uid"));
            return list(b, r, rec -> rec.isPublic && followed.contains(rec.uid));
        });
        b.routes.put("/api/user/getPostsList", r -> {
            String me = r.user().getString("uid");
            return list(b, r, rec -> rec.uid.equals(me));
        });
        b.routes.put("/api/user/getTargetPostsList", r -> {
            String uid = r.p("uid");
            return list(b, r, rec -> rec.isPublic && rec.uid.equals(uid));
        });
        b.routes.put("/api/service/postsShareReport", r -> {
            r.user();
            JSONObject post = rec(r.p("posts_id")).post;
            synchronized (post) {
                post.put("share_num", post.getIntValue("share_num") + 1);
            }
            return Collections.emptyList();
        });
        b.routes.put("/api/comment/getList", r -> {
            r.user();
            List<JSONObject> all = new ArrayList<>(rec(r.p("id")).comments);
            Collections.reverse(all);
            return Social.page(r, all);
        });
        b.routes.put("/api/comment/publish", r -> {
            JSONObject me = r.user();
            String content = r.p("content");
            clean(words, content);
            JSONObject comment = new JSONObject();
            comment.put("id", b.newId());
            comment.put("content", content);
            comment.put("publish_time", String.valueOf(System.currentTimeMillis() / 1000));
            comment.put("user_info", me);
            rec(r.p("posts_id")).comments.add(comment);
            return Collections.emptyList();
        });
        b.routes.put("/api/userlike/add", r -> {
            if (!rec(r.p("posts_id")).likers.add(r.user().getString("uid"))) {
                throw new ApiError(10014);
            }
            return Collections.emptyList();
        });
        b.routes.put("/api/userlike/delete", r -> {
            if (!rec(r.p("posts_id")).likers.remove(r.user().getString("uid"))) {
                throw new ApiError(10003);
            }
            return Collections.emptyList();
        });
    }

    private static Rec rec(String id) {
        Rec rec = POSTS.get(id);
        if (rec == null) {
            throw new ApiError(10003);
        }
        return rec;
    }

    /** Content with a forbidden word is refused (10013). */
    private static void clean(List<?> words, String content) {
        for (Object w : words) {
            if (!String.valueOf(w).isEmpty() && content.contains(String.valueOf(w))) {
                throw new ApiError(10013);
            }
        }
    }

    /** A post as the viewer sees it: counts, whether they liked it, and its author. */
    private static JSONObject seen(Backend b, String viewer, Rec rec) {
        JSONObject out = (JSONObject) rec.post.clone();
        out.put("comment_num", rec.comments.size());
        out.put("userlike_num", rec.likers.size());
        out.put("has_userlike", rec.likers.contains(viewer) ? 1 : 0);
        out.put("user_info", Social.seenBy(b, viewer, b.users.get(rec.uid)));
        return out;
    }

    /** One page of the matching posts, newest first. */
    private static JSONObject list(Backend b, Req r, Predicate<Rec> match) {
        String viewer = r.user().getString("uid");
        List<JSONObject> out = new ArrayList<>();
        List<Rec> all;
        synchronized (POSTS) {
            all = new ArrayList<>(POSTS.values());
        }
        for (Rec rec : all) {
            if (match.test(rec)) {
                out.add(0, seen(b, viewer, rec));
            }
        }
        return Social.page(r, out);
    }
}
