/*
 * Reacts to the entered withdrawal password. It shows a progress dialog tagged "withdraw", asks
 * the activity's walletViewModel to withdraw the product fixed at construction using that
 * password, then dismisses the password fragment. Unlike the exchange callbacks, the dialog is
 * shown before the request is sent.
 */
package com.sysanex.xsjyy.page.me.wallet;

import com.sysanex.xsjyy.data.withdraw.WithdrawProductBean;
import com.sysanex.xsjyy.view.room.PasswordVerificationFrag;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.dialog.ProgressDialog;

class WithdrawPasswordCallback implements PasswordVerificationFrag.PasswordListener {

    final WithdrawActivity activity;
    final WithdrawProductBean bean;
    final PasswordVerificationFrag frag;

    WithdrawPasswordCallback(WithdrawActivity activity, WithdrawProductBean bean
            , PasswordVerificationFrag frag) {
        this.activity = activity;
        this.bean = bean;
        this.frag = frag;
    }

    @Override
    public void onPasswordEntered(String password) {
        FragmentUtils.addFragment(ProgressDialog.newInstance(true, "提现中..."),
                activity.getSupportFragmentManager(), "withdraw");
        activity.walletViewModel.dealWithdraw(bean.getProduct_id(), password);
        FragmentUtils.dismissFragment(frag);
    }
}
