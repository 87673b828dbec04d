package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Part of the backend stand-in: the messages paths (see Backend). The notice channels (with the IM
 * room the system notices go to) and the forbidden words are the server's configuration, read at
 * start from stubs/data/messages.json.
 */
final class Messages {

    private Messages() {
    }

    static void register(Backend b) {
        JSONObject config;
        try {
            config = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs", "data", "messages.json")),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
