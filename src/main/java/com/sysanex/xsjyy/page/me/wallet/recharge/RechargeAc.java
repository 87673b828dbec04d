/*
 * Runs the recharge screen for the user's own coin wallet. It shows the balance and the products
 * and lets the user pick an amount and a pay type from PayTypeView. The fixed gongzhonghao pay
 * type copies a name to the clipboard and opens WeChat. Any other pay type runs a chain through
 * RechargeViewModel slots: createOrder2 puts an order id on slot 1, then requestPayInfo puts a
 * payment payload on slot 2, then Alipay or the browser pays, then checkOrderStatus puts the
 * status on slot 3, and a success toast closes the screen. The orderId and payType fields carry
 * state from the click into these later callbacks.
 */
package com.sysanex.xsjyy.page.me.wallet.recharge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.component.pay.AlipayCallback;
import com.sysanex.xsjyy.component.pay.AlipayHelper;
import com.sysanex.xsjyy.data.product.RechargeMoney;
import com.sysanex.xsjyy.data.recharge.CommonStatusBean;
import com.sysanex.xsjyy.data.recharge.OrderIdBean;
import com.sysanex.xsjyy.data.user.Wallet;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.main.ProgressDispatcher;
import com.sysanex.xsjyy.page.me.wallet.ExchangeCoinActivity;
import com.sysanex.xsjyy.page.me.wallet.MyBillListActivity;
import com.sysanex.xsjyy.view.recharge.RechargeMoneyList;
import com.sysanex.xsjyy.wxapi.WxApiManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.SettingItemView;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

public class RechargeAc extends NetworkAwareActivity {

    private Toolbar toolbar;
    private RechargeMoneyList moneyList;
    private PayTypeView payTypeView;
    private RechargeViewModel viewModel;
    private MaterialButton rechargeButton;
    private TextView coinText;
    private SettingItemView billRecordItem;
    private SettingItemView diamondToGoldItem;

