/*
 * Adapts a list to ViewPager. The page count is the list size, and each page is the view a
 * subclass builds for its position. That view is also the key object handed back to the pager, so
 * isViewFromObject is an identity check and destroyItem only removes it from the container.
 */
package com.galbevo.scaffold.view.vp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * View pager adapter over a list it keeps by reference; one page per item, built by
 * {@link #instantiateView(int)}.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
    protected Context mContext;
    protected List<T> mDataList;

    public BasePagerAdapter(Context context, List<T> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    protected abstract View instantiateView(int position);

    public T getItem(int position) {
        // A null list or an out-of-range position returns null instead of throwing.
        if (mDataList == null || position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = instantiateView(position);
        // A null view is returned as-is and not added to the container.
        if (view != null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
