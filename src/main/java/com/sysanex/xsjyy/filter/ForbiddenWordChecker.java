package com.sysanex.xsjyy.filter;

import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks user text against the server's forbidden-word list (/api/service/getForbiddenWords).
 * The list is cached in PreferenceManager and fetched again when older than 12 hours.
 */
public class ForbiddenWordChecker {

    private static final long REFRESH_INTERVAL = 12 * 60 * 60 * 1000L;

    private static final ForbiddenWordChecker INSTANCE = new ForbiddenWordChecker();

    private volatile List<String> words = new ArrayList<>();
    private boolean started;

    public static ForbiddenWordChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the cached list and refreshes it from the server when it is missing or stale.
     */
    public void start() {
        started = true;
        List<String> cached = PreferenceManager.getForbiddenWord();
        if (cached != null) {
            words = cached;
        }
        long age = System.currentTimeMillis() - PreferenceManager.getForbiddenRefreshTime();
        if (cached != null && age <= REFRESH_INTERVAL) {
            return;
        }
        CommonRepository.getInstance().getForbiddenWord(new ListCallback<String>() {
            @Override
            public void onSuccess(List<String> data) {
                if (data == null) {
                    return;
                }
                PreferenceManager.setForbiddenWord(data);
                if (started) {
                    words = data;
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    /**
     * Stops taking refreshed lists; the words already loaded stay in use.
     */
    public void stop() {
        started = false;
    }

    /**
     * True when the text contains none of the forbidden words (null and empty text are valid).
     */
    public boolean isValid(CharSequence text) {
        if (text == null || text.length() == 0) {
            return true;
        }
        String content = text.toString();
        for (String word : words) {
            if (word != null && !word.isEmpty() && content.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