    /**
     * Set from the order id delivered on slot 1, and passed to every status query. Before any
     * order exists, a query would be sent with the empty string.
     */
    private String orderId = "";
    /**
     * Captured when the button is clicked. The slot 1 and slot 2 callbacks read it later to pick
     * the payment request and the payment path, so they follow the type chosen at the latest
     * click.
     */
    private String payType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_ac);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);

        coinText = findViewById(R.id.recharge_money);
        rechargeButton = findViewById(R.id.recharge_now);
        billRecordItem = findViewById(R.id.recharge_bill_record);
        billRecordItem.setOnClickListener(v -> MyBillListActivity.start(this));
        diamondToGoldItem = findViewById(R.id.recharge_diamond_to_gold);
        diamondToGoldItem.setOnClickListener(v -> ExchangeCoinActivity.start(this));
        toolbar = findViewById(R.id.recharge_back);
        moneyList = findViewById(R.id.recharge_money_list);
        payTypeView = findViewById(R.id.recharge_pay_way);

        toolbar.setNavigationOnClickListener(v -> finish());
        rechargeButton.setOnClickListener(v -> {
            RechargeMoney chosen = moneyList.getChosen();
            payType = payTypeView.getCheckedPayType();
            // Both a missing amount and a missing pay type show the same recharge_closed toast. A
            // missing pay type happens, for example, when the channel list failed to load.
            if (chosen == null || payType == null) {
                ToastUtil.show(R.string.recharge_closed);
                return;
            }
            // This matches the fixed chip's tag in PayTypeView, and that type never creates an
            // order.
            if (StringUtils.equals(payType, getString(R.string.recharge_type_gongzhonghao_tag))) {
                jumpToWechat();
            } else {
                viewModel.createOrder2(chosen.getProduct_id(), payType);
            }
        });

        // Created after the click handler is set but before any click can run. It must come before
        // loadData, which subscribes to its slots.
        viewModel = ViewModelProviders.of(this).get(RechargeViewModel.class);
        loadData(0);
        loadData(1);
        loadData(2);
        loadData(3);
        loadData(4);

        // These are the non-Gonghui variants, which load from UserRepository and the user product
        // endpoint.
        viewModel.loadUserWalletInfo();
        viewModel.loadUserProducts();
        viewModel.getMessageLiveData().observe(getLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ToastUtil.show(s);
            }
        });

        // The listener is stored on the shared WxApiManager instance and replaces any earlier one.
        // onDestroy clears it, so the manager stops holding this activity.
        WxApiManager.getInstance().setRespListener(new WxApiManager.WxRespListener() {
            @Override
            public void onResp(BaseResp resp) {
                // 5: WeChat pay response
                if (resp.getType() == 5) {
                    // Error code 0 starts the order-status query. finish() below runs after every
                    // pay response, including this success path.
                    switch (resp.errCode) {
                        case 0:
                            checkOrderStatus();
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            ToastUtil.show("取消支付");
                            break;
                        default:
                            ToastUtil.show("支付失败");
                            break;
                    }
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WxApiManager.getInstance().setRespListener(null);
    }

    /**
     * Copies the gongzhonghao name to the clipboard, then opens WeChat's launcher activity by its
     * explicit component. If WeChat is not installed, ActivityNotFoundException is caught and a
     * no_wx toast is shown.
     */
    private void jumpToWechat() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(getString(R.string.recharge_gongzhonghao_name));
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(R.string.no_wx);
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RechargeAc.class));
    }

    /**
     * Subscribes to one view-model slot and casts the payload by slot: 0 is the product list, 1 an
     * OrderIdBean, 2 the payment string, 3 a CommonStatusBean and 4 a Wallet.
     */
    private void loadData(final int type) {
        viewModel.getLiveData(type).observe(getLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                switch (type) {
                    case 0:
                        List<RechargeMoney> moneies = (List<RechargeMoney>) o;
                        moneyList.updateData(moneies);
                        break;
                    case 1:
                        OrderIdBean orderIdBean = (OrderIdBean) o;
                        orderId = orderIdBean.getOrder_id_sign();
                        // Chains straight into the payment-info request, using the pay type
                        // captured at the click and the id just stored.
                        viewModel.requestPayInfo(payType, orderIdBean.getOrder_id_sign());
                        break;
                    case 2:
                        String urlOrData = (String) o;
                        // For wechat nothing happens here. RechargeViewModel only writes slot 2
                        // for alipay and alipay_h5.
                        if (payType != null) {
                            switch (payType) {
                                case "alipay":
                                    // For alipay, the payload is the order string from
                                    // getPayProtocol. It is handed to AlipayHelper, and only the
                                    // success callback queries the order status.
                                    AlipayHelper.with(RechargeAc.this).pay(urlOrData, new AlipayCallback() {
                                        @Override
                                        public void onSuccess() {
                                            checkOrderStatus();
                                        }

                                        @Override
                                        public void onFailed() {
                                            ToastUtil.show("支付失败");
                                        }
                                    });
                                    break;
                                case "wechat":
                                    break;
                                case "alipay_h5":
                                    // For alipay_h5, the payload is the URL built by the
                                    // repository and opened with an ACTION_VIEW intent. No status
                                    // query follows on this path.
                                    Uri uri = Uri.parse(urlOrData);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                    break;
                            }
                        }

                        break;
                    case 3:
                        CommonStatusBean bean = (CommonStatusBean) o;
                        ToastUtil.show("支付成功");
                        // Clears the shared progress before the screen closes.
                        ProgressDispatcher.getInstance().clearProgress();
                        finish();
                        break;
                    case 4:
                        Wallet wallet = (Wallet) o;
                        coinText.setText(wallet.getCoin() + "");
                        break;
                }
            }
        });
    }

    /**
     * Queries with the order id stored from slot 1, which is still "" if no order was created.
     */
    private void checkOrderStatus() {
        viewModel.queryOrderStatus(orderId);
    }
}
