/*
 * Plain holder for one comment's id, text, publish time and author, with getters and setters and
 * no logic.
 */
package com.sysanex.xsjyy.data.comment;

import com.sysanex.xsjyy.data.auth.UserInfo;

/**
 * A comment on a post; publish_time holds seconds as a string.
 */
public class Comment {

    private String id;
    private String content;
    /**
     * The time is text, so parse it before doing time arithmetic. For example, "1500" gives 1500
     * seconds, which is 1500000 milliseconds.
     */
    private String publish_time;
    /**
     * This field stays null when the response carries no author object.
     */
    private UserInfo user_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

}
