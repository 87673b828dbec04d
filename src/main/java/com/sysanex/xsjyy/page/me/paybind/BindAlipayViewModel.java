/*
 * Holds the Alipay account, real name and SMS code entered on the bind screen in observable
 * fields, validates them, and sends the bind request through UserRepository. On success it marks
 * the cached user as Alipay-bound and fires bindEvent. sendSmsCode requests a code and passes the
 * returned token through smsTokenEvent. All errors and confirmations go out through postMessage.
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
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.page.MessageViewModel;
import com.sysanex.xsjyy.util.InputValidator;

import java.util.List;

public class BindAlipayViewModel extends MessageViewModel {
    public final ObservableField<String> account = new ObservableField<>();
    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<String> code = new ObservableField<>();
    public final ObservableField<Boolean> sendEnabled = new ObservableField<>(true);
    private ResultLiveData<Void> bindEvent = new ResultLiveData<>();
    private ResultLiveData<String> smsTokenEvent = new ResultLiveData<>();
    /**
     * True while an SMS request is in flight, so repeated taps cannot start a second request.
     */
    private boolean sending;


    public BindAlipayViewModel(@NonNull Application application) {
        super(application);
    }

    public void bindAlipay() {
        String account = this.account.get();
        String name = this.name.get();
        String code = this.code.get();
        // Checks run in field order and stop at the first failure, so each attempt shows only one
        // message. The code must also pass InputValidator.isValidCode.
        if (TextUtils.isEmpty(account)) {
            postMessage(getApplication().getString(R.string.bind_alipay_account_hint));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            postMessage(getApplication().getString(R.string.bind_alipay_name_hint));
            return;
        }
        if (TextUtils.isEmpty(code) || !InputValidator.isValidCode(code)) {
            postMessage(getApplication().getString(R.string.resiger_code_invalid));
            return;
        }
        UserRepository.getInstance().bindAlipayAccount(account, name, code, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> data) {
                postMessage(getApplication().getString(R.string.bind_suc));
                UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                if (userInfo != null) {
                    // Updates the cached user object so later reads of the cache report the
                    // account as bound. This step is skipped if no user is cached.
                    userInfo.setBind_alipay(true);
                }
                bindEvent.call();
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });


    }

    public ResultLiveData<Void> getBindEvent() {
        return bindEvent;
    }

    public ResultLiveData<String> getSmsTokenEvent() {
        return smsTokenEvent;
    }

    public void sendSmsCode() {
        if (sending) {
            return;
        }
        // Once a code has been sent, sendEnabled stays false; this class never sets it back to
        // true.
        if (!sendEnabled.get()) {
            return;
        }
        sending = true;

        UserRepository.getInstance().bindAlipaySendSms(new JsonResponseCallback<SmsResult>() {
            @Override
            public void onSuccess(SmsResult result) {
                sendEnabled.set(false);
                postMessage(getApplication().getString(R.string.register_get_code_suc));
                sending = false;
                // setValue hands the token to the activity, which formats it into the hint text.
                smsTokenEvent.setValue(result.getToken());
            }

            @Override
            protected void onFail(int code, String msg) {
                sending = false;
                postMessage(msg);
            }
        });
    }



}
