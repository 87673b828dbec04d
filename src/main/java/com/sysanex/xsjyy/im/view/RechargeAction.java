package com.sysanex.xsjyy.im.view;

import com.hapin.xiaoshijie.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.sysanex.xsjyy.page.me.wallet.recharge.GonghuiRechargeAc;

/**
 * Input action a guild user has in a one-to-one chat: recharge coins for the chat partner, whose
 * display number is filled in once the partner's info is loaded.
 */
public class RechargeAction extends BaseAction {

    private String number;

    public RechargeAction() {
        super(R.drawable.default_gift, R.string.recharge);
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public void onClick() {
        GonghuiRechargeAc.startWithNumber(getActivity(), number);
    }
}
