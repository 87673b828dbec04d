/*
 * Backs the post publish screen. uploadVoice uploads an audio file as a voice resource and posts
 * the server's ResourceResp to uploadResult. publishPost submits a Post with an anonymous flag and
 * on success posts that flag to publishResult. A failure in either call is passed to postMessage
 * as text and leaves both result LiveData untouched.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.base.ResourceResp;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.data.post.PostRepository;
import com.sysanex.xsjyy.page.MessageViewModel;

import java.io.File;

public class PostPublishViewModel extends MessageViewModel {

    /**
     * These fields are public and are also returned by the getters below, so observers can read
     * either way and get the same instance.
     */
    public ResultLiveData<ResourceResp> uploadResult = new ResultLiveData<>();
    public ResultLiveData<Boolean> publishResult = new ResultLiveData<>();

//    获取上传的结果
    public ResultLiveData<ResourceResp> getUploadResult() {
        return uploadResult;
    }

    //获取的发布结果
    public ResultLiveData<Boolean> getPublishResult() {
        return publishResult;
    }

    public PostPublishViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 上传语音
     */
    public void uploadVoice(File file) {
        // The resource type constant marks the file as voice on the server side; the result
        // arrives only through uploadResult.
        CommonRepository.getInstance().uploadResource(HttpConstant.RESOURCE_TYPE_VOICE, file, new ObjectCallback<ResourceResp>() {
            @Override
            public void onSuccess(ResourceResp result) {
                uploadResult.postResult(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    /**
     * 发布帖子
     */
    public void publishPost(Post post, final boolean anonymous) {
        PostRepository.getInstance().publish(post, anonymous, new ObjectCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The server's string result is dropped; observers receive the anonymous flag that
                // was passed in, so they learn which mode the successful publish used.
                publishResult.postResult(anonymous);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

}
