/*
 * Backs the register, find-password and bind-phone form. submit validates phone, new password and
 * code in that order, then calls the AuthRepository method for the current type. sendCode requests
 * an SMS code through CommonRepository, using an action type derived from the same type. setType
 * must be called before either method is used, because the field defaults to 0, which matches
 * FIND_PASSWORD. Results come back as posted messages, and each successful submit fires
 * completeEvent.
 */
package com.sysanex.xsjyy.page.login;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.AuthRepository;
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.page.MessageViewModel;
import com.sysanex.xsjyy.util.InputValidator;
import com.galbevo.scaffold.device.DeviceIdUtils;

import java.util.List;

public class RegisterViewModel extends MessageViewModel {
    public final ObservableField<String> phone = new ObservableField<>();
    public final ObservableField<String> code = new ObservableField<>();
    /**
     * Starts true and is set to false after a code is sent. Nothing in this class sets it back, so
     * sendCode returns early until something else sets it to true again.
     */
    public final ObservableField<Boolean> codeEnabled = new ObservableField<>(true);
    public final ObservableField<String> newPassword = new ObservableField<>();

    private ResultLiveData<Void> completeEvent = new ResultLiveData<>();
    /**
     * True while an SMS request is in flight, so repeated taps do not send a second request; it is
     * cleared on both success and failure.
     */
    private boolean sending;
    private int type;

    public RegisterViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Maps the screen type to an SMS action. Any other value, such as -1, yields null, and
     * sendCode then does nothing.
     */
    private String getActionType() {
        switch (type) {
            case RegisterActivity.REGISTER:
                return HttpConstant.SMS_TYPE_REGISTER;
            case RegisterActivity.FIND_PASSWORD:
                return HttpConstant.SMS_TYPE_FIND_PASSWORD;
            case RegisterActivity.RESET_PASSWORD:
                return HttpConstant.SMS_TYPE_RESET_PASSWORD;
            case RegisterActivity.BIND_PHONE:
                return HttpConstant.SMS_TYPE_BIND_PHONE;
        }
        return null;
    }

    public ResultLiveData<Void> getCompleteEvent() {
        return completeEvent;
    }

    /**
     * All three fields are read once up front, and a null field counts as invalid and stops with
     * its own message.
     */
    public void submit() {
        String phoneStr = phone.get();
        String newPasswordStr = newPassword.get();
        String codeStr = code.get();

        if (phoneStr == null || !InputValidator.isValidPhone(phoneStr)) {
            postMessage(getContext().getString(R.string.register_phone_invalid));
            return;
        }
        // The password is checked before the code, so a bad password is reported even when the
        // code is also missing.
        if (newPasswordStr == null || !InputValidator.isValidPassword(newPasswordStr)) {
            postMessage(getContext().getString(R.string.resiger_password_invalid));
            return;
        }
        if (codeStr == null || !InputValidator.isValidCode(codeStr)) {
            postMessage(getContext().getString(R.string.resiger_code_invalid));
            return;
        }

        // RESET_PASSWORD and unknown types stop after validation without sending a request.
        if (type == RegisterActivity.REGISTER) {
            AuthRepository.getInstance().register(phoneStr, newPasswordStr, codeStr, DeviceIdUtils.getDeviceId(getContext()), new ListCallback<Void>() {
                @Override
                public void onSuccess(List<Void> list) {
                    postMessage(getContext().getString(R.string.register_suc));
                    completeEvent.call();
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    postMessage(errMsg);
                }
            });
        } else if (type == RegisterActivity.FIND_PASSWORD) {
            AuthRepository.getInstance().findPassword(phoneStr, newPasswordStr, codeStr, new ListCallback<Void>() {
                @Override
                public void onSuccess(List<Void> list) {
                    postMessage(getContext().getString(R.string.reset_password_suc));
                    completeEvent.call();
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    postMessage(errMsg);
                }
            });
        } else if (type == RegisterActivity.BIND_PHONE) {
            AuthRepository.getInstance().bindPhone(phoneStr, newPasswordStr, codeStr, new ListCallback<Void>() {
                @Override
                public void onSuccess(List<Void> list) {
                    postMessage(getContext().getString(R.string.bind_suc));
                    completeEvent.call();
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    postMessage(errMsg);
                }
            });
        }
    }

    public void sendCode() {
        if (sending) {
            return;
        }
        if (!codeEnabled.get()) {
            return;
        }
        String actionType = getActionType();
        if (actionType == null) {
            return;
        }
        String phoneStr = phone.get();
        if (phoneStr == null || !InputValidator.isValidPhone(phoneStr)) {
            postMessage(getContext().getString(R.string.register_phone_invalid));
            return;
        }

        // Set only after every check has passed, so a rejected phone never blocks a later attempt.
        sending = true;
        // Uses the action type from getActionType; for example, REGISTER (2) maps to
        // HttpConstant.SMS_TYPE_REGISTER.
        CommonRepository.getInstance().sendSms(phoneStr, actionType, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> list) {
                codeEnabled.set(false);
                postMessage(getContext().getString(R.string.register_get_code_suc));
                sending = false;
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                sending = false;
                postMessage(errMsg);
            }
        });
    }

    /**
     * RegisterActivity calls this on every create, passing one of its type constants.
     */
    public void setType(int type) {
        this.type = type;
    }
}
