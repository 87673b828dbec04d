package com.galbevo.scaffold.view.rcv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain RecyclerView holding its data list; subclasses build {@link #mAdapter} over
 * {@link #mDataList} in {@link #init()}. No header rows, so adapter positions are data positions.
 */
public class BaseRecyclerView<T> extends RecyclerView {
    protected BaseRcvAdapter<T> mAdapter;
    protected List<T> mDataList = new ArrayList<>();

    public BaseRecyclerView(Context context) {
        super(context);
        init();
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Called from every constructor; subclasses call super first, then set up their adapter. */
    protected void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void updateData(List<T> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /** Also after mDataList was cleared directly (the product lists replace their data so). */
    public void addData(List<T> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        mDataList.addAll(dataList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addData(T data) {
        mDataList.add(data);
        if (mAdapter != null) {
            mAdapter.notifyItemInserted(mDataList.size() - 1);
        }
    }

    public void clearData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /** Redraws every row after {@link #mDataList} was changed directly. */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
