/*
 * Backs the pay-password screen in both its modes. It requests an SMS code for the entered phone,
 * and it either sets a new pay password with a confirmation or resets it without one; both
 * requests are verified by phone and code through PasswordRepository. The sending flag and the
 * sendEnabled field gate SMS requests. A successful set or reset marks the cached user and fires
 * finishEvent so the activity closes. Every error and confirmation is posted through postMessage.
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
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.password.PasswordRepository;
import com.sysanex.xsjyy.page.MessageViewModel;
import com.sysanex.xsjyy.util.InputValidator;

import java.util.List;

public class SetPayPwdViewModel extends MessageViewModel {
    public final ObservableField<String> payPwd = new ObservableField<>();

    public final ObservableField<String> phone = new ObservableField<>();
    public final ObservableField<String> code = new ObservableField<>();
    /**
     * Starts as true and is cleared after a code is sent; nothing in this class turns it back on.
     */
    public final ObservableField<Boolean> sendEnabled = new ObservableField<>(true);
    public final ObservableField<String> confirmPwd = new ObservableField<>();
    /**
     * Prevents overlapping SMS requests; it is set before the call and cleared in both callbacks.
     */
    private boolean sending;
    private ResultLiveData<Void> finishEvent = new ResultLiveData<>();

    public SetPayPwdViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Keeps the cached user's pay-password flag in step after a set or reset succeeds. If no user
     * is cached, nothing happens.
     */
    private void markPayPasswordSet() {
        UserInfo info = UserInfoCache.getInstance().getUserInfo();
        if (info != null) {
            info.setSet_pay_password(true);
        }
    }

    public void sendSmsCode() {
        if (sending) {
            return;
        }
        if (!sendEnabled.get()) {
            return;
        }

        String phone = this.phone.get();
        // The phone must pass InputValidator.isValidPhone before any request is made. The sending
        // flag is raised only after this check, so a rejected number leaves it false.
        if (TextUtils.isEmpty(phone) || !InputValidator.isValidPhone(phone)) {
            postMessage(getApplication().getString(R.string.register_phone_invalid));
            return;
        }

        sending = true;
        // The code is requested on the shared SMS call with the paypass purpose string.
        CommonRepository.getInstance().sendSms(phone, "paypass", new ListCallback<Void>() {


            @Override
            public void onSuccess(List<Void> data) {
                sendEnabled.set(false);
                postMessage(getApplication().getString(R.string.register_get_code_suc));
                sending = false;
            }

            @Override
            public void onFailed(int code, String msg) {
                sending = false;
                postMessage(msg);
            }
        });
    }

    public void setPayPassword2() {
        String payPwd = this.payPwd.get();
        String phone = this.phone.get();
        String confirmPwd = this.confirmPwd.get();
        String code = this.code.get();
        // Checks stop at the first failure, in this order: password valid, confirmation valid, the
        // two equal, phone non-empty, code valid. Here the phone is only checked for emptiness,
        // not with isValidPhone.
        if (payPwd == null || !InputValidator.isValidPassword(payPwd)) {
            postMessage(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }
        if (confirmPwd == null || !InputValidator.isValidPassword(confirmPwd)) {
            postMessage(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }

        if (!TextUtils.equals(confirmPwd, payPwd)) {
            postMessage(getApplication().getString(R.string.pay_confirm_new_pay_invalid));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            postMessage(getApplication().getString(R.string.register_phone_invalid));
            return;
        }
        if (TextUtils.isEmpty(code) || !InputValidator.isValidCode(code)) {
            postMessage(getApplication().getString(R.string.resiger_code_invalid));
            return;
        }
        PasswordRepository.getInstance().setPayPassword(payPwd, phone, code, new ListCallback<Void>() {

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

    public ResultLiveData<Void> getFinishEvent() {
        return finishEvent;
    }

    /**
     * Reset mode has no confirmation field, so only the phone, password and code are checked, with
     * the phone first.
     */
    public void resetPayPassword2() {
        String phone = this.phone.get();
        String payPwd = this.payPwd.get();
        String code = this.code.get();
        if (TextUtils.isEmpty(phone)) {
            postMessage(getApplication().getString(R.string.register_phone_invalid));
            return;
        }
        if (payPwd == null || !InputValidator.isValidPassword(payPwd)) {
            postMessage(getApplication().getString(R.string.resiger_password_invalid));
            return;
        }
        if (TextUtils.isEmpty(code) || !InputValidator.isValidCode(code)) {
            postMessage(getApplication().getString(R.string.resiger_code_invalid));
            return;
        }
        // Follows the same success path as setPayPassword2: a message, then the cache flag, then
        // finishEvent.
        PasswordRepository.getInstance().resetPayPassword(payPwd, phone, code, new ListCallback<Void>() {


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
}
