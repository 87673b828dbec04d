/*
 * Models one post exchanged with the server: text, picture and audio URLs, topic id and name,
 * publish time, comment, like and share counts, a like flag, a type code and the author's
 * UserInfo. Field names use the same snake_case keys that PostRepository sends as request
 * parameters. Identity rests on id alone, because equals and hashCode both use only it. It
 * implements Serializable, which only succeeds at runtime if the nested UserInfo is serializable
 * too.
 */
package com.sysanex.xsjyy.data.post;

import com.sysanex.xsjyy.data.auth.UserInfo;

import java.io.Serializable;
import java.util.Objects;

public class Post implements Serializable {

    /**
     * The sole identity field. Changing it after the post is stored in a HashSet or used as a
     * HashMap key strands that entry, because its hash changes.
     */
    private String id;
    private String topic_id;
    private String content;
    private String pic_url;
    private String audio_url;
    private Long publish_time;
    private Integer comment_num;
    private Integer userlike_num;
    private Integer has_userlike;
    private UserInfo user_info;
    private String topic_name;
    private Integer share_num;
    private Integer type;

    /**
     * Matches only on id with an exact class check, so a subclass instance never equals a Post.
     * Two distinct posts with null ids are never equal. For example, two objects with id "7" but
     * comment_num 3 and 5 are equal and collapse into one entry in a set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (Post.class != o.getClass()) return false;

        Post post = (Post) o;
        return id != null && id.equals(post.id);
    }

    public String getAudio_url() {
        return audio_url;
    }

    public Integer getComment_num() {
        return comment_num;
    }

    public String getContent() {
        return content;
    }

    public Integer getHas_userlike() {
        return has_userlike;
    }

    public String getId() {
        return id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public Long getPublish_time() {
        return publish_time;
    }

    public Integer getShare_num() {
        return share_num;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public Integer getType() {
        return type;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public Integer getUserlike_num() {
        return userlike_num;
    }

    /**
     * Hashes only id, consistent with equals. A null id gives Objects.hash of a single null, which
     * is 31, so all id-less posts share one bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setComment_num(Integer comment_num) {
        this.comment_num = comment_num;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHas_userlike(Integer has_userlike) {
        this.has_userlike = has_userlike;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPublish_time(Long publish_time) {
        this.publish_time = publish_time;
    }

    public void setShare_num(Integer share_num) {
        this.share_num = share_num;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public void setUserlike_num(Integer userlike_num) {
        this.userlike_num = userlike_num;
    }

    /**
     * publish_time is wrapped in quotes although it is a Long, and user_info is printed through
     * its own toString, so a null author shows as null.
     */
    @Override
    public String toString() {
        return "Post{" +
                "id='" + id + '\'' +
                ", topic_id='" + topic_id + '\'' +
                ", content='" + content + '\'' +
                ", pic_url='" + pic_url + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", comment_num=" + comment_num +
                ", userlike_num=" + userlike_num +
                ", has_userlike=" + has_userlike +
                ", user_info=" + user_info +
                ", topic_name='" + topic_name + '\'' +
                ", share_num=" + share_num +
                ", type=" + type +
                '}';
    }

    /**
     * Pairs an audio url with an int duration. Post keeps audio_url as a plain string and never
     * refers to this class.
     */
    public static class AudioUrlBean {
        private String url;
        private int duration;

        public int getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
