/*
 * Gift box pager. On attach it requests the tool list, splits it into pages of eight, and shows
 * each page as a GiftGridView with a dot indicator. Each page has its own check list in
 * pageCheckStates, shared with that page's grid and holders. A tap flows from holder to grid
 * listener to updateCheckStates and then selectItem, which clear the old check, set the new one,
 * rebind the old cell and record the new page and position. getChosenItem resolves that pair
 * against pages, and a dice tool also triggers a dice request.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.api.ApiDataRepository;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.data.tool.Tool;
import com.sysanex.xsjyy.data.tool.ToolRepository;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.page.room.SendGiftFrag;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.vp.BasePagerAdapter;
import com.galbevo.scaffold.view.vp.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

// 礼物盒子容器窗口
public class GiftPagerView2 extends ChosenItemPager<Tool> {
    /**
     * Every successful tool-list response replaces the contents here, and the pages are re-split
     * from the whole list.
     */
    private List<Tool> allTools = new ArrayList<>();

    /**
     * The same list object is given to the pager adapter in setupPagerAdapter, so updateData
     * refills it in place instead of replacing it.
     */
    protected List<List<Tool>> pages = new ArrayList<>();

    /** 每页的礼物item选择状态 */
    private List<List<Object>> pageCheckStates = new ArrayList<>();
    /**
     * One grid per page, index-aligned with pages and pageCheckStates.
     */
    private List<GiftGridView> gridViews = new ArrayList<>();

    /** 被选中的礼物视图所在pageIndex */
    private int selectedPage = -1;
    /** 被选中的礼物视图position */
    private int selectedItemIndex;

    /** 是否使用深色样式 */
    private boolean lightMode;

    private ListCallback<Tool> toolListCallback = new ListCallback<Tool>() {
        @Override
        public void onFailed(int code, String error) {
            ToastUtil.show(error);
        }

        @Override
        public void onSuccess(List<Tool> result) {
            allTools.clear();
            allTools.addAll(result);
            // For example, 19 tools become pages of 8, 8 and 3, and every page's check list starts
            // all false.
            updateData(splitIntoPages());
        }
    };

    public GiftPagerView2(Context context, boolean lightMode) {
        super(context);
        this.lightMode = lightMode;
        init();
    }

    protected void init() {
        setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        setupPagerAdapter();
        initIndicator();

        // The focus dot is the accent color in light mode and white otherwise; dots have a 3dp
        // radius and 8dp spacing.
        int dp8 = DensityUtils.dp2px(getContext(), 8f);
        getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL).setFocusColor(lightMode ? getResources().getColor(R.color.colorAccent) : Color.WHITE)
                .setNormalColor(getResources().getColor(R.color.banner_indicator_unselected))
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()))
                .setIndicatorPadding(dp8)
                .setMargin(0, 0, 0, 0);
        getIndicator().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getIndicator().build();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list is requested on every attach, and each success rebuilds all pages and check
        // lists.
        ToolRepository.Companion.getInstance().toolList(toolListCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Pages, check lists and grids are all filled before the adapter is notified, because
     * instantiateView reads all three by pageIndex.
     */
    public void updateData(List<List<Tool>> data) {
        pages.clear();
        pages.addAll(data);

        pageCheckStates.clear();
        for (int i = 0; i < pages.size(); i++) {
            int size = pages.get(i).size();
            List<Object> checkList = new ArrayList<>(size);
            for (int i1 = 0; i1 < size; i1++) {
                checkList.add(false);
            }
            pageCheckStates.add(checkList);
        }

        // New grids are created on every update, and the previous grid views are dropped.
        gridViews.clear();
        for (int i = 0; i < pages.size(); i++) {
            GiftGridView gridView = new GiftGridView(getContext(), lightMode);
            gridViews.add(gridView);
        }
        getViewPager().getAdapter().notifyDataSetChanged();//更新pager中页面的items
        // The offscreen limit is raised to the page count so grids are kept while paging instead
        // of being recreated.
        setOffscreenPageLimit(pages.size());
    }

    /** 获取被选中的礼物 */
    @Override
    public Tool getChosenItem() {
        // Returns null when nothing is selected or the recorded indices no longer fit; for
        // example, page 1, index 2 returns the eleventh tool overall.
        if (selectedPage != -1 && selectedPage < pages.size()) {
            List<Tool> pageList = pages.get(selectedPage);
            if (pageList != null && selectedItemIndex < pageList.size()) {
                return pageList.get(selectedItemIndex);
            }
        }
        return null;
    }

    private void setupPagerAdapter() {
        setAdapter(new BasePagerAdapter<List<Tool>>(getContext(), pages) {
            @Override
            protected View instantiateView(final int pageIndex) {
                if (pageIndex < gridViews.size()) {
                    GiftGridView gridView = gridViews.get(pageIndex);
                    // updateCheckStates must run before selectItem, which overwrites the recorded
                    // page and index that updateCheckStates uses to find the old item. selectItem
                    // also rebinds the old cell, which must already be false.
                    gridView.setOnItemClickListener((tool, position) -> {
                        GiftPagerView2.this.updateCheckStates(pageIndex, position);
                        selectItem(pageIndex, position);
                        // Only the dice type has an extra action; every other type just becomes
                        // the selection.
                        switch (tool.getType()) {
                            case HttpConstant.TOOL_TYPE_DICE:
                                String roomId = RoomInfoCache.getInstance().getRoomId();
                                int queueId = ChatRoomManager.getInstance().getChatRoomQueueController().getSelfChairIndex();
                                sendDice(roomId, queueId);
                                break;
                        }
                    });
                    // The check list is set before updateData because updateData clears and
                    // refills this page's list.
                    gridView.setCheckList(pageCheckStates.get(pageIndex));
                    gridView.updateData(getItem(pageIndex));
                    return gridView;
                }
                return null;
            }

            // Only the old cell is rebound here; the holder rebinds the newly tapped cell itself.
            private void selectItem(int pageIndex, int position) {
                // 更新旧选中item
                if (selectedPage != -1 && selectedPage < gridViews.size()) {
                    gridViews.get(selectedPage).refreshItem(selectedItemIndex);
                }
                // 记录新选中item
                selectedPage = pageIndex;
                selectedItemIndex = position;
            }
        });
    }

    /** 划分页面，每页8个 */
    private List<List<Tool>> splitIntoPages() {
        // Pages are subList views backed by allTools, so allTools must not change structurally
        // while they are in use; onSuccess clears it only right before the pages are rebuilt.
        int size = allTools.size();
        List<List<Tool>> pages = new ArrayList<>();
        int base = 8;
        int pageIndex = 0;
        // For example, 16 tools give [0,8) and [8,16) and the loop stops at 16; an empty list
        // gives no pages.
        while (base * pageIndex < size) {
            int start = base * pageIndex;
            int end = start + base;
            if (end > size) end = size;
            if (end == start) break;
            pages.add(allTools.subList(start, end));
            pageIndex++;
        }
        return pages;
    }

    /** 赠送骰子消息 */
    private void sendDice(String roomId, int queueId) {
        // The request result is not waited on; a success is ignored, and a failure shows its
        // message only when the message is non-empty.
        ApiDataRepository.getInstance().diceDeal(roomId, queueId, new JsonResponseCallback<String>() {
            @Override
            protected void onFail(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
            }

            @Override
            protected void onSuccess(String data) {
            }
        });
        // The send-gift fragment is closed straight after the request is sent.
        FragmentManager fragmentManager = AppManager.getInstance().getFragmentManager();
        if (fragmentManager != null) {
            FragmentUtils.popFragment(fragmentManager, FragmentUtils.getClassTag(SendGiftFrag.class));
        }
    }

    /**
     * Keeps at most one true entry across all pages; for example, a selection at (0,5) followed by
     * a tap at (1,2) sets page 0 entry 5 to false and page 1 entry 2 to true. Tapping the same
     * item again clears it and then sets it, so it stays checked.
     */
    private void updateCheckStates(int pageIndex, int position) {
        // 更新旧选中item
        if (selectedPage != -1 && selectedPage < pageCheckStates.size()) {
            List<Object> oldCheckList = pageCheckStates.get(selectedPage);
            if (selectedItemIndex < oldCheckList.size()) {
                oldCheckList.set(selectedItemIndex, false);
            }
        }
        // 更新新选中item
        if (pageIndex < pageCheckStates.size()) {
            List<Object> newCheckList = pageCheckStates.get(pageIndex);
            if (position < newCheckList.size()) {
                newCheckList.set(position, true);
            }
        }
    }
}
