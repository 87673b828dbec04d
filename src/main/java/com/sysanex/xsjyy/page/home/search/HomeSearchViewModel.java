/*
 * Keeps one ResultLiveData per list type, each created when first requested, and loads user search
 * pages from SearchRepository. A successful page is published into the type 0 entry that the
 * search screen observes, and a failure message is passed to postMessage.
 */
package com.sysanex.xsjyy.page.home.search;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.search.SearchRepository;
import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.page.MessageViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName HomeSearchViewModel
 * @Description 搜索viewmodel
 */
public class HomeSearchViewModel extends MessageViewModel {

    private Map<Integer, ResultLiveData> listCache = new HashMap<>();

    public HomeSearchViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns the same instance for a type on every call, so values set here reach observers
     * registered earlier.
     */
    public <T> ResultLiveData getListData(int type) {
        if (listCache.get(type) == null) {
            ResultLiveData<T> result = new ResultLiveData<>();
            listCache.put(type, result);
            return result;
        }
        return listCache.get(type);
    }

    // 搜索用户
    public void searchUsers(String keyword, int page, int pageSize) {
        SearchRepository.getInstance().indexUser(keyword, page, pageSize, new ObjectCallback<BaseListBean<UserInfo>>() {
            @Override
            public void onSuccess(BaseListBean<UserInfo> data) {
                // Only the page's list is published; every search result goes into the type 0
                // entry.
                getListData(0).setResult(data.getList());
            }

            @Override
            public void onFailed(int code, String message) {
                postMessage(message);
            }
        });
    }

}
