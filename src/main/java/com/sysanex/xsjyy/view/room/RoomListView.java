/*
 * Shows a paged one-column list of rooms for one channel. init sets a one-span grid, spacing and
 * an adapter that makes a RoomSmallHolder for each row. Attaching to a window installs the refresh
 * and load-more listeners and loads the first page. reload resets the page and loads with refresh
 * set to true, which replaces the rows, while load-more appends. Each successful response decides
 * from the returned page size whether more pages exist.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.base.PageBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.PagedRecyclerView;
import com.galbevo.scaffold.view.rcv.XRecyclerView;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.List;

public class RoomListView extends PagedRecyclerView<RoomInfo> {
    /**
     * Read on every request, and attaching starts the first load, so the id must be set before
     * attaching for that load to use it.
     */
    private String channelId;

    public RoomListView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getContext(), 16);
        itemDecoration.setSpanCount(1);
        addItemDecoration(itemDecoration);
        mAdapter = new BaseRcvAdapter<RoomInfo>(getContext(), mDataList) {
            @Override
            protected BaseHolder getHolder(int viewType) {
                return new RoomSmallHolder(LayoutInflater.from(mContext).inflate(R.layout.room_item1, null));
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach, so detaching and reattaching loads page one again.
        setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                loadRooms(false);
            }

            @Override
            public void onRefresh() {
                reload();
            }
        });
        reload();
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void reload() {
        resetPage();
        loadRooms(true);
    }

    private void loadRooms(final boolean refresh) {
        RoomRepository.getInstance().getList(channelId, mPage, 20, new ObjectCallback<BaseListBean<RoomInfo>>() {
            @Override
            public void onSuccess(BaseListBean<RoomInfo> result) {
                List<RoomInfo> list = result.getList();
                // Called for every successful response before the rows change, whether or not the
                // list is empty.
                onOnePageAchieved();
                if (refresh) {
                    if (list != null && list.size() > 0) {
                        updateData(list);
                        // Turns load-more back on after an earlier response ended paging.
                        setLoadingMoreEnabled(true);
                    } else {
                        // An empty first page clears the old rows rather than leaving them on
                        // screen.
                        clearData();
                    }
                    refreshComplete();
                } else {
                    if (list != null && list.size() > 0) {
                        addData(list);
                    }
                    loadMoreComplete();
                }
                PageBean pageInfo = result.getPageInfo();
                Integer pageSize;
                int defaultValue = -1;
                if (pageInfo != null && (pageSize = pageInfo.getPageSize()) != null) {
                    defaultValue = pageSize;
                }
                // Paging stops when the server gives no page size, sends no list, or sends fewer
                // items than the page size. With a page size of 20, a list of 12 stops paging and
                // a list of 20 allows another load.
                if (defaultValue == -1 || list == null || list.size() < defaultValue) {
                    setNoMore(true);
                    setLoadingMoreEnabled(false);
                }
            }

            @Override
            public void onFailed(int errCode, String msg) {
                ToastUtil.show(msg);
                // Only the spinner of the matching mode is stopped, and the rows already shown
                // stay as they were.
                if (refresh) {
                    refreshComplete();
                } else {
                    loadMoreComplete();
                }
            }
        });
    }
}
