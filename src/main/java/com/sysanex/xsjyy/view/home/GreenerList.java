/*
 * Paged list of new users that owns checkedStates and keeps it at one entry per loaded row. On
 * attach it installs pull-to-refresh and load-more handlers, resets paging and loads the first
 * page. Each page of 20 comes from the discovery repository and either replaces the data (refresh)
 * or is appended to it. The adapter hands checkedStates to every GreenerItemHolder as its extra
 * data, which is how row selection survives rebinding.
 */
package com.sysanex.xsjyy.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.discovery.DiscoveryRepository;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.PagedRecyclerView;
import com.galbevo.scaffold.view.rcv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 新人列表.
 */

public class GreenerList extends PagedRecyclerView<UserInfo> {
    private List<Object> checkedStates = new ArrayList<>();

    public GreenerList(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // A one-column grid, so rows stack vertically.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        mAdapter = new BaseRcvAdapter<UserInfo>(getContext(), mDataList) {
            @Override
            protected List<Object> getExtraData() {
                return checkedStates;
            }

            @Override
            protected BaseHolder getHolder(int type) {
                // By the time any holder is created, mAdapter has been assigned, so the holder
                // receives the adapter it needs for a full redraw on selection.
                return new GreenerItemHolder(LayoutInflater.from(GreenerList.this.getContext()).inflate(R.layout.greener_item, null), mAdapter);
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                resetPage();
                loadUsers(true);
            }

            @Override
            public void onLoadMore() {
                loadUsers(false);
            }
        });
        // Paging is reset before the first request so the first page is fetched.
        resetPage();
        loadUsers(true);
    }

    public GreenerList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadUsers(final boolean refresh) {
        DiscoveryRepository.getInstance().getNewUserList(mPage, 20, new ObjectCallback<BaseListBean<UserInfo>>() {
            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.show(msg);
                refreshComplete();
            }

            @Override
            public void onSuccess(BaseListBean<UserInfo> result) {
                List<UserInfo> list = result.getList();
                if (list != null) {
                    onOnePageAchieved();
                    // On refresh the old states are cleared, and the loop below then adds one
                    // false per new row. Example: a refresh returning 20 users leaves 20 entries,
                    // and a later page of 15 appends 15 more, for 35 in total.
                    if (refresh) {
                        updateData(list);
                        checkedStates.clear();
                    } else {
                        addData(list);
                    }

                    // 补偿列表初始状态
                    for (int i=0; i<list.size(); i++) {
                        checkedStates.add(false);
                    }
                }
                // This runs on success even when the list is null, so the loading indicator stops
                // in every outcome.
                refreshComplete();
            }
        });
    }

    public GreenerList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
