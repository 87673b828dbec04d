/*
 * Holds the login form state for data binding and sends login requests to the shared
 * AuthRepository, either with account and password or with a WeChat auth code, each together with
 * the device id. Both paths report the same way: success fires loginEvent and posts a success
 * message, and failure posts the server's error message. A validation failure posts a message and
 * sends no request.
 */
package com.sysanex.xsjyy.page.login;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.auth.AuthRepository;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.page.MessageViewModel;
import com.sysanex.xsjyy.util.InputValidator;
import com.galbevo.scaffold.device.DeviceIdUtils;

public class LoginViewModel extends MessageViewModel {
    public final ObservableField<String> account = new ObservableField<>();
    public final ObservableField<String> password = new ObservableField<>();

    /**
     * Fired with no payload on a successful login; observers react to the event itself.
     */
    private ResultLiveData loginEvent = new ResultLiveData();

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    public ResultLiveData getLoginEvent() {
        return loginEvent;
    }

    public void login() {
        String accountStr = account.get();
        String pwdStr = password.get();
        // The checks run in order and stop at the first failure, so a bad password is not reported
        // while the account is invalid. A null field counts as invalid.
        if (accountStr == null || !InputValidator.isValidPhone(accountStr)) {
            postMessage(getContext().getString(R.string.register_phone_invalid));
            return;
        }
        if (pwdStr == null || !InputValidator.isValidPassword(pwdStr)) {
            postMessage(getContext().getString(R.string.resiger_password_invalid));
            return;
        }

        AuthRepository.getInstance().login(accountStr, pwdStr, DeviceIdUtils.getDeviceId(getContext()), new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                loginEvent.call();
                postMessage(getContext().getString(R.string.login_suc));
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                postMessage(errMsg);
            }
        });
    }

    /**
     * The code is passed on as given, with no checks here.
     */
    public void wxLogin(String wxCode) {
        AuthRepository.getInstance().wxLogin(wxCode, DeviceIdUtils.getDeviceId(getContext()), new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                loginEvent.call();
                postMessage(getContext().getString(R.string.login_suc));
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                postMessage(errMsg);
            }
        });
    }
}
