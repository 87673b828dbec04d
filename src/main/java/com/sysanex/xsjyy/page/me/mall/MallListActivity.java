/*
 * Shows decorations in a two-tab pager (cars and headwear), either as a shop when the isMall extra
 * is true or as the user's owned items otherwise. Tapping the submit button reads the selected
 * item from the current tab's MallListFragment. It then checks the item's price against
 * coinBalance and checks the cached pay-password flag before showing a confirm dialog that calls
 * MallViewModel.buyDecorate2. Observers on view-model codes 5, 6 and 7 keep coinBalance and the
 * coin label current, reload the current tab after a purchase or renewal, and after a purchase
 * open the owned view on the same tab.
 */
package com.sysanex.xsjyy.page.me.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.decorate.MallCarListBean;
import com.sysanex.xsjyy.data.decorate.MallHeadwareListBean;
import com.sysanex.xsjyy.data.user.Car;
import com.sysanex.xsjyy.data.user.Decoration;
import com.sysanex.xsjyy.data.user.Wallet;
import com.sysanex.xsjyy.page.BaseFragment;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.me.paybind.PayPwdSetActivity;
import com.sysanex.xsjyy.page.me.wallet.recharge.RechargeAc;
import com.galbevo.scaffold.page.BaseDialog;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.tab.SlidingTabLayout;
import com.galbevo.scaffold.view.tab.indicator.TabIndicator;

public class MallListActivity extends NetworkAwareActivity {

    // views
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView coinView;
    private ImageButton backButton;
    private ImageView mineIcon;
    private TextView titleView;
    private TextView rechargeView;
    private TextView submitView;
    // data
    private BaseFragment[] fragments;
    private String[] tabTitles;
    private MallViewModel viewModel;
    /**
     * Read from the intent (default false). It picks the fragment arguments, the title, the submit
     * label, the mine-icon visibility, the dialog verb and the flag passed to buyDecorate2.
     */
    private boolean isMall;
    /**
     * Written only by the wallet observer, so it stays 0 until the wallet loads; until then any
     * item with a positive coin price fails the balance check.
     */
    private int coinBalance; // 金币

    /**
     * Starts from the curPage extra (default 0) and then follows onPageSelected. The observers use
     * it to pick which fragment to reload, and a purchase passes it on to the next screen.
     */
    private int curPage;// 当前选中，跳转时用到

    /**
     * Must run before initView, because the adapter and the tab indicator read fragments and
     * tabTitles.
     */
    private void initData() {
        fragments = new BaseFragment[2];
        if (isMall) {
            fragments[0] = MallListFragment.newInstance(1);
            fragments[1] = MallListFragment.newInstance(2);
        } else {
            fragments[0] = MallListFragment.newInstance(3);
            fragments[1] = MallListFragment.newInstance(4);
        }

        tabTitles = new String[] {
                getString(R.string.mall_tab_car), getString(R.string.mall_tab_headwear)
        };
    }

