package com.galbevo.scaffold.view.rcv;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Row holder used by {@link BaseRcvAdapter}. The adapter calls {@link #onCreateView()} once after
 * construction (so subclass fields are set after their initializers ran), then, on every bind,
 * {@link #onGetExtraData(List)} followed by {@link #refreshView(int, Object)}.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {
    protected View mView;
    protected Context mContext;

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
        mView = itemView;
        mContext = itemView.getContext();
    }

    /** Finds the child views; returns the row view. */
    protected abstract View onCreateView();

    protected abstract void refreshView(int position, T data);

    /** Receives the adapter's {@link BaseRcvAdapter#getExtraData()} before each refresh. */
    protected void onGetExtraData(List<Object> extraData) {
    }
}
