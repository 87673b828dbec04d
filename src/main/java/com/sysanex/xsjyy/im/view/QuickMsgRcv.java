/*
 * Horizontal list of fixed quick-reply phrases, each drawn by QuickMsgHolder. init sets up the
 * horizontal layout, the spacing decoration and an adapter backed by the shared data list. The
 * first attach to a window then adds the phrases.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.im.holder.QuickMsgHolder;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.Arrays;

/**
 * 快速接话
 */
public class QuickMsgRcv extends BaseRecyclerView<String> {

    /**
     * Appends five fixed phrases through addData. The list shows them through the adapter, which
     * shares mDataList.
     */
    private void getMockData() {
        addData(Arrays.asList("这个这么玩", "心动", "不错", "喜欢", "爱你不后悔"));
    }

    public QuickMsgRcv(Context context) {
        super(context);
    }

    public QuickMsgRcv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickMsgRcv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new SpaceItemDecoration(getContext(), 10, 0));
        // The adapter wraps mDataList, so data added through addData appears without rebuilding
        // the adapter.
        mAdapter = new BaseRcvAdapter<String>(getContext(), mDataList) {
            @Override
            protected BaseHolder<String> getHolder(int viewType) {
                // Inflating with a null parent means the layout_* attributes on the item's root
                // are not applied.
                View view = LayoutInflater.from(mContext).inflate(R.layout.quick_msg_item, null);
                return new QuickMsgHolder(view);
            }
        };
        setAdapter(mAdapter);
    }

    /**
     * Without this flag, every re-attach would append the five phrases again.
     */
    private boolean mMockDataLoaded;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads the phrases on the first attach to a window only.
        if (!mMockDataLoaded) {
            mMockDataLoaded = true;
            getMockData();
        }
    }
}
