package com.galbevo.scaffold.view.vp;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link UltraViewPager} holding its page data; subclasses build {@link #mAdapter} over
 * {@link #mDataList} in {@link #init()}, which they call from their constructors.
 */
public class BaseUltraViewPager<T> extends UltraViewPager {
    protected BasePagerAdapter<T> mAdapter;
    protected List<T> mDataList = new ArrayList<>();

    public BaseUltraViewPager(Context context) {
        super(context);
    }

    public BaseUltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseUltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void init() {
    }

    public void addData(List<T> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        mDataList.addAll(dataList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
