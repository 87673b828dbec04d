/*
 * Shows a dialog of lottery boxes in a ViewPager, with one page for each enabled currency (gold,
 * then diamond). It also has two toggle menus, winning record and prize pool, that open panels
 * over the boxes. newInstance puts the two flags into the arguments, and onCreate turns them into
 * tab titles and per-page diamond flags. onCreateView then binds the views and calls initView,
 * which relies on that data already existing. Only one panel is open at a time, and
 * proViewPagerVisibility fades the pager whenever a panel is visible. Changing tabs refreshes
 * whichever panel is open.
 */
package com.sysanex.xsjyy.im.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.view.room.LotteryWinningLayout;
import com.sysanex.xsjyy.view.room.PrizePoolList;
import com.sysanex.xsjyy.view.room.RechargeLayout;
import com.sysanex.xsjyy.tab.TabIndicator;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ImgTxtLayout;
import com.galbevo.scaffold.view.tab.SlidingTabLayout;
import com.galbevo.scaffold.view.vp.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LotteryFrag extends DialogFragment {

    /**
     * One entry per page in tab order: false builds a gold box and true builds a diamond box. The
     * adapter indexes this list by page position.
     */
    private List<Boolean> mDataList = new ArrayList<Boolean>();
    /**
     * Tab titles, kept parallel to mDataList because both are filled in the same branches of
     * initData.
     */
    private String[] mFragTitleArray;
    private View mLotteryMask;
    private RelativeLayout mLotteryTopLayout;
    private SlidingTabLayout mLotteryTab;
    private ImgTxtLayout mLotteryWinningRecord;
    private ImgTxtLayout mLotteryPrizePool;
    private ViewPager mLotteryVp;
    private RechargeLayout mLotteryRechargeLayout;
    private TextView mLotteryPlay;
    private FrameLayout mLotteryContentLayout;
    private PrizePoolList mLotteryPrizePoolList;
    private LotteryWinningLayout mLotteryWinningLayout;
    private ImageButton mLotteryClose;
    /**
     * Read from the fragment arguments in initData. The panel handlers combine these flags with
     * the current page to pick diamond mode.
     */
    private boolean mShowGold;
    private boolean mShowDiamond;

    private void initView() {

        //顶部关闭按钮
        mLotteryClose.setOnClickListener(v -> {
            // Closing the panels means hiding the container and both panels and un-highlighting
            // both menus. proViewPagerVisibility then makes the pager opaque again and hides this
            // close button.
            mLotteryContentLayout.setVisibility(View.GONE);
            mLotteryPrizePoolList.setVisibility(View.GONE);
            mLotteryWinningLayout.setVisibility(View.GONE);
            proMenuCheckColor(mLotteryPrizePool, false);
            proMenuCheckColor(mLotteryWinningRecord, false);
            proViewPagerVisibility();
        });

        //遮罩
        mLotteryMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mask outside the content dismisses the whole dialog, not just an
                // open panel.
                FragmentUtils.dismissFragment(getSelf());
            }
        });

        //内容
        mLotteryVp.setAdapter(new BasePagerAdapter(getContext(), mDataList) {
            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // The position indexes the title array directly, which works because titles and
                // mDataList have the same length and order.
                return mFragTitleArray[position];
            }

            @Override
            protected View instantiateView(int position) {
                LotteryBoxView view = new LotteryBoxView(LotteryFrag.this.getContext());
                // Example: with only diamond enabled, mDataList is [true], so page 0 is a diamond
                // box.
                view.setDiamond(LotteryFrag.this.mDataList.get(position));
                return view;
            }
        });

        mLotteryTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab changes only matter while a panel is open; refreshList ignores them
                // otherwise.
                refreshList(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mLotteryTab.setCustomTabView(R.layout.lottery_tab_item, null);
        // The indicator is built for the number of tabs, so it must follow initData.
        mLotteryTab.setSelectedIndicator(new TabIndicator(getContext(), mFragTitleArray.length));
        // The adapter must already be set before the tab strip is bound to the pager, starting on
        // page 0.
        mLotteryTab.setViewPager(mLotteryVp, 0);

        //中奖记录
        mLotteryWinningRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the prize pool first keeps the two panels mutually exclusive.
                mLotteryPrizePoolList.setVisibility(View.GONE);
                // A second tap on the same menu closes its panel, so the menu acts as a toggle.
                if (mLotteryWinningLayout.getVisibility() == View.GONE) {
                    mLotteryContentLayout.setVisibility(View.VISIBLE);
                    // Diamond mode is chosen when the current tab is the diamond tab: index 1 with
                    // both tabs shown, or the only tab when just diamond is enabled.
                    mLotteryWinningLayout.setVisibilityAndDiamond(View.VISIBLE, mShowDiamond && (mLotteryVp.getCurrentItem() == 1 || !mShowGold));

                    proMenuCheckColor(mLotteryWinningRecord, true);
                } else {
                    mLotteryContentLayout.setVisibility(View.GONE);
                    mLotteryWinningLayout.setVisibility(View.GONE);

                    proMenuCheckColor(mLotteryWinningRecord, false);
                }
                // Whichever branch ran, the other menu's highlight is cleared and the pager and
                // close button are brought in line with the panels.
                proMenuCheckColor(mLotteryPrizePool, false);
                proViewPagerVisibility();
            }
        });

        //奖池
        mLotteryPrizePool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLotteryWinningLayout.setVisibility(View.GONE);
                if (mLotteryPrizePoolList.getVisibility() == View.GONE) {
                    mLotteryContentLayout.setVisibility(View.VISIBLE);
                    // Example: with both tabs on page 1, the result is true. With only diamond on
                    // page 0, !mShowGold makes it true. With only gold, mShowDiamond makes it
                    // false.
                    mLotteryPrizePoolList.setVisibilityAndDiamond(View.VISIBLE, mShowDiamond && (mLotteryVp.getCurrentItem() == 1 || !mShowGold));

                    proMenuCheckColor(mLotteryPrizePool, true);
                } else {
                    mLotteryContentLayout.setVisibility(View.GONE);
                    mLotteryPrizePoolList.setVisibility(View.GONE);

                    proMenuCheckColor(mLotteryPrizePool, false);
                }
                proMenuCheckColor(mLotteryWinningRecord, false);
                proViewPagerVisibility();
            }
        });
    }

    /**
     * The argument keys here must match the ones initData reads.
     */
    public static LotteryFrag newInstance(boolean showGold, boolean showDiamond) {
        Bundle args = new Bundle();
        args.putBoolean("show_gold", showGold);
        args.putBoolean("show_diamond", showDiamond);
        LotteryFrag fragment = new LotteryFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A selected menu gets the highlight text colour and the "_selected" icon. The icon set is
     * chosen by view id: the prize-pool id gets pool icons, and any other id gets winning-record
     * icons.
     */
    private void proMenuCheckColor(ImgTxtLayout view, boolean selected) {
        view.setContentColor(getResources().getColor(selected ? R.color.chatroom_piao_msg_highlight_color : R.color.white));
        if (view.getId() == R.id.lottery_prize_pool) {
            view.setIcon(getResources().getDrawable(selected ? R.drawable.lottery_prize_pool_selected : R.drawable.lottery_prize_pool));
        } else {
            view.setIcon(getResources().getDrawable(selected ? R.drawable.lottery_winning_record_selected : R.drawable.lottery_winning_record));
        }
    }

    /**
     * When a panel is visible, the pager is faded to alpha 0 rather than removed, and the close
     * button is shown. Otherwise the pager is opaque and the close button is INVISIBLE, so it
     * still keeps its space.
     */
    private void proViewPagerVisibility() {
        boolean hide = false;
        if (mLotteryPrizePoolList.getVisibility() == View.VISIBLE || mLotteryWinningLayout.getVisibility() == View.VISIBLE) {
            hide = true;
        }

        mLotteryVp.setAlpha(hide ? 0 : 1);
        mLotteryClose.setVisibility(!hide ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 刷新中奖记录或者奖池
     */
    private void refreshList(int tabPosition) {
        // type is -1 when no panel is visible, 0 for the winning record and 1 for the prize pool.
        // Because the prize pool is checked second, it would win if both were visible.
        int type = -1;
        if (mLotteryWinningLayout.getVisibility() == View.VISIBLE) {
            type = 0;
        }
        if (mLotteryPrizePoolList.getVisibility() == View.VISIBLE) {
            type = 1;
        }
        if (type != -1) {
            if (type == 0) {
                // Here diamond mode comes from tabPosition == 1 alone, not from the gold and
                // diamond flags used by the menu handlers.
                mLotteryWinningLayout.setDiamond(tabPosition == 1 ? true : false);
                mLotteryWinningLayout.refreshList();
            } else {
                mLotteryPrizePoolList.setDiamond(tabPosition == 1 ? true : false);
                mLotteryPrizePoolList.refresh();
            }
        }
    }

    private void initData() {
        // A key missing from the arguments reads as false, which makes that tab absent.
        mShowGold = getArguments().getBoolean("show_gold");
        mShowDiamond = getArguments().getBoolean("show_diamond");

        // Example: with both flags, titles are [gold, diamond] and mDataList is [false, true].
        // With neither flag, both are empty and the pager has no pages.
        List<String> list = new ArrayList<String>();
        if (mShowGold) {
            list.add(getString(R.string.lottery_gold));
            mDataList.add(false);
        }
        if (mShowDiamond) {
            list.add(getString(R.string.lottery_diamond));
            mDataList.add(true);
        }
        mFragTitleArray = new String[list.size()];
        list.toArray(mFragTitleArray);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the page data here means it exists before onCreateView calls initView.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View view = inflater.inflate(R.layout.lottery_frag, container,false);
        mLotteryMask = view.findViewById(R.id.lottery_mask);
        mLotteryTopLayout = view.findViewById(R.id.lottery_top_layout);
        mLotteryTab = view.findViewById(R.id.lottery_tab);
        mLotteryWinningRecord = view.findViewById(R.id.lottery_winning_record);
        mLotteryPrizePool = view.findViewById(R.id.lottery_prize_pool);
        mLotteryVp = view.findViewById(R.id.lottery_vp);
        mLotteryRechargeLayout = view.findViewById(R.id.lottery_recharge_layout);
        mLotteryPlay = view.findViewById(R.id.lottery_play);
        mLotteryContentLayout = view.findViewById(R.id.lottery_content_layout);
        mLotteryPrizePoolList = view.findViewById(R.id.lottery_prize_pool_list);
        mLotteryWinningLayout = view.findViewById(R.id.lottery_winning_layout);
        mLotteryClose = view.findViewById(R.id.lottery_close);

        // Runs after every findViewById above, since the listeners use all of these fields.
        initView();

        return view;
    }

    /**
     * Gives the anonymous mask listener a reference to the fragment, where "this" would mean the
     * listener.
     */
    private DialogFragment getSelf() {
        return this;
    }
}
