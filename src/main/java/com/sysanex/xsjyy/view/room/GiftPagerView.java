/*
 * Shows gifts as a horizontal pager of eight-gift grid pages with a page indicator, and tracks the
 * one gift the user picked. On attach it loads the backpack from LotteryRepository or the full
 * list from GiftRepository, depending on setBackpack, which must be set before attaching. The
 * callback copies the result into gifts, paginates it and rebuilds pages, flag lists and page
 * views together. Selection is held both as chosenPage/chosenIndex and as Boolean flags in
 * checkStates, whose lists are shared with each GiftGridPage.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.data.gift.GiftRepository;
import com.sysanex.xsjyy.data.lottery.LotteryRepository;
import com.sysanex.xsjyy.page.main.ProgressDispatcher;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;
import com.galbevo.scaffold.view.vp.BasePagerAdapter;
import com.galbevo.scaffold.view.vp.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerView extends ChosenItemPager<Gift> {
    protected List<List<Gift>> pages = new ArrayList<>();

    private List<List<Object>> checkStates = new ArrayList<>();
    private List<GiftGridPage> pageViews = new ArrayList<>();
    private int chosenPage = -1;
    private int chosenIndex;
    private boolean accented;
    private boolean backpack;
    /**
     * Written only by selectionListener, which is registered only in backpack mode, so outside
     * backpack mode it stays false and clicks send no notifications.
     */
    private boolean selectionActive;
    private List<Gift> gifts = new ArrayList<>();

    public GiftPagerView(Context context, boolean accented) {
        super(context);
        this.accented = accented;

        init();
    }

    protected void init() {
        setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        setupAdapter();

        // Setup indicator
        initIndicator();

        int margin = DensityUtils.dp2px(getContext(), 8);
        getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(accented ? getResources().getColor(R.color.colorAccent) : Color.WHITE)
                .setNormalColor(getResources().getColor(R.color.banner_indicator_unselected))
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()))
                .setIndicatorPadding(margin)
                .setMargin(0, 0, 0, 0);
        getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        getIndicator().build();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (backpack) {
            LotteryRepository.getInstance().getGiftBackpackInfo(dataCallback);
            SelectionNotifier.getInstance().setListener(selectionListener, true);
        } else {
            GiftRepository.getInstance().getAllGiftList(dataCallback);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (backpack) SelectionNotifier.getInstance().setListener(selectionListener, false);
    }

    private SelectionNotifier.OnSelectionListener selectionListener = new SelectionNotifier.OnSelectionListener() {
        @Override
        public void onSelectionChanged(int ownerId, boolean something) {
            selectionActive = something;
        }
    };
    private ListCallback<Gift> dataCallback = new ListCallback<Gift>() {
        @Override
        public void onFailed(int code, String msg) {
            ToastUtil.show(msg);
        }

        @Override
        public void onSuccess(List<Gift> response) {
            gifts.clear();
            gifts.addAll(response);

            if (backpack) {
                // Sums count times coin over gifts with a non-null count, e.g. counts 2 and 3 at
                // 10 and 5 coins give 35.
                int totalValue = 0;
                for (Gift gift : response) {
                    if (gift.getNum() != null) totalValue += gift.getNum() * gift.getCoin();
                }
                ProgressDispatcher.getInstance().dispatchProgress(1, totalValue);
            }
            updateData(paginate());
        }
    };

    public void setBackpack(boolean backpack) {
        this.backpack = backpack;
    }

    /**
     * Every page gets a fresh all-false flag list and a fresh GiftGridPage, so earlier checked
     * flags are dropped; the offscreen limit equals the page count so every page stays
     * instantiated.
     */
    public void updateData(List<List<Gift>> gifts) {
        pages.clear();
        pages.addAll(gifts);

        checkStates.clear();
        for (int i = 0; i < pages.size(); i++) {
            int count = pages.get(i).size();
            List<Object> checkList = new ArrayList<>(count);
            for (int j = 0; j < count; j++) {
                checkList.add(false);
            }
            checkStates.add(checkList);
        }

        pageViews.clear();
        for (int i = 0; i < pages.size(); i++) {
            GiftGridPage pageView = new GiftGridPage(getContext(), accented);
            pageViews.add(pageView);
        }

        getViewPager().getAdapter().notifyDataSetChanged(); // Force viewpager to update
        setOffscreenPageLimit(pages.size());
    }

    @Override
    public Gift getChosenItem() {
        if (chosenPage == -1 || chosenPage >= pages.size()) return null;

        List<Gift> page = pages.get(chosenPage);
        Gift gift = null;
        if (page != null && chosenIndex < page.size()) {
            gift = page.get(chosenIndex);
        }
        return gift;
    }

    private void setupAdapter() {
        setAdapter(new BasePagerAdapter<List<Gift>>(getContext(), pages) {
            @Override
            protected View instantiateView(final int atPage) {
                // Returns null for a page with no prepared GiftGridPage; otherwise wires the click
                // handler, shares that page's flag list and binds its gifts.
                GiftGridPage pageView = null;
                if (atPage < pageViews.size()) {
                    pageView = pageViews.get(atPage);
                    pageView.setOnItemClickListener(new OnItemClickListener<Gift>() {
                        @Override
                        public void onItemClicked(Gift item, int position) {
                            // updateCheck runs first so that select's refresh of the previous cell
                            // reads its flag as false; GiftViewHolder refreshes the clicked cell
                            // itself.
                            updateCheck(atPage, position);
                            select(atPage, position);
                            if (selectionActive) {
                                // Passes the value orDefault derives from the gift count and 1 as
                                // the ownerId argument of notifySelection.
                                notifySelection(StringUtils.orDefault(item.getNum(), 1));
                            }
                        }
                    });
                    pageView.setCheckList(checkStates.get(atPage));
                    pageView.updateData(getItem(atPage));
                }
                return pageView;
            }

            private void select(int atPage, int position) {
                // Refresh the chosen item's background.
                if (chosenPage != -1 && chosenPage < pageViews.size()) {
                    pageViews.get(chosenPage).refreshItem(chosenIndex);
                }

                chosenPage = atPage;
                chosenIndex = position;
            }
        });
    }

    private void notifySelection(int num) {
        SelectionNotifier.getInstance().notifySelection(num, true);
    }

    public void consumeGift(int num) {
        Gift chosenItem = getChosenItem();
        if (chosenItem == null) return;

        Integer giftNum = chosenItem.getNum();
        if (giftNum == null) return;

        giftNum -= num;
        chosenItem.setNum(giftNum);

        // If giftNum is zero, we need to remove it from list.
        if (giftNum == 0) {
            int currentItem = getCurrentItem();
            // Remove it from container.
            int index = chosenPage * 8 + chosenIndex;
            gifts.remove(index);

            chosenPage = -1; // Reset user selection
            // The removal invalidates the subList pages, so everything is rebuilt and a new
            // adapter is installed to instantiate the new page views.
            updateData(paginate());
            setupAdapter();

            // Restore current item.
            if (currentItem < pages.size()) setCurrentItem(currentItem);
        } else {
            pageViews.get(chosenPage).replaceData(pages.get(chosenPage));
        }
    }

    /**
     * Splits gifts into consecutive subList views of at most eight, e.g. 19 gifts give pages of 8,
     * 8 and 3, and an empty list gives no pages; the views stay backed by gifts, so gifts must be
     * repaginated after any structural change.
     */
    private List<List<Gift>> paginate() {
        int count = gifts.size();
        List<List<Gift>> list = new ArrayList<>();
        int startIndex = 0;
        while (startIndex < count) {
            int endIndex = startIndex + 8;
            if (endIndex > count) endIndex = count; // Out of range

            if (endIndex == startIndex) break;

            List<Gift> sub = gifts.subList(startIndex, endIndex);
            list.add(sub);
            startIndex = endIndex;
        }
        return list;
    }

    /**
     * Clears the flag of the previously chosen cell and sets the new one, skipping out-of-range
     * indexes; chosenPage/chosenIndex still hold the old choice here.
     */
    private void updateCheck(int atPage, int position) {
        if (chosenPage != -1 && chosenPage < checkStates.size()) {
            List<Object> list = checkStates.get(chosenPage);
            if (chosenIndex < list.size()) list.set(chosenIndex, false);
        }

        if (atPage < checkStates.size()) {
            List<Object> list = checkStates.get(atPage);
            if (position < list.size()) list.set(position, true);
        }
    }
}
