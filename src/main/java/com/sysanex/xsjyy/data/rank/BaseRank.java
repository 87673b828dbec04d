/*
 * Holds the fields every rank entry shares: uid, nick, avatar and gender. There is no logic; the
 * getters return what was set.
 */
package com.sysanex.xsjyy.data.rank;

/**
 * Common fields of a rank entry; gender is boxed (2 = female).
 */
public class BaseRank {

    private String uid;
    private String nick;
    private String avatar;
    /**
     * Compare with Integer.valueOf(2).equals(gender), or check for null first, because unboxing a
     * missing gender throws NullPointerException.
     */
    private Integer gender;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public void setGender(Integer gender) {
        this.gender = gender;
    }

}
