/*
 * Represents one seated user, and converts in both directions between fields and an org.json
 * object whose text serves as the transfer format. The JSONObject constructor reads each key; the
 * String constructor parses first and then delegates to it. toJson writes the same keys back, and
 * toString returns that JSON text. Account and gender have no setters, so they are fixed at
 * construction, while nick, avatar and headwear can change afterwards.
 */
package com.sysanex.xsjyy.im;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The user sitting on a chair of the room queue. It travels inside QueueInfo as JSON and between
 * pages as the same JSON text (toString / QueueMember(String)).
 */
public class QueueMember implements Serializable {

    /**
     * These keys are shared by the reading constructor and toJson. Renaming one on only one side
     * breaks the round trip.
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_NICK = "nick";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_HEADWEAR = "headwear";

    private String account;
    private String nick;
    private String avatar;
    private Integer gender;
    private String headwear;

    /**
     * This constructor leaves headwear null; set it afterwards through setHeadwear.
     */
    public QueueMember(String account, String nick, String avatar, Integer gender) {
        this.account = account;
        this.nick = nick;
        this.avatar = avatar;
        this.gender = gender;
    }

    public QueueMember(JSONObject json) {
        // optString with a null fallback yields null for a missing key rather than an empty
        // string.
        account = json.optString(KEY_ACCOUNT, null);
        nick = json.optString(KEY_NICK, null);
        avatar = json.optString(KEY_AVATAR, null);
        // The has check keeps an absent gender null. A present value that is not a number becomes
        // 0, because optInt returns 0 then.
        gender = json.has(KEY_GENDER) ? json.optInt(KEY_GENDER) : null;
        headwear = json.optString(KEY_HEADWEAR, null);
    }

    /**
     * Reads the text written by toString(); malformed text leaves every field null.
     */
    public QueueMember(String json) {
        // The text goes through parse, so bad input gives an empty object and therefore all-null
        // fields rather than an exception.
        this(parse(json));
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /**
     * A JSONException is printed, and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ACCOUNT, account);
            json.put(KEY_NICK, nick);
            json.put(KEY_AVATAR, avatar);
            // In org.json, putting a null value removes the key. A null field is therefore left
            // out and reads back as null.
            json.put(KEY_GENDER, gender);
            json.put(KEY_HEADWEAR, headwear);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // The result is the JSON text that QueueMember(String) reads, so changing the format here
        // must go together with changing the reader.
        return toJson().toString();
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getGender() {
        return gender;
    }

    public String getHeadwear() {
        return headwear;
    }

    public void setHeadwear(String headwear) {
        this.headwear = headwear;
    }
}
