/*
 * Updates the activity's birthday label and its in-memory user info with the new date, but only
 * after the server accepts the change. A failed save changes nothing.
 */
package com.sysanex.xsjyy.page.me;

import com.sysanex.xsjyy.data.callback.ObjectCallback;

class BirthdayCallback implements ObjectCallback {
    final SelfInfoEditActivity activity;
    final String birth;

    BirthdayCallback(SelfInfoEditActivity activity, String birth) {
        this.activity = activity;
        this.birth = birth;
    }

    @Override
    public void onSuccess(Object res) {
        activity.birthdayView.setText(birth);
        activity.userInfo.setBirth(birth);
    }

    @Override
    public void onFailed(int code, String msg) {

    }
}
