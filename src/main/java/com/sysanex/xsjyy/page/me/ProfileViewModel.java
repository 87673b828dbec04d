/*
 * Holds one UserInfo object for profile screens. It is filled from UserInfoCache when the view
 * model is built, and refreshUserInfo later overwrites its contents with the repository's answer.
 * Because the field is final and only updated in place, anything holding this object sees each
 * refresh. A failed refresh is posted as a message.
 */
package com.sysanex.xsjyy.page.me;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.page.MessageViewModel;

public class ProfileViewModel extends MessageViewModel {

    public final UserInfo userInfo = new UserInfo();

    public ProfileViewModel(@NonNull Application application) {
        super(application);
        userInfo.update(UserInfoCache.getInstance().getUserInfo());
    }

    public void refreshUserInfo() {
        UserRepository.getInstance().getUserInfo(new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo res) {
                userInfo.update(res);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });

    }
}
