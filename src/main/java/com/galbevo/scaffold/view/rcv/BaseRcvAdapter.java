package com.galbevo.scaffold.view.rcv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list it keeps by reference: callers change the list and then call notify...
 * Subclasses supply the holder per view type in {@link #getHolder(int)}.
 */
public abstract class BaseRcvAdapter<T> extends RecyclerView.Adapter<BaseHolder> {
    protected Context mContext;
    protected List<T> mDataList;

    public BaseRcvAdapter(Context context, List<T> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /** May return null for a view type it does not know; such rows are left empty. */
    protected abstract BaseHolder<T> getHolder(int viewType);

    /** Handed to every holder before it is refreshed; null by default. */
    protected List<Object> getExtraData() {
        return null;
    }

    public T getItem(int position) {
        if (mDataList == null || position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder<T> holder = getHolder(viewType);
        if (holder == null) {
            return new EmptyHolder(new View(parent.getContext()));
        }
        holder.onCreateView();
        // A row inflated with no parent has lost its own width: in a vertical list it spans the list.
        RecyclerView.LayoutManager manager = ((RecyclerView) parent).getLayoutManager();
        if (holder.itemView.getLayoutParams() == null && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.onGetExtraData(getExtraData());
        holder.refreshView(position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /** Placeholder row for view types the subclass has no holder for. */
    private static class EmptyHolder extends BaseHolder<Object> {
        EmptyHolder(View view) {
            super(view);
        }

        @Override
        protected View onCreateView() {
            return mView;
        }

        @Override
        protected void refreshView(int position, Object data) {
        }
    }
}
