/*
 * Reacts to the entered password for a coin exchange. It starts exchangeCoin2 on the activity's
 * view model with the activity's exchangeCount and isUnion, shows a progress dialog tagged
 * "exchange_coin", then dismisses the password fragment. The count is read when the password
 * arrives, not when this callback is created.
 */
package com.sysanex.xsjyy.page.me.wallet;

import com.sysanex.xsjyy.view.room.PasswordVerificationFrag;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.dialog.ProgressDialog;

class ExchangeCoinPasswordCallback implements PasswordVerificationFrag.PasswordListener {

    final ExchangeCoinActivity activity;
    final PasswordVerificationFrag frag;

    ExchangeCoinPasswordCallback(ExchangeCoinActivity activity
            , PasswordVerificationFrag frag) {
        this.activity = activity;
        this.frag = frag;
    }

    @Override
    public void onPasswordEntered(String password) {
        activity.viewModel.exchangeCoin2(activity.exchangeCount, password
                , activity.isUnion);
        FragmentUtils.addFragment(ProgressDialog.newInstance(true, "兑换金币中..."),
                activity.getSupportFragmentManager(), "exchange_coin");
        FragmentUtils.dismissFragment(frag);
    }
}