    private void initView() {
        viewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // FragmentPagerAdapter reuses a fragment already in the FragmentManager (for
                // example after the activity is restored) instead of calling getItem. Storing the
                // returned instance stops the array from pointing at a fragment that was never
                // attached.
                fragments[position] = (BaseFragment) item;
                return item;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curPage = position;
                // In shop mode the title never changes; in owned mode it follows the tab, with 0
                // for cars and 1 for headwear.
                titleView.setText(isMall ? "装饰商城" : (position == 0 ? "我的座驾" : "我的饰品"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setCustomTabView(R.layout.tab_item, null);
        // The indicator is sized from fragments.length, so it matches the two tabs.
        tabLayout.setSelectedIndicator(new TabIndicator(this, fragments.length));
        tabLayout.setViewPager(viewPager, 0);
        backButton.setOnClickListener(view -> {
            onBackPressed();
        });
        // Sets the first title here because the page listener only fires on later selections.
        titleView.setText(isMall ? "装饰商城" : (viewPager.getCurrentItem() == 0 ? "我的座驾" : "我的饰品"));

        submitView.setText(isMall ? "确定" : "续费");
        submitView.setOnClickListener(v -> {
            if (this.isMall) {
                purchaseMallItem();
            } else {
                renewOwnedItem();
            }
        });

        mineIcon.setVisibility(isMall ? View.VISIBLE : View.GONE);
        // Opens a new owned-items screen on top of this one; this shop stays on the back stack.
        mineIcon.setOnClickListener(v -> MallListActivity.start(this, false));

        // Ignores a curPage extra outside 0..1; for example, 5 leaves the pager on tab 0.
        if (curPage >= 0 && curPage < fragments.length) {
            viewPager.setCurrentItem(curPage);
        }
    }

    /**
     * 购买商城装饰
     */
    private void purchaseMallItem() {
        // The checks run in order: a selection exists, the balance covers the price, then the pay
        // password is set. Only after all three pass does the confirm dialog appear.
        int curTabIndex = viewPager.getCurrentItem();
        String id = "";
        String name = "";
        if (curTabIndex == 0) {// 座驾
            MallCarListBean.ListBean car = ((MallListFragment) fragments[0]).getSelectedCarBean();
            if (car == null) {
                ToastUtil.show("请选择商品~");
                return;
            } else if (coinBalance < car.getCoin()) {
                ToastUtil.show("金币不足，请先充值~");
                return;
            }
            id = car.getId();
            name = car.getName();
        } else if (viewPager.getCurrentItem() == 1) {// 头饰
            MallHeadwareListBean.ListBean headware = ((MallListFragment) fragments[1]).getSelectedHeadwareBean();
            if (headware == null) {
                ToastUtil.show("请选择商品~");
                return;
            } else if (coinBalance < headware.getCoin()) {
                ToastUtil.show("金币不足，请先充值~");
                return;
            }
            id = headware.getId();
            name = headware.getName();
        }
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        // getSet_pay_password is a Boolean, so a null value counts as "not set", just like false.
        // The user is sent to PayPwdSetActivity instead of the dialog.
        if (userInfo == null || userInfo.getSet_pay_password() == null
                || !userInfo.getSet_pay_password()) {
            ToastUtil.show("请先设置支付密码");
            PayPwdSetActivity.start(MallListActivity.this, 0);
            return;
        }
        showConfirmDialog(id, name);
    }

    /**
     * 续费已拥有装饰
     */
    private void renewOwnedItem() {
        // Same flow as purchaseMallItem, but it reads the owned Car or Decoration from the
        // fragment, not the shop list beans.
        int curTabIndex = viewPager.getCurrentItem();
        String id = "";
        String name = "";
        if (curTabIndex == 0) {// 座驾
            Car car = ((MallListFragment) fragments[0]).getSelectedCar();
            if (car == null) {
                ToastUtil.show("请选择商品~");
                return;
            } else if (coinBalance < car.getCoin()) {
                ToastUtil.show("金币不足，请先充值~");
                return;
            }
            id = car.getId();
            name = car.getName();
        } else if (viewPager.getCurrentItem() == 1) {// 头饰
            Decoration headware = ((MallListFragment) fragments[1]).getSelectedDecoration();
            if (headware == null) {
                ToastUtil.show("请选择商品~");
                return;
            } else if (coinBalance < headware.getCoin()) {
                ToastUtil.show("金币不足，请先充值~");
                return;
            }
            id = headware.getId();
            name = headware.getName();
        }
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        if (userInfo == null || userInfo.getSet_pay_password() == null
                || !userInfo.getSet_pay_password()) {
            ToastUtil.show("请先设置支付密码");
            PayPwdSetActivity.start(MallListActivity.this, 0);
            return;
        }
        showConfirmDialog(id, name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        if (getIntent() != null) {
            // With no extras, the screen opens in owned mode on tab 0.
            isMall = getIntent().getBooleanExtra("isMall", false);
            curPage = getIntent().getIntExtra("curPage", 0);
        }

        backButton = findViewById(R.id.title_layout_back);
        mineIcon = findViewById(R.id.iv_to_mine);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        coinView = findViewById(R.id.tv_coin);
        titleView = findViewById(R.id.title_layout_title);
        rechargeView = findViewById(R.id.tv_recharge);
        // Returning from recharge triggers onResume, which reloads the wallet and so refreshes
        // coinBalance.
        rechargeView.setOnClickListener(v -> RechargeAc.start(this));
        submitView = findViewById(R.id.tv_submit);
        titleView.setTextAppearance(this, R.style.H5_Black_High_Left);
        // Scoped to this activity, so the live data survives configuration changes and is shared
        // by the three observers.
        viewModel = ViewModelProviders.of(this).get(MallViewModel.class);

        initData();
        initView();

        // 5: 钱包信息, 6: 购买, 7: 续费
        requestAndObserve(5);
        requestAndObserve(6);
        requestAndObserve(7);
    }

    /**
     * 监听接口
     *
     * @param requestCode 请求码
     */
    private void requestAndObserve(int requestCode) {
        // Observes with getLifecycleOwner(), so callbacks only arrive while that owner is active.
        // Each requestCode gets its own Observer, and the switch picks the handling.
        viewModel.getLiveData(requestCode).observe(getLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                switch (requestCode) {
                    case 5:
                        // This cast assumes code 5 always delivers a Wallet.
                        Wallet wallet = (Wallet) o;
                        coinView.setText(wallet.getCoin() + "");
                        coinBalance = wallet.getCoin();
                        break;
                    case 7:
                        ToastUtil.show("续费成功");
                        // Calling onResume directly re-runs loadWallet, so the coin label and
                        // coinBalance reflect the coins just spent.
                        onResume();
                        MallListFragment tmpF = (MallListFragment) fragments[curPage];
                        tmpF.loadData();
                        break;
                    case 6:
                        ToastUtil.show("购买成功");
                        onResume();
                        MallListFragment mallF = (MallListFragment) fragments[curPage];
                        mallF.loadData();
                        // After buying, opens the owned view on the same tab so the new item is
                        // visible; this shop activity stays open beneath it.
                        startWithPage(MallListActivity.this, false, curPage);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first launch, so the balance is
        // refreshed after recharging or paying elsewhere.
        viewModel.loadWallet();
    }

    /**
     * Sets no curPage, so the new screen opens on tab 0.
     */
    public static void start(Activity context, boolean isMall) {
        Intent intent = new Intent(context, MallListActivity.class);
        intent.putExtra("isMall", isMall);
        context.startActivity(intent);
    }

    public static void startWithPage(Activity context, boolean isMall, int curPage) {
        Intent intent = new Intent(context, MallListActivity.class);
        intent.putExtra("isMall", isMall);
        intent.putExtra("curPage", curPage);
        context.startActivity(intent);
    }

    /**
     * The dialog is added under the tag "buy_decorate", and both buttons remove it by that same
     * tag. Confirming sends only the item id and the isMall flag to the view model.
     */
    private void showConfirmDialog(String id, String name) {
        // 购买或续费
        String buyOrRenew = isMall ? "购买" : "续费";
        // For example, in shop mode with name "X" the message reads "确定购买X？" and the confirm
        // button reads "购买".
        BaseDialog buyDialog =
                BaseDialog.create("确定" + buyOrRenew + name + "？", getString(R.string.base_dialog_cancel),
                        isMall ? "购买" : "续费");
        buyDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popFragment(getSupportFragmentManager(), "buy_decorate");
            }
        });
        buyDialog.setConfirmListener(v -> {
            viewModel.buyDecorate2(MallListActivity.this, id, isMall);
            FragmentUtils.popFragment(getSupportFragmentManager(), "buy_decorate");
        });
        FragmentUtils.addFragment(buyDialog, getSupportFragmentManager(), "buy_decorate");
    }

}
