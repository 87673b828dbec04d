/*
 * Validates the old, new and confirmed pay passwords entered on the change screen and submits them
 * through PasswordRepository. A success posts a confirmation, marks the cached user as having a
 * pay password and fires finishEvent. The edit activity observes that event to close itself.
 */
package com.sysanex.xsjyy.page.me.paybind;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.password.PasswordRepository;
import com.sysanex.xsjyy.page.MessageViewModel;
import com.sysanex.xsjyy.util.InputValidator;

import java.util.List;

public class ChangePayPwdViewModel extends MessageViewModel {
    public final ObservableField<String> oldPwd = new ObservableField<>();
    public final ObservableField<String> newPwd = new ObservableField<>();
    public final ObservableField<String> confirmPwd = new ObservableField<>();
    private ResultLiveData<Void> finishEvent = new ResultLiveData<>();

    public ChangePayPwdViewModel(@NonNull Application application) {
        super(application);
    }


    public ResultLiveData<Void> getFinishEvent() {
        return finishEvent;
    }

    public void changePayPassword2() {
        String oldPwd = this.oldPwd.get();
        String newPwd = this.newPwd.get();
        String confirmPwd = this.confirmPwd.get();

        // Validation stops at the first failure, in this order: old password valid, new password
        // valid, new differs from old, confirmation valid, confirmation equals new. For example,
        // valid but identical old and new passwords give the same-password message before the
        // confirmation is checked.
        if (oldPwd == null || !InputValidator.isValidPassword(oldPwd)) {
            postMessage(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }
        if (newPwd == null || !InputValidator.isValidPassword(newPwd)) {
            postMessage(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }

        if (TextUtils.equals(newPwd, oldPwd)) {
            postMessage(getApplication().getString(R.string.security_modify_password_same));
            return;
        }

        if (confirmPwd == null || !InputValidator.isValidPassword(confirmPwd)) {
            postMessage(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }

        // TextUtils.equals is null-safe, though both values are already known to be non-null at
        // this point.
        if (!TextUtils.equals(confirmPwd, newPwd)) {
            postMessage(getApplication().getString(R.string.pay_confirm_new_pay_invalid));
            return;
        }
        PasswordRepository.getInstance().changePayPassword(oldPwd, newPwd, new ListCallback<Void>() {


            @Override
            public void onSuccess(List<Void> data) {
                postMessage(getApplication().getString(R.string.set_suc));
                markPayPasswordSet();
                finishEvent.call();
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });

    }

    /**
     * Sets the pay-password flag on the cached user after a successful change. It does nothing if
     * no user is cached.
     */
    private void markPayPasswordSet() {
        UserInfo info = UserInfoCache.getInstance().getUserInfo();
        if (info != null) {
            info.setSet_pay_password(true);
        }
    }
}
