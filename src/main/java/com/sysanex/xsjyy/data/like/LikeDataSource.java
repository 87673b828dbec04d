package com.sysanex.xsjyy.data.like;

import com.sysanex.xsjyy.data.callback.ListCallback;

/**
 * add and delete take the same postsId and answer through the callback only.
 */
public interface LikeDataSource {

    /**
     * add like
     *
     * @param postsId
     * @param callback
     */
    void add(String postsId, ListCallback<Void> callback);

    /**
     * 取消点赞
     *
     * @param postsId
     * @param callback
     */
    void delete(String postsId, ListCallback<Void> callback);
}
