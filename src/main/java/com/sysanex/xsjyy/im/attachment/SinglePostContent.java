/*
 * Plain data holder for a single post: its text, pic_url, posts_id, an int type code and a long
 * duration. Accessors store and return values unchanged.
 */
package com.sysanex.xsjyy.im.attachment;

public class SinglePostContent {

    private String content;
    /**
     * duration is a long and defaults to 0 when unset.
     */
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
