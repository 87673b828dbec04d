/*
 * Application-scoped view model. Subclasses publish text messages through postMessage into a
 * ResultLiveData, which observers get from getMessageLiveData. getContext exposes the Application
 * as a Context.
 */
package com.sysanex.xsjyy.page;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.sysanex.xsjyy.common.livedata.ResultLiveData;

public class MessageViewModel extends AndroidViewModel {
    private ResultLiveData<String> messageLiveData = new ResultLiveData<>();

    public MessageViewModel(@NonNull Application application) {
        super(application);
    }

    protected void postMessage(String msg) {
        messageLiveData.postData(msg);
    }

    protected Context getContext() {
        return getApplication();
    }

    public ResultLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }
}
