/*
 * Loads several kinds of post pages from the repositories and publishes each result into a
 * ResultLiveData picked by an integer tag: 1 for the user's own posts, 2 for another user's posts,
 * 3 for the general list, 4 for selected posts and 5 for posts of followed users. Screens observe
 * a list by calling getListLiveData with the same tag the matching load method posts to. Every
 * failure goes to postMessage as text instead.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.data.post.PostRepository;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.page.MessageViewModel;

import java.util.HashMap;
import java.util.Map;

public class PostListViewModel extends MessageViewModel {

    /**
     * One ResultLiveData per tag, created on first request and kept for the view model's life, so
     * an observer attached before a load still receives its result.
     */
    private Map<Integer, ResultLiveData> liveDataMap = new HashMap<>();

    public PostListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns the stored instance for tag, or creates and stores one; repeated calls with the same
     * tag return the same object. The map holds raw types, so T is whatever the caller assumes.
     */
    public <T> ResultLiveData getListLiveData(int tag) {
        ResultLiveData<T> data = liveDataMap.get(tag);
        if (data == null) {
            data = new ResultLiveData<>();

            liveDataMap.put(tag, data);

            return data;
        }
        // This second lookup returns the same object already held in data.
        return liveDataMap.get(tag);
    }

    public void loadUserPosts(final int pageNo, final int pageSize) {
        UserRepository.getInstance().getPostsList(pageNo, pageSize, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> result) {
                // Own posts go to tag 1.
                getListLiveData(1).postResult(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    /**
     * 精选帖子列表
     */
    public void loadSelectedPosts(int pageNo, final int pageSize) {
        PostRepository.getInstance().getSelectedPostsList(pageNo, pageSize, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> result) {
                // Selected posts go to tag 4, which HomePostPlazaFragment uses for its selected
                // tab.
                getListLiveData(4).postResult(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    /**
     * 查询某人的帖子列表
     */
    public void loadTargetUserPosts(String userId, int pageNo, int pageSize) {
        UserRepository.getInstance().getTargetPostsList(userId, pageNo, pageSize, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> result) {
                // Another user's posts go to tag 2.
                getListLiveData(2).postResult(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    /**
     * 帖子列表
     */
    public void loadPostList(int pageNo, int pageSize, String sort) {
        PostRepository.getInstance().getList(pageNo, pageSize, sort, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> result) {
                // The general list, ordered by sort, goes to tag 3, the first tab in
                // HomePostPlazaFragment.
                getListLiveData(3).postResult(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    /**
     * 关注的人的帖子列表
     */
    public void loadFollowPosts(int pageNo, int pageSize) {
        PostRepository.getInstance().getFollowPostsList(pageNo, pageSize, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> result) {
                // Posts from followed users go to tag 5.
                getListLiveData(5).postResult(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

}
