/*
 * Lets the user turn a diamond balance into coins and wealth at ten diamonds per unit. onCreate
 * gets the view model and the "gonghui" flag, then initView wires the input, the buttons and the
 * live-data observers. onResume reloads the wallet for that flag and clears the input. Wallet info
 * sets diamondCount, which the watcher and both exchange paths check. Each path needs a pay
 * password on the cached user: it shows a password fragment with a callback, or else opens the
 * pay-password setup. A success result pops the "exchange_coin" fragment and runs onResume again
 * to refresh.
 */
package com.sysanex.xsjyy.page.me.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.user.Wallet;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.me.paybind.PayPwdSetActivity;
import com.sysanex.xsjyy.view.room.PasswordVerificationFrag;
import com.galbevo.scaffold.page.BaseDialog;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.ToastUtil;

public class ExchangeCoinActivity extends NetworkAwareActivity {

    private TextView titleView, diamondView, allExchangeView, canCoinView, canWealthView, exchangeButton;

    private EditText diamondInput;

    private ImageButton backButton;

    WalletViewModel viewModel;

    /**
     * Balance from the latest wallet info; it stays 0 until the first load arrives, so a click
     * before then gets the below-100 toast.
     */
    int diamondCount;

    /**
     * Amount typed in diamondInput, parsed by inputWatcher; 0 when the field is blank or not a
     * number.
     */
    int exchangeCount;

