/*
 * Loads a post's detail and a page of its comments, and publishes new comments, all through the
 * repository singletons. Each success is routed into a per-type ResultLiveData and each failure
 * message goes to the inherited message channel via postMessage. Type 0 carries the Post, type 1
 * the comment page, and type 2 only a completion signal after a comment is published. Screens
 * observe these types through getStateLiveData, and the same instance comes back for a type
 * whether they subscribe before or after a load is started.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.comment.Comment;
import com.sysanex.xsjyy.data.comment.CommentRepository;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.data.post.PostRepository;
import com.sysanex.xsjyy.page.MessageViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDetailViewModel extends MessageViewModel {

    /**
     * Filled lazily and never cleared, so each type keeps one live data for the life of the view
     * model.
     */
    private Map<Integer, ResultLiveData> stateByType =
            new HashMap<Integer, ResultLiveData>();

    public PostDetailViewModel(@NonNull Application application) {
        super(application);
    }

    // 0: 动态详情, 1: 评论列表, 2: 发布评论
    public <T> ResultLiveData getStateLiveData(int type) {
        // Creates and stores the live data on the first request for a type and returns the stored
        // one after that, so an observer and the callback that posts later share one object.
        if (stateByType.get(type) == null) {
            ResultLiveData stateLiveData = new ResultLiveData<>();
            stateByType.put(type, stateLiveData);
            return stateLiveData;
        } else {
            return stateByType.get(type);
        }
    }

    public void loadDetail(String postId) {
        PostRepository.getInstance().detail(postId, new ObjectCallback<Post>() {
            @Override
            public void onSuccess(Post post) {
                getStateLiveData(0).postData(post);
            }

            @Override
            public void onFailed(int code, String message) {
                postMessage(message);
            }
        });
    }

    public void loadComments(String postId, int page, int pageSize) {
        CommentRepository.getInstance().getList(postId, page, pageSize,
                new ObjectCallback<BaseListBean<Comment>>() {
                    @Override
                    public void onSuccess(BaseListBean<Comment> commentBaseListBean) {
                        // The whole page bean is posted as is; splitting it into items and page
                        // info is left to the observer of type 1.
                        getStateLiveData(1).postData(commentBaseListBean);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        postMessage(message);
                    }
                });
    }

    public void publishComment(String postId, Comment comment) {
        CommentRepository.getInstance().publish(postId, comment,
                new ListCallback<Void>() {
                    @Override
                    public void onFailed(int code, String message) {
                        postMessage(message);
                    }

                    @Override
                    public void onSuccess(List<Void> voids) {
                        // Publishing returns no data, so type 2 only signals completion.
                        getStateLiveData(2).postComplete();
                    }
                });
    }

}
