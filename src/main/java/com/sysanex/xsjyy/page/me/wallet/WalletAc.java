/*
 * Shows the coin and diamond balances of either the personal wallet or the guild wallet, chosen by
 * the boolean "gonghui" extra that the two start methods set. onCreate reads that flag before
 * initView, because initView picks the caption and the button and description texts from it once.
 * The click listeners read the flag again on each tap to choose between the personal and guild
 * screens. The balances come from WalletViewModel: onResume requests them for the current mode
 * each time the screen resumes, and the type 1 observer writes coin and diamond into the two text
 * views.
 */
package com.sysanex.xsjyy.page.me.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.user.Wallet;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.me.wallet.recharge.GonghuiRechargeAc;
import com.sysanex.xsjyy.page.me.wallet.recharge.RechargeAc;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;

public class WalletAc extends NetworkAwareActivity {
    private TitleLayout titleLayout;
    private TextView rechargeButton, rechargeDetailButton;
    private TextView coinText, diamondText;
    private TextView exchangeButton, withdrawButton;
    private TextView diamondDesText, coinDesText;

    private WalletViewModel walletViewModel;

    private boolean isGonghui;

    /**
     * Both factories start from a Fragment and differ only in the flag. An intent without the
     * extra opens the personal wallet, since onCreate defaults it to false.
     */
    public static void startMyWallet(Fragment fm) {
        Intent intent = new Intent(fm.getContext(), WalletAc.class);
        intent.putExtra("gonghui", false);
        fm.startActivity(intent);
    }

    public static void startGonghuiWallet(Fragment fm) {
        Intent intent = new Intent(fm.getContext(), WalletAc.class);
        intent.putExtra("gonghui", true);
        fm.startActivity(intent);
    }

    private void initView() {
        titleLayout = findViewById(R.id.titlelayout);
        rechargeButton = findViewById(R.id.tv_recharge);
        rechargeDetailButton = findViewById(R.id.tv_recharge_detail);
        coinText = findViewById(R.id.tv_coin);
        diamondText = findViewById(R.id.tv_diamond);
        exchangeButton = findViewById(R.id.tv_exchange);
        withdrawButton = findViewById(R.id.tv_withdraw);
        diamondDesText = findViewById(R.id.wallet_diamond_des);
        coinDesText = findViewById(R.id.wallet_coin_des);

        titleLayout.setBackClickListener(view -> finish());
        rechargeButton.setOnClickListener(view -> {
            if (isGonghui) {
                GonghuiRechargeAc.start(getSelf());
            } else {
                RechargeAc.start(getSelf());
            }
        });

        rechargeDetailButton.setOnClickListener(view -> {
            if (isGonghui) {
                MyBillListActivity.startUnion(this);
            } else {
                MyBillListActivity.start(this);
            }
        });

        exchangeButton.setOnClickListener(view -> {
            if (isGonghui) {
                ExchangeCoinActivity.startUnion(this);
            } else {
                ExchangeCoinActivity.start(this);
            }
        });

        // In guild mode this button is relabelled as a detail entry and opens the guild bill list,
        // the same target as the detail button. Otherwise it opens withdrawal.
        withdrawButton.setOnClickListener(view -> {
            if (isGonghui) {
                MyBillListActivity.startUnion(this);
            } else {
                WithdrawActivity.startWithdraw(this);
            }

        });

        // Registered once during creation; every later load requested from onResume is delivered
        // to this same observer.
        observeWallet(1);

        if (isGonghui) {
            titleLayout.setCaption(getString(R.string.set_gonghui_wallet));
            withdrawButton.setText(R.string.wallet_detail);
            coinDesText.setText(R.string.wallet_coin_gonghui);
            diamondDesText.setText(R.string.wallet_diamond_gonghui);
        } else {
            titleLayout.setCaption(getString(R.string.set_my_wallet));
            withdrawButton.setText(R.string.wallet_withdraw);
            coinDesText.setText(R.string.wallet_coin_me);
            diamondDesText.setText(R.string.wallet_diamond_me);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));

        walletViewModel = ViewModelProviders.of(this).get(WalletViewModel.class);
        isGonghui = getIntent().getBooleanExtra("gonghui", false);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows fresh balances after returning from the recharge,
        // exchange or withdrawal screens.
        walletViewModel.loadWalletInfo(isGonghui);

    }

    private void observeWallet(int type) {
        walletViewModel.getLiveData(type)
                .observe(getSelf(), data -> {
                    // type 1: wallet balance
                    if (type == 1) {
                        Wallet wallet = (Wallet) data;
                        // Appending an empty string passes a CharSequence, so setText never reads
                        // the number as a string resource id.
                        coinText.setText(wallet.getCoin() + "");
                        diamondText.setText(wallet.getDiamond() + "");
                    }

                });
    }
}
