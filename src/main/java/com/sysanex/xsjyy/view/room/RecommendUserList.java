/*
 * Shows a horizontal list of users from FollowRepository's follow list, fetched 15 per page.
 * fetchList with refresh resets to page 1 and replaces the data; otherwise it appends. The scroll
 * listener advances page when scrolling stops at the last fully visible item after a forward
 * scroll, and a failed load-more rolls page back. Attaching and refresh() both reload from page 1.
 * dispatchTouchEvent decides on each move whether the parent may intercept, so horizontal drags
 * stay with this list while it can still scroll.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.follow.FollowRepository;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecommendUserList extends BaseRecyclerView<UserInfo> {

    /**
     * Touch-down coordinates. Later MOVE events use them to compare horizontal travel with
     * vertical travel.
     */
    private int downX;
    private int downY;
    private OnItemClickListener<UserInfo> itemClickListener;

    /**
     * Sent with every request. page is 1-based, and the scroll listener increments it before a
     * load-more fetch.
     */
    private int pageSize = 15;
    private int page = 1;
    public RecommendUserList(Context context) {
        super(context);
    }

    private void fetchList(final boolean refresh) {
        if (refresh) {
            page = 1;
        }
        FollowRepository.getInstance().getFollowList(page, pageSize, new ObjectCallback<BaseListBean<UserInfo>>() {
            @Override
            public void onSuccess(BaseListBean<UserInfo> data) {
                List<UserInfo> list = data.getList();

                if (refresh) {
                    mDataList.clear();
                    mDataList.addAll(list);
                    // Set again on success, so a refresh that finishes after a load-more has
                    // bumped page still leaves the counter at 1.
                    page = 1;
                } else {
                    mDataList.addAll(list);
                }
                // Both the replace path and the append path redraw the whole adapter.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // Undoes the scroll listener's increment, so the next scroll to the end retries
                // the same page. The check keeps page from going below 1.
                if (!refresh && page > 1) {
                    page--;
                }
                ToastUtil.show("获取数据失败");
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Claims the gesture on touch-down, before its direction is known. MOVE events
                // then hand it back if needed.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 防止横向滑动的时候，外面的ScrollView或者ViewPager截走事件
                int x = (int) ev.getX();
                int y = (int) ev.getY();

                int dx = Math.abs(x - downX);
                int dy = Math.abs(y - downY);
                // Example: a move of dx 40 and dy 10 counts as horizontal. The parent stays
                // blocked only while canScrollHorizontally(downX - x) is true. A leftward finger
                // move gives a positive direction, toward later items, so at either end of the
                // list the parent regains the gesture.
                if (dx > dy) {
                    getParent().requestDisallowInterceptTouchEvent(RecommendUserList.this.canScrollHorizontally(downX - x));
                } else {
                    getParent().requestDisallowInterceptTouchEvent(RecommendUserList.this.canScrollVertically(downY - y));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Released at the end of the gesture, so the next gesture starts with the parent's
                // normal interception.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // The event is always passed on; only the parent's interception flag is changed here.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void init() {
        super.init();

        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        addItemDecoration(new SpaceItemDecoration(getContext(), 8, 0));

        mAdapter = new BaseRcvAdapter<UserInfo>(getContext(), mDataList) {
            @Override
            protected BaseHolder getHolder(int viewType) {
                // With a null parent, the layout_ attributes on the item file's root view are not
                // applied while inflating.
                return new BaseHolder(LayoutInflater.from(RecommendUserList.this.getContext()).inflate(R.layout.recommend_user_item,null)) {
                    private CircleImageView avatarView;
                    private TextView nickView;

                    @Override
                    protected View onCreateView() {
                        avatarView = mView.findViewById(R.id.recommend_user_item_avatar);
                        nickView = mView.findViewById(R.id.recommend_user_item_nick);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, final Object itemData) {
                        final UserInfo user = (UserInfo) itemData;
                        ImageLoader.load(mContext, user.getAvatar(), avatarView, R.drawable.default_avatar, R.drawable.default_avatar);
                        nickView.setText(StringUtils.display(user.getNick()));

                        // A new listener is set on each bind, so the captured user and position
                        // match the item currently bound.
                        mView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClicked(user, position);
                                }
                            }
                        });
                    }
                };
            }
        };
        setAdapter(mAdapter);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            // True only if the latest scroll step moved toward later items. A backward step or a
            // step with zero dx clears it.
            boolean hasScrolledForward = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // Loads more only when scrolling has stopped, the final item is fully visible and
                // the last step went forward. Example: with 15 items loaded, stopping at position
                // 14 after a forward fling requests page 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == (totalItemCount - 1) && hasScrolledForward) {
                    page++;

                    boolean refresh = false;
                    fetchList(refresh);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dx > 0) {
                    hasScrolledForward = true;
                } else {
                    hasScrolledForward = false;
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean refresh = true;
        // Each attach reloads page 1 and replaces whatever the list held.
        fetchList(refresh);
    }

    public RecommendUserList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendUserList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Public reload from page 1, taking the same path as attaching.
     */
    public void refresh() {
        boolean refresh = true;
        fetchList(refresh);
    }

    public void setOnItemClickListener(OnItemClickListener<UserInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
