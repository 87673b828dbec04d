/*
 * Plain data holder for an online event: a sender, a user and a time, each with a nested bean
 * where needed. Values are stored and returned exactly as set, so objects that are never set stay
 * null and time stays 0.
 */
package com.sysanex.xsjyy.im.attachment;

public class OnlineContent {

    private SenderBean sender;
    /**
     * time is a long here, whereas PostCommentedContent, PostLikedContent, RechargeSucContent and
     * WinningPrizeContent keep time as an int.
     */
    private long time;
    private UserBean user;

    public SenderBean getSender() {
        return sender;
    }

    public long getTime() {
        return time;
    }

    public UserBean getUser() {
        return user;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class SenderBean {

        private String avatar;
        private String nick;
        private String uid;

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        public String getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

    }

    /**
     * UserBean has the same avatar, nick and uid fields as SenderBean but is a separate type, so
     * one cannot be passed where the other is expected.
     */
    public static class UserBean {

        private String avatar;
        private String nick;
        private String uid;

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        public String getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

    }

}
