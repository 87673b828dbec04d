/*
 * Persists app state in the default SharedPreferences of the context held by AppManager, with one
 * string key per item. Objects and lists are stored as JSON text through JsonUtils and parsed back
 * on read, with TypeBuilder giving the element type for lists. The gift and forbidden-word lists
 * are saved together with a refresh timestamp. Message read times are stamped on their first read,
 * and flags fall back to fixed defaults when unset. Every write uses commit(), which writes
 * synchronously on the calling thread.
 */
package com.sysanex.xsjyy.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.data.music.Music;
import com.sysanex.xsjyy.data.music.MusicPreference;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.json.TypeBuilder;

import java.util.List;

public class PreferenceManager {

    /**
     * The preferences are resolved on every call, so AppManager must already hold a context before
     * any method here runs.
     */
    private static SharedPreferences getDefault() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(AppManager.getInstance().getContext());
    }

    private static final String USER_INFO = "user_info";

    /**
     * A null or empty JSON result leaves the previously stored user in place instead of clearing
     * it.
     */
    public static void setUserInfo(UserInfo userInfo) {
        String json = JsonUtils.toJson(userInfo);
        if (!TextUtils.isEmpty(json)) {
            getDefault().edit().putString(USER_INFO, json).commit();
        }
    }

    public static UserInfo getUserInfo() {
        String json = getDefault().getString(USER_INFO, null);
        return JsonUtils.fromJson(json, UserInfo.class);
    }

    public static void clearUserInfo() {
        getDefault().edit().remove(USER_INFO).commit();
    }

    private static final String GIFT_LIST = "gift_list";
    private static final String GIFT_REFRESH = "gift_refresh_time";

    /**
     * The list and the time of saving go into one commit, so the refresh time always belongs to
     * the list last stored.
     */
    public static void setGift(List<Gift> giftList) {
        getDefault().edit()
                .putString(GIFT_LIST, JsonUtils.toJson(giftList))
                .putLong(GIFT_REFRESH, System.currentTimeMillis())
                .commit();
    }

    public static List<Gift> getGift() {
        String json = getDefault().getString(GIFT_LIST, null);
        // The builder produces the parameterized List<Gift> type, so the parser is told the
        // element class and not just List.
        TypeBuilder builder = TypeBuilder.of(List.class);
        builder.addTypeArgument(Gift.class);
        return JsonUtils.fromJson(json, builder.build());
    }

    /**
     * A value of 0 means the list was never saved. For example, now minus 0 gives the full epoch
     * milliseconds, far larger than any refresh interval.
     */
    public static long getGiftRefreshTime() {
        return getDefault().getLong(GIFT_REFRESH, 0);
    }

    private static final String FORBIDDEN_WORD = "forbidden_word";
    private static final String FORBIDDEN_WORD_REFRESH = "forbidden_word_refresh_time";

    /**
     * This works like setGift: the word list and its save time are committed together.
     */
    public static void setForbiddenWord(List<String> words) {
        getDefault().edit()
                .putString(FORBIDDEN_WORD, JsonUtils.toJson(words))
                .putLong(FORBIDDEN_WORD_REFRESH, System.currentTimeMillis())
                .commit();
    }

    public static List<String> getForbiddenWord() {
        String json = getDefault().getString(FORBIDDEN_WORD, null);
        TypeBuilder builder = TypeBuilder.of(List.class);
        builder.addTypeArgument(String.class);
        return JsonUtils.fromJson(json, builder.build());
    }

    public static long getForbiddenRefreshTime() {
        return getDefault().getLong(FORBIDDEN_WORD_REFRESH, 0);
    }

    private static final String POST_LIKE_READ_TIME = "post_like_msg_lst_read_time";
    private static final String POST_COMMENT_READ_TIME = "post_comment_msg_lst_read_time";
    private static final String SYS_MSG_READ_TIME = "sys_msg_lst_read_time";

    public static void refreshPostLikeMsgLstReadTime() {
        getDefault().edit().putLong(POST_LIKE_READ_TIME, System.currentTimeMillis()).commit();
    }

    public static void refreshPostCommentMsgLstReadTime() {
        getDefault().edit().putLong(POST_COMMENT_READ_TIME, System.currentTimeMillis()).commit();
    }

    public static void refreshSysMsgLstReadTime() {
        getDefault().edit().putLong(SYS_MSG_READ_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * The value -1 marks a time that was never set. The first read stores the current time, and
     * later reads return that stored value. The value returned on that first read comes from a
     * second currentTimeMillis call, so it can be slightly later than what was stored.
     */
    public static long getPostLikeMsgLstReadTime() {
        long time = getDefault().getLong(POST_LIKE_READ_TIME, -1);
        if (time == -1) {
            refreshPostLikeMsgLstReadTime();
            return System.currentTimeMillis();
        }
        return time;
    }

    /**
     * Uses the same first-read stamping as the like read time.
     */
    public static long getPostCommentMsgLstReadTime() {
        long time = getDefault().getLong(POST_COMMENT_READ_TIME, -1);
        if (time == -1) {
            refreshPostCommentMsgLstReadTime();
            return System.currentTimeMillis();
        }
        return time;
    }

    /**
     * Uses the same first-read stamping as the like read time.
     */
    public static long getSysMsgLstReadTime() {
        long time = getDefault().getLong(SYS_MSG_READ_TIME, -1);
        if (time == -1) {
            refreshSysMsgLstReadTime();
            return System.currentTimeMillis();
        }
        return time;
    }

    private static final String POST_LIKE_CHECK = "post_like_check";
    private static final String POST_COMMENT_CHECK = "post_comment_check";
    private static final String WATCH_CHECK ="watch_check";

    public static void setNofiticationPostLike(boolean check) {
        getDefault().edit().putBoolean(POST_LIKE_CHECK, check).commit();
    }

    /**
     * The notification flags default to true, so each one is on until it is explicitly turned off.
     */
    public static boolean getNofiticationPostLike() {
        return getDefault().getBoolean(POST_LIKE_CHECK, true);
    }

    public static void setNofiticationPostComment(boolean check) {
        getDefault().edit().putBoolean(POST_COMMENT_CHECK, check).commit();
    }

    public static boolean getNofiticationPostComment() {
        return getDefault().getBoolean(POST_COMMENT_CHECK, true);
    }

    public static void setNofiticationWatch(boolean check) {
        getDefault().edit().putBoolean(WATCH_CHECK, check).commit();
    }

    public static boolean getNofiticationWatch() {
        return getDefault().getBoolean(WATCH_CHECK, true);
    }

    private static final String MUSIC_LST = "music_list";
    private static final String MUSIC_PREFERENCE = "music_preference";
    /**
     * Unlike the gift and forbidden-word lists, the music list is saved without a refresh
     * timestamp.
     */
    public static void setMusicList(List<Music> music) {
        getDefault().edit().putString(MUSIC_LST, JsonUtils.toJson(music)).commit();
    }
    public static List<Music> getMusicList() {
        String json = getDefault().getString(MUSIC_LST, null);
        TypeBuilder builder = TypeBuilder.of(List.class);
        builder.addTypeArgument(Music.class);
        return JsonUtils.fromJson(json, builder.build());
    }

    public static void setMusicPreference(MusicPreference preference) {
        getDefault().edit().putString(MUSIC_PREFERENCE, JsonUtils.toJson(preference)).commit();
    }

    public static MusicPreference getMusicPreference() {
        return JsonUtils.fromJson(getDefault().getString(MUSIC_PREFERENCE, null), MusicPreference.class);
    }

    private static final String AGREEMENT_AND_POLICY_READ = "agreement_and_policy_read";

    public static void setAgreementAndPolicyAgreend(boolean agreend) {
        getDefault().edit().putBoolean(AGREEMENT_AND_POLICY_READ, agreend).commit();
    }

    /**
     * Defaults to false, so this returns true only after consent has been recorded.
     */
    public static boolean getAgreementAndPolicyAgreend() {
        return getDefault().getBoolean(AGREEMENT_AND_POLICY_READ, false);
    }

    private static final String CHAT_ROOM_SPECIAL_EFFECT = "open_special_effect";

    public static void setChatRoomSpecialEffect(boolean isOpen) {
        getDefault().edit().putBoolean(CHAT_ROOM_SPECIAL_EFFECT, isOpen).commit();
    }

    /**
     * Special effects default to on when the flag was never set.
     */
    public static boolean getChatRoomSpecialEffect() {
        return getDefault().getBoolean(CHAT_ROOM_SPECIAL_EFFECT, true);
    }
}
