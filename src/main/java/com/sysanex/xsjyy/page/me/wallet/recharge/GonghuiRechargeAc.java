/*
 * Runs the screen that recharges a typed or passed-in account from the Gonghui wallet. It shows
 * the wallet's coin balance and the Gonghui product list. On a click it checks the account and the
 * balance, then asks RechargeViewModel to recharge the chosen product to that account. Results
 * come back through the view model's numbered live-data slots: slot 0 carries the product list,
 * slot 4 the wallet and slot 5 the success signal, which shows a toast and closes the screen.
 */
package com.sysanex.xsjyy.page.me.wallet.recharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.product.RechargeMoney;
import com.sysanex.xsjyy.data.user.Wallet;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.me.wallet.ExchangeCoinActivity;
import com.sysanex.xsjyy.page.me.wallet.MyBillListActivity;
import com.sysanex.xsjyy.view.recharge.RechargeMoneyList;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.SettingItemView;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

public class GonghuiRechargeAc extends NetworkAwareActivity {

    private Toolbar toolbar;
    private RechargeMoneyList moneyList;
    private RechargeViewModel viewModel;
    private MaterialButton rechargeButton;
    private TextView coinText;
    private SettingItemView billRecordItem;
    private SettingItemView diamondToGoldItem;
    private TextView accountText;

    /**
     * Balance from the last wallet delivered on slot 4. It stays null until the wallet loads, and
     * while it is null the click handler refuses every recharge.
     */
    private Integer coin;
    private String number;

    public static void start(Activity activity) {
        startWithNumber(activity, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gonghui_recharge_ac);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);
        // This is null when the screen was opened through start(), so the account field starts
        // blank.
        number = getIntent().getStringExtra("number");

        coinText = findViewById(R.id.gonghui_recharge_money);
        rechargeButton = findViewById(R.id.gonghui_recharge_now);
        billRecordItem = findViewById(R.id.gonghui_recharge_bill_record);
        billRecordItem.setOnClickListener(v -> MyBillListActivity.startUnion(this));
        diamondToGoldItem = findViewById(R.id.gonghui_recharge_diamond_to_gold);
        diamondToGoldItem.setOnClickListener(v -> ExchangeCoinActivity.startUnion(this));
        toolbar = findViewById(R.id.gonghui_recharge_back);
        moneyList = findViewById(R.id.gonghui_recharge_money_list);
        accountText = findViewById(R.id.gonghui_recharge_account);
        accountText.setText(StringUtils.nullToEmpty(number));

        toolbar.setNavigationOnClickListener(v -> finish());
        rechargeButton.setOnClickListener(v -> {
            // The account is read back from the text view, not from the number field, so the
            // recharge always targets what the screen shows.
            String account = accountText.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show(R.string.gonghui_rechange_account_hint);
                return;
            }
            RechargeMoney chosen = moneyList.getChosen();
            // A recharge goes ahead only when the balance covers the chosen product's cost. For
            // example, a balance of 50 and a product costing 80 gives the not-enough toast and
            // sends no request.
            if (coin == null || chosen.getCoin() > coin) {
                ToastUtil.show(R.string.gift_coin_not_enough);
                return;
            }
            viewModel.rechargeProduct2(chosen.getProduct_id(), account);
        });


        // The view model must exist before loadData runs, because loadData subscribes to
        // viewModel.getLiveData. The observers for slots 0, 4 and 5 are attached before the loads
        // below are started.
        viewModel = ViewModelProviders.of(this).get(RechargeViewModel.class);
        loadData(0);
        loadData(4);
        loadData(5);

        // Passing true makes both the wallet request and the product request go to
        // GonghuiRepository instead of the user endpoints.
        viewModel.loadWalletInfo(true);
        viewModel.loadProducts(true);
        viewModel.getMessageLiveData().observe(getLifecycleOwner(), s -> ToastUtil.show(s));
    }

    /**
     * The "number" extra is added only for a non-null number, and onCreate reads it back as null
     * when it is absent.
     */
    public static void startWithNumber(Activity activity, @Nullable String number) {
        Intent i = new Intent(activity, GonghuiRechargeAc.class);
        if (number != null) {
            i.putExtra("number", number);
        }
        activity.startActivity(i);
    }

    /**
     * Subscribes to one view-model slot and casts the untyped payload by slot number. The numbers
     * must match what RechargeViewModel writes: 0 is a List of RechargeMoney, 4 is a Wallet and 5
     * is the recharge-success signal. Any other type is observed but ignored.
     */
    private void loadData(int type) {
        viewModel.getLiveData(type).observe(getLifecycleOwner(), data -> {
            switch (type) {
                case 0:
                    List<RechargeMoney> moneies = (List<RechargeMoney>) data;
                    moneyList.updateData(moneies);
                    break;
                case 4:
                    Wallet wallet = (Wallet) data;
                    coin = wallet.getCoin();
                    coinText.setText(coin + "");
                    break;
                case 5:
                    ToastUtil.show(R.string.recharge_suc);
                    finish();
                    break;
            }
        });
    }

}
