package com.sysanex.xsjyy.data.post;

import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

/**
 * Post endpoints. List calls are paged by page and pageSize and return a BaseListBean. In getList,
 * a null or empty topicId means no topic filter is sent. delete and publish are signed requests.
 * publish returns a String.
 */
public interface PostDataSource {

    /**
     * 删除一个动态
     * @param id ID
     * @param callback ListCallback
     */
    void delete(String id, ListCallback<Void> callback);

    /**
     * 动态详情
     * @param id ID
     * @param callback ObjectCallback
     */
    void detail(String id, ObjectCallback<Post> callback);

    /**
     * 获取关注动态列表
     * @param page 页数
     * @param pageSize 大小
     * @param callback ObjectCallback
     */
    void getFollowPostsList(int page, int pageSize, ObjectCallback<BaseListBean<Post>> callback);

    /**
     * 话题动态列表
     * @param page 页数
     * @param pageSize 大小
     * @param topicId 话题ID
     * @param callback ObjectCallback
     */
    void getList(int page, int pageSize, String topicId, ObjectCallback<BaseListBean<Post>> callback);

    /**
     * 挑选动态
     * @param page 页数
     * @param pageSize 大小
     * @param callback ObjectCallback
     */
    void getSelectedPostsList(int page, int pageSize, ObjectCallback<BaseListBean<Post>> callback);

    /**
     * 分享动态
     * @param postsId 动态ID
     * @param callback ListCallback
     */
    void postsShareReport(String postsId, ListCallback<Void> callback);

    /**
     * 发布
     * @param post 动态
     * @param isPublic 是否公开
     * @param callback ObjectCallback
     */
    void publish(Post post, boolean isPublic, ObjectCallback<String> callback);
}
