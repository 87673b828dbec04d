/*
 * Maps the content of a decoration purchase notice: a sender with uid, nick and avatar, the bought
 * item with id, name and picture url, and a time value. Every member is a plain getter or setter
 * with no checks. The nested objects are null when the content lacks them, so callers must check
 * getSender and getDecorate before reading their fields.
 */
package com.sysanex.xsjyy.im.attachment;

/**
 * Content of a decoration purchase notice (type 103): the sending account and the bought item.
 */
public class DecorateBuyContent {

    private SenderBean sender;
    private DecorateBean decorate;
    /**
     * This field is a primitive long, so a missing value reads as 0.
     */
    private long time;

    public SenderBean getSender() {
        return sender;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    public DecorateBean getDecorate() {
        return decorate;
    }

    public void setDecorate(DecorateBean decorate) {
        this.decorate = decorate;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The sender fields are all text and stay null when absent.
     */
    public static class SenderBean {

        private String uid;
        private String nick;
        private String avatar;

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

    }

    /**
     * This class carries only id, name and picture url, fewer fields than the owned Decoration, so
     * it cannot stand in for one.
     */
    public static class DecorateBean {

        private String id;
        private String name;
        private String pic_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

    }
}
