/*
 * Plain data holder for a comment on a post: the comment text, a copy of the post in ContentBean,
 * the sender and user beans, and a time. Every member is a getter or setter with no checks, so
 * nulls and zeros pass through unchanged. The nested beans match those of PostLikedContent and
 * SinglePostContent field for field, but they are distinct classes, so values must be copied
 * between them one member at a time.
 */
package com.sysanex.xsjyy.im.attachment;

public class PostCommentedContent {

    private String comment;
    private ContentBean content;
    private SenderBean sender;
    /**
     * time is an int, unlike the long in OnlineContent, so any value above 2147483647 cannot be
     * stored here.
     */
    private int time;
    private UserBean user;

    public String getComment() {
        return comment;
    }

    public ContentBean getContent() {
        return content;
    }

    public SenderBean getSender() {
        return sender;
    }

    public int getTime() {
        return time;
    }

    public UserBean getUser() {
        return user;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Has the same five fields as SinglePostContent: duration is a long that defaults to 0, and
     * type is an int code whose values are not defined in this class.
     */
    public static class ContentBean {

        private String content;
        private long duration;
        private String pic_url;
        private String posts_id;
        private int type;

        public String getContent() {
            return content;
        }

        public long getDuration() {
            return duration;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getPosts_id() {
            return posts_id;
        }

        public int getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setPosts_id(String posts_id) {
            this.posts_id = posts_id;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    /**
     * The sender is keyed by id, whereas UserBean uses uid, so code that reads either one must
     * call the matching getter.
     */
    public static class SenderBean {

        private String avatar;
        private String id;
        private String nick;

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

    }

    /**
     * The receiving user is identified by uid.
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
