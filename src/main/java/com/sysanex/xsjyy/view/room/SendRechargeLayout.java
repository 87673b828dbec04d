/*
 * Composite panel that inflates send_recharge_layout and forwards each call to one or both of its
 * child views: the count chooser and the recharge view. Apart from a light-mode flag, coin
 * balance, backpack mode, theme and the send callback are all handled by the children.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hapin.xiaoshijie.R;

public class SendRechargeLayout extends RelativeLayout {

    private SendChooseCountLayout chooseCountLayout;
    private RechargeLayout rechargeLayout;
    private boolean lightMode;

    public SendRechargeLayout(Context context) {
        super(context);
        initViews();
    }

    public SendRechargeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SendRechargeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View root = View.inflate(getContext(), R.layout.send_recharge_layout, this);
        chooseCountLayout = root.findViewById(R.id.send_recharge_choose_count);
        rechargeLayout = root.findViewById(R.id.send_recharge_recharge_layout);
    }

    public int getRemainingCoin() {
        return rechargeLayout.getRemaining();
    }

    /**
     * Switching between backpack and normal mode also resets the chosen send count, so a count
     * picked in one mode is not carried into the other.
     */
    public void setBackpack(boolean backpack) {
        rechargeLayout.setBackpack(backpack);
        chooseCountLayout.resetCount();
    }

    /**
     * The flag is kept here and the same value is applied to both children.
     */
    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
        chooseCountLayout.setLightMode(this.lightMode);
        rechargeLayout.setLightMode(this.lightMode);
    }

    /**
     * Only the count chooser receives the send listener; the recharge view is given none.
     */
    public void setSendClickListener(SendChooseCountLayout.SendClickListener sendClickListener) {
        chooseCountLayout.setSendClickListener(sendClickListener);
    }

}
