package com.sysanex.xsjyy.common.livedata;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * MutableLiveData the view models publish request results through. The setters may be called from
 * any thread: on the main thread the value is set at once, otherwise it is posted.
 */
public class ResultLiveData<T> extends MutableLiveData<T> {

    public void postResult(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }

    public void setResult(T value) {
        postResult(value);
    }

    public void postData(T value) {
        postResult(value);
    }

    /**
     * Fires an event that carries no value (observers receive null).
     */
    public void call() {
        postResult(null);
    }

    public void postComplete() {
        call();
    }
}
