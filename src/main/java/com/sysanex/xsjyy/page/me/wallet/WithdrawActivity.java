/*
 * Lets the user withdraw diamonds by picking an amount from WithdrawProductList and confirming
 * with the payment password. onResume shows the Alipay binding panel only while the cached user
 * has no binding, and reloads both the wallet and the product list. Those results arrive on
 * WalletViewModel streams 1 and 3, and a finished withdrawal arrives on stream 4. Before showing
 * PasswordVerificationFrag with a WithdrawPasswordCallback, the withdraw button checks in order
 * that a product is chosen, that diamondBalance covers it, and that a pay password is set. Both a
 * success and any view model message pop the fragment tagged "withdraw".
 */
package com.sysanex.xsjyy.page.me.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.user.Wallet;
import com.sysanex.xsjyy.data.withdraw.WithdrawProductBean;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.common.RealnameAc;
import com.sysanex.xsjyy.page.me.paybind.BindAlipayActivity;
import com.sysanex.xsjyy.page.me.paybind.PayPwdSetActivity;
import com.sysanex.xsjyy.view.room.PasswordVerificationFrag;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.SettingItemView;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

public class WithdrawActivity extends NetworkAwareActivity {
    private TitleLayout titleLayout;
    private TextView diamondText;
    private TextView withdrawButton;
    private LinearLayout bindAlipayPanel;
    private WithdrawProductList withdrawProductList;
    private SettingItemView withdrawBillRecordItem;

    WalletViewModel walletViewModel;
    /**
     * Last diamond count received on stream 1. It is 0 until the first wallet load arrives, so
     * before then every product with a positive diamond price is refused as insufficient.
     */
    private int diamondBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        StatusBarUtil.setColor(this, 0xFFFFFFFF);

        walletViewModel = ViewModelProviders.of(this).get(WalletViewModel.class);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        // Null user info counts as unbound, so the panel stays visible.
        int visibility = (userInfo != null && userInfo.isBind_alipay()) ? View.GONE : View.VISIBLE;
        bindAlipayPanel.setVisibility(visibility);
        walletViewModel.reloadWallet();
        walletViewModel.loadProductList();
    }

    private void initView() {
        titleLayout = findViewById(R.id.title_layout);
        diamondText = findViewById(R.id.tv_my_diamond);
        withdrawProductList = findViewById(R.id.withdraw_money_list);
        withdrawButton = findViewById(R.id.tv_withdraw);
        bindAlipayPanel = findViewById(R.id.bind_alipay_panel);
        withdrawBillRecordItem = findViewById(R.id.withdraw_bill_record);
        withdrawBillRecordItem.setOnClickListener(view -> MyBillListActivity.start(WithdrawActivity.this, 3));

        titleLayout.setCaption("提现");
        withdrawButton.setOnClickListener(view -> {
            WithdrawProductBean bean = withdrawProductList.getChosen();
            if (bean == null) {
                return;
            }

            int diamond = bean.getDiamond();
            // For example, a balance of 800 against a 1000-diamond product shows the
            // insufficient-diamond toast. Equal amounts pass.
            if ((diamondBalance >= diamond)) {
                UserInfo user = UserInfoCache.getInstance().getUserInfo();
                // The Boolean is checked for null before unboxing, so a missing flag counts as no
                // password and sends the user to PayPwdSetActivity.
                if (user != null && user.getSet_pay_password() != null && user.getSet_pay_password()) {
                    PasswordVerificationFrag frag = PasswordVerificationFrag.newInstance(getString(R.string.pay_pwd), getString(R.string.pay_pwd_hint), 6);
                    frag.setListener(new WithdrawPasswordCallback(WithdrawActivity.this, bean, frag));
                    FragmentUtils.addFragmentWithAnimation(frag, getSupportFragmentManager(), false);
                } else {
                    ToastUtil.show("请先设置支付密码");
                    PayPwdSetActivity.start(WithdrawActivity.this, 0);
                }
            } else {
                ToastUtil.show("钻石不足");
            }
        });

        titleLayout.setBackClickListener(view -> onBackPressed());
        bindAlipayPanel.setOnClickListener(view -> {
            UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
            // Alipay binding requires real-name authentication first; without it, the real-name
            // screen opens instead.
            if (userInfo != null && userInfo.isRead_name_auth()) {
                BindAlipayActivity.start(WithdrawActivity.this);
            } else {
                RealnameAc.start(WithdrawActivity.this);
            }
        });

        // Only streams 1, 3 and 4 are observed, matching the cases handled in observeData.
        observeData(1);
        observeData(3);
        observeData(4);

        // Any message also pops the withdraw fragment, so the password entry closes whatever the
        // outcome.
        walletViewModel.getMessageLiveData().observe(getSelf(), new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                ToastUtil.show(msg);
                FragmentUtils.popFragment(getSupportFragmentManager(), "withdraw");
            }
        });
    }

    public static void startWithdraw(Context context) {
        context.startActivity(new Intent(context, WithdrawActivity.class));
    }

    private void observeData(int dataType) {
        walletViewModel.getLiveData(dataType)
                .observe(getSelf(), new Observer<Object>() {
                    @Override
                    public void onChanged(Object data) {
                        switch (dataType) {
                            case 1: //钱包信息
                                Wallet wallet = (Wallet) data;
                                diamondText.setText(wallet.getDiamond() + "");
                                // Kept in step with the shown text, so the withdraw button's
                                // balance check uses the same value the user sees.
                                diamondBalance = wallet.getDiamond();
                                break;
                            case 3: //提现档位列表
                                // Unchecked cast. The list goes to WithdrawProductList, whose
                                // chosen item the withdraw button reads.
                                List<WithdrawProductBean> productList = (List<WithdrawProductBean>) data;
                                withdrawProductList.updateData(productList);
                                break;
                            case 4: //提现结果
                                ToastUtil.show("提现成功");
                                FragmentUtils.popFragment(getSupportFragmentManager(), "withdraw");
                                // Reloading sends a fresh stream 1 value, which updates both the
                                // text and diamondBalance after the withdrawal.
                                walletViewModel.reloadWallet();
                                break;
                        }
                    }
                });

    }
}
