/*
 * Holds the data for the profile screen. Each load or follow method calls a repository singleton
 * with a callback; success posts into a ResultLiveData that the activity observes, and failure
 * forwards the error text through the inherited postMessage. Own and target variants write to the
 * same live data, so observers cannot tell which request produced a value. Results may arrive in
 * any order because nothing chains the calls.
 */
package com.sysanex.xsjyy.page.me.personalcenter;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.follow.FollowRepository;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.page.MessageViewModel;

import java.util.List;

public class PersonalCenterViewModel extends MessageViewModel {
    /**
     * A single final instance for data binding. It is refreshed in place with update() rather than
     * replaced, so layout expressions keep pointing at the same object.
     */
    public final UserInfo userInfo = new UserInfo();
    private ResultLiveData<UserInfo> userInfoData = new ResultLiveData<>();
    private ResultLiveData<List<Post>> postsData = new ResultLiveData<>();
    private ResultLiveData<List<Gift>> giftsData = new ResultLiveData<>();
    /**
     * Payload-free events fired with call(). The activity only cares that they happened.
     */
    private ResultLiveData<Void> followSuccess = new ResultLiveData<>();
    private ResultLiveData<Void> unfollowSuccess = new ResultLiveData<>();

    public PersonalCenterViewModel(@NonNull Application application) {
        super(application);
    }

    public ResultLiveData<List<Post>> getPostsData() {
        return postsData;
    }

    /**
     * Loads the signed-in user's gift wall. The list is posted as-is to giftsData.
     */
    public void loadGiftWall() {
        UserRepository.getInstance().getGiftWallInfo(new ListCallback<Gift>() {
            @Override
            public void onSuccess(List<Gift> list) {
                giftsData.postResult(list);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    public void loadUserInfo() {
        UserRepository.getInstance().getUserInfo(new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Posts the result for the observer and also copies it into the bound userInfo, so
                // code-built views and layout expressions both refresh.
                userInfoData.postResult(userInfo);
                PersonalCenterViewModel.this.userInfo.update(userInfo);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    /**
     * Synchronous, with no network call. It gives the layout the cached values until loadUserInfo
     * returns.
     */
    public void refreshFromCache() {
        userInfo.update(UserInfoCache.getInstance().getUserInfo());
    }

    /**
     * Same flow as loadUserInfo, but for the given uid. It shares userInfoData and the bound
     * userInfo.
     */
    public void loadTargetUserInfo(String uid) {
        UserRepository.getInstance().getTargetInfo(uid, new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                userInfoData.postResult(userInfo);
                PersonalCenterViewModel.this.userInfo.update(userInfo);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    public ResultLiveData<UserInfo> getUserInfoData() {
        return userInfoData;
    }

    public ResultLiveData<List<Gift>> getGiftsData() {
        return giftsData;
    }

    /**
     * Only the list from the paged response is posted. Other fields of BaseListBean are dropped
     * here.
     */
    public void loadPosts(int pageNo, int pageSize) {
        UserRepository.getInstance().getPostsList(pageNo, pageSize, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> data) {
                postsData.postResult(data.getList());
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    public void follow(String uid) {
        FollowRepository.getInstance().addFollow(uid, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> list) {
                // The returned list is ignored, and success is only a signal. The follow button
                // label is changed by the activity's observer.
                followSuccess.call();
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    public void unfollow(String uid) {
        FollowRepository.getInstance().deleteFollow(uid, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> list) {
                // Mirrors follow: it fires unfollowSuccess with no data, and errors go to the
                // message live data.
                unfollowSuccess.call();
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    /**
     * Target version of loadGiftWall. It writes to the same giftsData.
     */
    public void loadTargetGiftWall(String uid) {
        UserRepository.getInstance().getTargetGiftWallInfo(uid, new ListCallback<Gift>() {
            @Override
            public void onSuccess(List<Gift> list) {
                giftsData.postResult(list);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    public ResultLiveData<Void> getUnfollowSuccess() {
        return unfollowSuccess;
    }

    /**
     * Target version of loadPosts. It shares postsData with it.
     */
    public void loadTargetPosts(String uid, int pageNo, int pageSize) {
        UserRepository.getInstance().getTargetPostsList(uid, pageNo, pageSize, new ObjectCallback<BaseListBean<Post>>() {
            @Override
            public void onSuccess(BaseListBean<Post> data) {
                postsData.postResult(data.getList());
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    public ResultLiveData<Void> getFollowSuccess() {
        return followSuccess;
    }
}
