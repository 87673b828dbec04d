package com.sysanex.xsjyy.im.loadmore;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

/**
 * Footer of a list that loads more on scroll: its layout and the ids of its three states
 * (loading, failed, no more).
 */
public abstract class LoadMoreView {

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadEndViewId();
}