    private void initView() {
        titleView = findViewById(R.id.title_layout_title);
        titleView.setTextAppearance(this, R.style.H5_White_High_Left);
        backButton = findViewById(R.id.title_layout_back);
        diamondView = findViewById(R.id.tv_my_diamond);
        diamondInput = findViewById(R.id.et_ex_diamond);
        allExchangeView = findViewById(R.id.tv_all_ex);
        canCoinView = findViewById(R.id.tv_can_ex_coin);
        canWealthView = findViewById(R.id.tv_can_ex_wealth);
        exchangeButton = findViewById(R.id.tv_exchange);

        diamondInput.addTextChangedListener(inputWatcher);
        backButton.setOnClickListener(view -> onBackPressed());
        exchangeButton.setOnClickListener(v -> {
            // This checks the balance, not the typed amount; the typed amount is checked through
            // the button's enabled state, which inputWatcher sets.
            if (diamondCount < 100) {
                ToastUtil.show("您的钻石数量不足100，100钻石起兑");
                return;
            }

            UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
            // getSet_pay_password returns a Boolean that may be null, so it is null-checked before
            // unboxing; null or false both count as no password set.
            if (userInfo != null && userInfo.getSet_pay_password() != null && userInfo.getSet_pay_password()) {
                PasswordVerificationFrag frag = PasswordVerificationFrag.newInstance(getString(R.string.pay_pwd), getString(R.string.pay_pwd_hint), 6);
                frag.setListener(new ExchangeCoinPasswordCallback(this, frag));
                FragmentUtils.addFragmentWithAnimation(frag, getSupportFragmentManager(), false);
            } else {
                ToastUtil.show("请先设置支付密码");
                PayPwdSetActivity.start(this, 0);
            }
        });
        allExchangeView.setOnClickListener(v -> {
            // The dialog is added under the tag "exchange_coin_all" and both buttons pop it by
            // that tag, so the tag at the addFragment call must stay the same.
            BaseDialog dialog = BaseDialog.newInstance(getString(R.string.exchange_coin_all_hint), getString(R.string.base_dialog_cancel), getString(R.string.sure));
            dialog.setNegativeClickListener((View.OnClickListener) view -> FragmentUtils.popFragment(getSupportFragmentManager(), "exchange_coin_all"));
            // Repeats the exchange button's checks, but attaches
            // ExchangeCoinSecondPasswordCallback instead of ExchangeCoinPasswordCallback.
            dialog.setPositiveClickListener(view -> {
                FragmentUtils.popFragment(getSupportFragmentManager(), "exchange_coin_all");
                if (diamondCount < 100) {
                    ToastUtil.show("您的钻石数量不足100，100钻石起兑");
                    return;
                }
                UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                if (userInfo != null && userInfo.getSet_pay_password() != null && userInfo.getSet_pay_password()) {
                    PasswordVerificationFrag frag = PasswordVerificationFrag.newInstance(getString(R.string.pay_pwd), getString(R.string.pay_pwd_hint), 6);
                    frag.setListener(new ExchangeCoinSecondPasswordCallback(this, frag));
                    FragmentUtils.addFragmentWithAnimation(frag, getSupportFragmentManager(), false);
                } else {
                    ToastUtil.show("请先设置支付密码");
                    PayPwdSetActivity.start(this, 0);
                }
            });
            FragmentUtils.addFragment(dialog, getSupportFragmentManager(), "exchange_coin_all");
        });
        // Registered once, from onCreate; type 1 carries wallet info and type 2 an exchange
        // result, as handled in observeResult.
        observeResult(1);
        observeResult(2);

        // Any message is shown and the "exchange_coin" fragment is popped, just as on success but
        // with no wallet reload.
        viewModel.getMessageLiveData().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ToastUtil.show(s);
                FragmentUtils.popFragment(getSupportFragmentManager(), "exchange_coin");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_coin);
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0);
        // Must run before initView, which subscribes to this view model's live data.
        viewModel = ViewModelProviders.of(this).get(WalletViewModel.class);
        // Read before initView and used by every onResume to choose which wallet to load.
        isUnion = getIntent().getBooleanExtra("gonghui", false);
        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns, for example after PayPwdSetActivity. setText("")
        // fires inputWatcher, which parses nothing to 0 and disables the button, so no stale
        // amount can be submitted.
        viewModel.loadWalletInfo(isUnion);
        diamondInput.setText("");
        canCoinView.setText("0");
        canWealthView.setText("+0");

    }

    boolean isUnion;

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, ExchangeCoinActivity.class);
        intent.putExtra("gonghui", false);
        ctx.startActivity(intent);
    }

    public static void startUnion(Context ctx) {
        Intent intent = new Intent(ctx, ExchangeCoinActivity.class);
        intent.putExtra("gonghui", true);
        ctx.startActivity(intent);
    }

    // type 1: wallet info, type 2: exchange result
    private void observeResult(final int type) {
        viewModel.getLiveData(type).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object objects) {
                switch (type) {
                    case 2:
                        ToastUtil.show("兑换成功");
                        FragmentUtils.popFragment(getSupportFragmentManager(), "exchange_coin");
                        // Calling onResume directly reloads the wallet and clears the input, so
                        // the shown balance follows the exchange.
                        onResume();
                        break;
                    case 1:
                        Wallet wallet = (Wallet) objects;
                        diamondView.setText(wallet.getDiamond() + "");
                        diamondCount = wallet.getDiamond();
                        break;
                }
            }
        });
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads diamondInput rather than s; both hold the same text.
            String s2 = diamondInput.getText().toString().trim();

            try {
                // For example "250" gives 250, and the previews show +25 and 25; integer division
                // drops any remainder.
                exchangeCount = Integer.parseInt(s2);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                exchangeCount = 0;
            }
            canWealthView.setText("+" + exchangeCount / 10);
            canCoinView.setText(String.valueOf(exchangeCount / 10));

            // The button is enabled only when 100 ≤ exchangeCount ≤ diamondCount and the amount is
            // a multiple of 10. With a balance of 300: 250 is enabled, 255 is not a multiple of
            // 10, 90 is below 100, and 310 is over the balance.
            if (exchangeCount > diamondCount)
                exchangeButton.setEnabled(false);
            else if (exchangeCount < 100 || exchangeCount % 10 != 0)
                exchangeButton.setEnabled(false);
            else
                exchangeButton.setEnabled(true);
        }
    };
}
