package com.galbevo.scaffold.view.rcv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh / load-more list with the {@link BaseRecyclerView} data API and a page counter:
 * {@link #mPage} starts at 1, {@link #resetPage()} goes back to 1 and {@link #onOnePageAchieved()}
 * moves to the next page once a page has arrived.
 */
public class PagedRecyclerView<T> extends XRecyclerView {
    private static final int FIRST_PAGE = 1;

    protected BaseRcvAdapter<T> mAdapter;
    protected List<T> mDataList = new ArrayList<>();
    protected int mPage = FIRST_PAGE;

    public PagedRecyclerView(Context context) {
        super(context);
        init();
    }

    public PagedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Called from every constructor; subclasses call super first, then set up their adapter. */
    protected void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void resetPage() {
        mPage = FIRST_PAGE;
    }

    public void onOnePageAchieved() {
        mPage++;
    }

    public void updateData(List<T> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addData(List<T> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int start = mDataList.size();
        mDataList.addAll(dataList);
        if (mAdapter != null) {
            if (start == 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyItemRangeInserted(start, dataList.size());
            }
        }
    }

    public void clearData() {
        mDataList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
