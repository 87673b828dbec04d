package com.sysanex.xsjyy.data.comment;

import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

/**
 * Comment operations on a post; results arrive through callbacks, and failures carry a code and
 * message.
 */
public interface CommentDataSource {

    /**
     * 删除评论
     * @param id 动态id
     * @param comment_id 评论id
     */
    void delete(String id, String comment_id, ListCallback<Void> callback);

    /**
     * 获取评论列表
     */
    void getList(String id, int page, int pageSize, ObjectCallback<BaseListBean<Comment>> callback);

    /**
     * 发送评论
     * @param id 动态id
     * @param comment 评论实体
     */
    void publish(String id, Comment comment, ListCallback<Void> callback);

}
