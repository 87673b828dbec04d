package standin.backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the backend stand-in: the messages paths (see Backend). The notice channels (with the IM
 * room the system notices go to) and the forbidden words are the server's configuration, read at
 * start from stubs/data/messages.json.
 */
final class Messages {

    private Messages() {
    }

    static void register(Backend b) {
        JSONObject config = Backend.data("messages.json");
        b.routes.put("/api/message/getChannelInfo", r -> {
            r.user();
            return config.getJSONArray("channels");
        });
        b.routes.put("/api/service/getForbiddenWords", r -> {
            r.user();
            return config.getJSONArray("forbidden_words");
        });
    }
}
