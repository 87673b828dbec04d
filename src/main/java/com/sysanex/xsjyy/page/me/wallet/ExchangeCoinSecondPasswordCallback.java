/*
 * Does the same as the exchange password callback, except that the count comes from the activity's
 * diamondCount. The exchange is sent first, then the "exchange_coin" progress dialog is shown and
 * the password fragment is dismissed.
 */
package com.sysanex.xsjyy.page.me.wallet;

import com.sysanex.xsjyy.view.room.PasswordVerificationFrag;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.dialog.ProgressDialog;

class ExchangeCoinSecondPasswordCallback implements PasswordVerificationFrag.PasswordListener {

    final ExchangeCoinActivity activity;
    final PasswordVerificationFrag frag;

    ExchangeCoinSecondPasswordCallback(ExchangeCoinActivity activity
            , PasswordVerificationFrag frag) {
        this.activity = activity;
        this.frag = frag;
    }

    @Override
    public void onPasswordEntered(String password) {
        activity.viewModel.exchangeCoin2(activity.diamondCount, password
                , activity.isUnion);
        FragmentUtils.addFragment(ProgressDialog.newInstance(true, "兑换金币中..."),
                activity.getSupportFragmentManager(), "exchange_coin");
        FragmentUtils.dismissFragment(frag);
    }
}
