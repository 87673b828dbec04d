/*
 * Contract for following and unfollowing a user by uid and for reading paged fan, following and
 * mutual-follow lists. Follow changes report through ListCallback<Void>. The three list queries
 * each take a page number and page size and deliver one BaseListBean<UserInfo> page through
 * ObjectCallback.
 */
package com.sysanex.xsjyy.data.follow;

import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

public interface FollowDataSource {
    /**
     * 添加关注
     *
     * @param uid      被关注人id
     * @param callback Callback
     */
    void addFollow(String uid, ListCallback<Void> callback);

    /**
     * 取消关注
     *
     * @param uid      被关注人id
     * @param callback Callback
     */
    void deleteFollow(String uid, ListCallback<Void> callback);


    /**
     * 获取粉丝列表.
     */
    void getFansList(int pageNumber, int pageSize, ObjectCallback<BaseListBean<UserInfo>> callback);


    /**
     * 获取关注列表
     */
    void getFollowList(int pageNumber, int pageSize, ObjectCallback<BaseListBean<UserInfo>> callback);

    /**
     * 获取互相关注列表
     */
    void getMutualFollowList(int pageNumber, int pageSize, ObjectCallback<BaseListBean<UserInfo>> callback);

}
