/*
 * Holds back a fragment's data load until its view exists and it is visible to the user. It can
 * also reload after a set time. onViewCreated and setUserVisibleHint both call lazyLoad, so
 * whichever of the two runs last starts the load. onDestroyView clears the view flag, so a rebuilt
 * view has to wait again. The time of the last load is saved through SpHelper under a key built
 * from the fragment's tag, so a positive cache duration can mark data as stale across visits.
 */
package com.sysanex.xsjyy.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sysanex.xsjyy.util.SpHelper;

/**
 * 懒加载的fragment基类，界面可见并且view准备好后才加载数据；
 * 设置了缓存时长时，超过时长后再次可见会重新加载。
 */
public abstract class BaseLazyFragment extends BaseFragment {
    protected boolean isViewReady; // view是否准备好了
    protected boolean isDataLoaded; // 数据是否已加载了

    protected String lastLoadTimeKey;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseResources();
    }

    protected void releaseResources() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the flag stops a later visibility change from calling loadData while no view
        // exists.
        isViewReady = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isViewReady = true;
        // The key depends on getTag(). Fragments that share a tag share one saved load time, and
        // an untagged fragment gets the key "null:last_load_time".
        lastLoadTimeKey = getTag() + ":last_load_time";

        lazyLoad();
    }

    /**
     * 如果使用viewpager进行管理fragment，setUserVisibleHint会在onCreateView和onActivityCreated之前调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        lazyLoad();
    }

    /**
     * 当界面可见并且view初始化后，才进行懒加载。
     */
    protected void lazyLoad() {
        // setUserVisibleHint can run before the view exists, so the call returns here and
        // onViewCreated retries later.
        if (!isViewReady) {
            return;
        }

        if (getUserVisibleHint()) {
            // With the default duration of 0, the saved time is never read, and data loads once
            // per view lifetime.
            if (getCacheDuration() != 0) {
                long lastLoadTime = SpHelper.getLong(getActivity(), lastLoadTimeKey, 0L);
                // Example: with a duration of 60000 and a last load 90000 ms ago, 90000 > 60000,
                // so the data counts as stale and is loaded again.
                if (System.currentTimeMillis() - lastLoadTime > getCacheDuration()) {
                    isDataLoaded = false;
                }
            }
            if (!isDataLoaded) {
                loadData();

                isDataLoaded = true;
                // The time is saved as soon as loadData returns, not when any async work inside it
                // finishes.
                SpHelper.putLong(getActivity(), lastLoadTimeKey, System.currentTimeMillis());
            }
        }
    }

    /**
     * Subclasses return a positive number of milliseconds to turn on time-based reloading.
     */
    protected long getCacheDuration() {
        return 0;
    }

    /**
     * 传入布局文件
     */
    protected abstract int getLayoutId();

    /**
     * 初始化onCreateView返回的view
     */
    protected abstract void initViews(View view);

    /**
     * 启动加载数据
     */
    protected abstract void loadData();
}
