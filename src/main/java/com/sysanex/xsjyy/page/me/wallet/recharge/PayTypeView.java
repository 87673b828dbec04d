/*
 * Shows a single-selection chip group of payment channels. Each time the view is attached, it
 * fetches the channel list, keeps the entries for android, adds one chip per kept channel and
 * appends a fixed chip, then checks the first chip. Each chip's tag holds a pay-type string, which
 * getCheckedPayType returns. The checked chip is made non-clickable, so the user can switch to
 * another chip but cannot tap the current one to clear the selection.
 */
package com.sysanex.xsjyy.page.me.wallet.recharge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.recharge.PaymentChannel;
import com.sysanex.xsjyy.data.recharge.RechargeRepository;

import java.util.ArrayList;
import java.util.List;

public class PayTypeView extends ChipGroup {

    public PayTypeView(Context context) {
        super(context);
        initView();
    }

    public PayTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Compares each child with the checked id, so exactly the checked chip loses clickability and
     * all others regain it. It runs after every change of selection and once after the chips are
     * first built.
     */
    private void updateChipClickable() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getId() == getCheckedChipId()) {
                view.setClickable(false);
            } else {
                view.setClickable(true);
            }
        }
    }

    public PayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Returns the checked chip's tag: either a channel code set in addChannelChip or the fixed
     * chip's resource tag. It returns null when nothing is checked, for example before the channel
     * request has succeeded or after it failed.
     */
    public String getCheckedPayType() {
        int chipId = getCheckedChipId();
        if (chipId == View.NO_ID) {
            return null;
        }
        Chip chip = findViewById(chipId);
        return (String) chip.getTag();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The request is made on every attach. When it fails, no chips are added and nothing is
        // checked.
        RechargeRepository.getInstance().getPaymentChannnel(new ListCallback<PaymentChannel>() {
            @Override
            public void onSuccess(List<PaymentChannel> t) {
                if (t != null && t.size() > 0) {
                    List<PaymentChannel> tempList = new ArrayList<>();
                    for (PaymentChannel p : t) {
                        if (!"android".equals(p.getPlatform())) {
                            continue;
                        }
                        // A match clears everything kept so far and stops the loop. For example,
                        // android entries [alipay, alipay_h5, wechat] leave only alipay_h5.
                        if ("alipay_h5".equals(p.getChannel())) {
                            // 支付宝H5优先
                            tempList.clear();
                            tempList.add(p);
                            break;
                        } else {
                            tempList.add(p);
                        }
                    }
                    for (PaymentChannel paymentChannel : tempList) {
                        addChannelChip(paymentChannel);
                    }
                }

                // The fixed chip is added on every successful response, even an empty or null
                // list. That guarantees getChildAt(0) exists on the next line.
                addWechatChip();
                // The first child is the first channel chip, or the fixed chip when no channel
                // chip was added, for example when only wechat and apple came back.
                check(getChildAt(0).getId());
                updateChipClickable();
            }

            @Override
            public void onFailed(int i, String msg) {

            }
        });
    }

    private void initView() {
        setSingleSelection(true);
        setOnCheckedChangeListener(new Listener());
    }

    private class Listener implements ChipGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(ChipGroup group, int checkedId) {
            updateChipClickable();
        }
    }

    private void addWechatChip() {
        Chip wxChip = new Chip(getContext());
        wxChip.setCheckable(true);

        wxChip.setChipIconVisible(true);
        wxChip.setText(R.string.recharge_type_gongzhonghao_name);
        // RechargeAc compares against this same string resource to decide between jumping to
        // WeChat and creating an order.
        wxChip.setTag(getContext().getString(R.string.recharge_type_gongzhonghao_tag));

        addView(wxChip);
    }

    private void addChannelChip(PaymentChannel paymentChannel) {
        // Channels named wechat or apple get no chip at all, so they can never be returned by
        // getCheckedPayType.
        if (!"wechat".equals(paymentChannel.getChannel()) && !"apple".equals(paymentChannel.getChannel())) { // 做一层过滤
            Chip chip = new Chip(getContext());
            chip.setCheckable(true);

            chip.setChipIconVisible(true);
            chip.setText(paymentChannel.getName());
            chip.setTag(paymentChannel.getChannel());

            addView(chip);
        }
    }
}
