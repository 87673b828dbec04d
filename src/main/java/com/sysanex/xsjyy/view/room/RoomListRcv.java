/*
 * Requests rooms for the set channel from RoomRepository, 20 per page, using the page counter
 * mPage inherited from PagedRecyclerView. Attaching installs the refresh and load-more listener
 * and calls the inherited refresh(). reload resets the page and replaces the data, while load-more
 * appends. After each success, the server's page info decides whether more pages remain. Every
 * request ends with refreshComplete or loadMoreComplete, on failure as well, so the loading
 * indicator is closed.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.base.PageBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.PagedRecyclerView;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.XRecyclerView;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.List;

/**
 * Two-column grid of rooms for channelId, paged through PagedRecyclerView with pull-to-refresh and
 * load-more.
 */
public class RoomListRcv extends PagedRecyclerView<RoomInfo> {

    /**
     * Read when each request is made, so a value set before attaching is used by the first load.
     */
    private String channelId;

    public RoomListRcv(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();

        setLayoutManager(new GridLayoutManager(getContext(), 2));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getContext(), 8);
        itemDecoration.setType(SpaceItemDecoration.TYPE_INCLUDE_EDGE);
        addItemDecoration(itemDecoration);

        mAdapter = new BaseRcvAdapter<RoomInfo>(getContext(), mDataList) {
            @Override
            protected BaseHolder getHolder(int viewType) {
                return new RoomItemHolder(LayoutInflater.from(RoomListRcv.this.getContext()).inflate(R.layout.room_item, null));
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Routes pull-to-refresh to reload and load-more to loadRooms with refresh false.
        setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                reload();
            }

            @Override
            public void onLoadMore() {
                boolean refresh = false;
                loadRooms(refresh);
            }
        });
        refresh();
    }

    public RoomListRcv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomListRcv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Resets the inherited page counter before requesting, so a reload fetches the first page.
     */
    public void reload() {
        resetPage();
        boolean refresh = true;
        loadRooms(refresh);
    }

    private void loadRooms(final boolean refresh) {
        // Requested size per page. The end-of-data check below compares against the page size the
        // server reports.
        int pageSize = 20;
        RoomRepository.getInstance().getList(channelId, mPage, pageSize, new ObjectCallback<BaseListBean<RoomInfo>>() {
            @Override
            public void onSuccess(BaseListBean<RoomInfo> data) {
                List<RoomInfo> list = data.getList();
                // Called on every success, whether the page is empty or not, before the data is
                // applied.
                onOnePageAchieved();
                if (refresh) {
                    if (list != null && list.size() > 0) {
                        updateData(list);
                        // A non-empty refresh re-enables load-more. The end-of-data checks below
                        // may turn it off again in this same callback.
                        setLoadingMoreEnabled(true);
                    } else {
                        // An empty refresh clears the grid instead of keeping stale rooms.
                        clearData();
                    }
                    refreshComplete();
                } else {
                    if (list != null && list.size() > 0) {
                        addData(list);
                    }
                    loadMoreComplete();
                }

                PageBean pageBean = data.getPageInfo();
                int cnt = -1;
                if (pageBean != null) {
                    Integer integer = pageBean.getPageSize();
                    cnt = integer != null ? integer : -1;
                }

                // Missing page info counts as no more data. Example: if the server reports page
                // size 20 and returns 12 rooms, 12 < 20 ends paging; with 20 rooms, paging stays
                // open.
                if (cnt == -1) {
                    setNoMore(true);
                    setLoadingMoreEnabled(false);
                } else {
                    if (list == null || list.size() < cnt) {
                        setNoMore(true);
                        setLoadingMoreEnabled(false);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // Only the loading state is closed; rooms already shown stay in place.
                ToastUtil.show(errorMessage);
                if (refresh) {
                    refreshComplete();
                } else {
                    loadMoreComplete();
                }
            }
        });
    }
}
