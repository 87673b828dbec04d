/*
 * Process-wide holder of the signed-in UserInfo, backed by PreferenceManager. The in-memory copy
 * is loaded from preferences on first read and written through on every change. The convenience
 * getters all go through getUserInfo and return null when no user is stored, so the repositories
 * can end up sending a null token. Ownership of the record is split: setLoginData replaces only
 * the credentials of an existing user, while setUserInfo keeps the cached credentials and takes
 * everything else from the new object.
 */
package com.sysanex.xsjyy.data.auth;

import com.sysanex.xsjyy.data.PreferenceManager;

public class UserInfoCache {

    private static UserInfoCache sInstance;
    private UserInfo mUserInfo;

    private UserInfoCache() {

    }

    /**
     * Created on first use. The second null check inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static UserInfoCache getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoCache.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * Clears the memory copy and the stored copy together. Clearing only mUserInfo would let the
     * next getUserInfo reload the old user from preferences.
     */
    public void clearUserInfo() {
        mUserInfo = null;
        PreferenceManager.clearUserInfo();
    }

    public String getAccount() {
        UserInfo info = getUserInfo();
        if (info != null) {
            return info.getAccid();
        }
        return null;
    }

    public String getNeteaseToken() {
        UserInfo info = getUserInfo();
        if (info != null) {
            return info.getNetease_token();
        }
        return null;
    }

    public String getNick() {
        UserInfo info = getUserInfo();
        if (info != null) {
            return info.getNick();
        }
        return null;
    }

    public String getToken() {
        UserInfo info = getUserInfo();
        if (info != null) {
            return info.getToken();
        }
        return null;
    }

    public UserInfo getUserInfo() {
        // If preferences hold nothing either, null is returned and the lookup is repeated on the
        // next call.
        if (mUserInfo == null) {
            mUserInfo = PreferenceManager.getUserInfo();
        }

        return mUserInfo;
    }

    public boolean gonghui() {
        UserInfo info = getUserInfo();
        return info != null && info.getIs_gonghui() != null && info.getIs_gonghui() == 1;
    }

    /**
     * On the first login the response object itself is cached. With an existing record, only
     * accid, token and netease_token are copied onto it. The earlier profile fields and the
     * object's identity are kept, so anything holding the old object sees the new credentials.
     */
    public void setLoginData(UserInfo newInfo) {
        UserInfo oldInfo = getUserInfo();
        if (oldInfo == null) {
            mUserInfo = newInfo;
            PreferenceManager.setUserInfo(newInfo);
        } else {
            oldInfo.setAccid(newInfo.getAccid());
            oldInfo.setToken(newInfo.getToken());
            oldInfo.setNetease_token(newInfo.getNetease_token());
            mUserInfo = oldInfo;
            PreferenceManager.setUserInfo(oldInfo);
        }
    }

    /**
     * The current credentials are read before mUserInfo is replaced, and copied onto info, so a
     * profile object without tokens does not drop them. With no cached user, the three fields
     * become null. A null info is ignored.
     */
    public void setUserInfo(UserInfo info) {
        if (info != null) {
            info.setAccid(getAccount());
            info.setToken(getToken());
            info.setNetease_token(getNeteaseToken());
            mUserInfo = info;
            PreferenceManager.setUserInfo(info);
        }
    }
}
