/*
 * Real-name verification form for a user's name, ID number, phone and SMS code, with an agreement
 * checkbox. On open, checkBindPhone asks the server whether a phone is bound. If none is, a dialog
 * closes the screen on every action, and its confirm action opens phone binding. The code button
 * sends an SMS, guarded by the codeSending flag and by GetCodeView's own ready state. Submitting
 * validates the fields in a fixed order, then calls realNameAuth with only the name and ID number.
 * On success it marks the cached user info as verified and closes.
 */
package com.sysanex.xsjyy.page.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.AuthRepository;
import com.sysanex.xsjyy.data.auth.CheckBindBean;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.login.RegisterActivity;
import com.sysanex.xsjyy.view.login.GetCodeView;
import com.galbevo.scaffold.page.BaseDialog;
import com.galbevo.scaffold.tools.IdCardUtil;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

/**
 * 实名认证界面
 */
public class RealnameAc extends NetworkAwareActivity {

    private TitleLayout titleLayout;
    private TextInputEditText nameInput;
    private TextInputEditText idInput;
    private TextInputEditText phoneInput;
    private GetCodeView getCodeView;
    private TextInputEditText codeInput;
    private CheckBox agreementCheck;
    private MaterialButton startButton;
    /**
     * True from the moment an SMS request is sent until its callback returns, so repeated taps
     * cannot send duplicate requests.
     */
    private boolean codeSending;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realname_ac);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        titleLayout = findViewById(R.id.realname_title);
        nameInput = findViewById(R.id.realname_name);
        idInput = findViewById(R.id.realname_id);
        phoneInput = findViewById(R.id.realname_phone);
        getCodeView = findViewById(R.id.realname_get_code);
        codeInput = findViewById(R.id.realname_code);
        TextView noteText = findViewById(R.id.realname_note);
        TextView noteHint = findViewById(R.id.realname_note_hint);
        agreementCheck = findViewById(R.id.realname_agreement_check);
        startButton = findViewById(R.id.realname_start);
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                String idCode = idInput.getText().toString();
                String phoneCode = phoneInput.getText().toString();
                String code = codeInput.getText().toString();

                // Checks run in a fixed order: name, ID number, phone, code, then agreement. Only
                // the first failure is shown, and no request is sent until all pass.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(R.string.realname_name_invalid);
                    return;
                }

                if (!IdCardUtil.isValid(idCode)) {
                    ToastUtil.show(R.string.realname_id_invalid);
                    return;
                }

                if (!StringUtils.isMobile(phoneCode)) {
                    ToastUtil.show(R.string.register_phone_invalid);
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(R.string.resiger_code_invalid);
                    return;
                }
                if (!agreementCheck.isChecked()) {
                    ToastUtil.show(R.string.resiger_agreement_invalid);
                    return;
                }

                // The phone number and SMS code are checked above but are not part of this
                // request.
                UserRepository.getInstance().realNameAuth(name, idCode, new ListCallback<Void>() {
                    @Override
                    public void onFailed(int code, String message) {
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(List<Void> list) {
                        ToastUtil.show(R.string.realname_auth_suc);
                        // Updating the cache lets screens that read UserInfoCache see the verified
                        // state. It is skipped when no user info is cached.
                        UserInfo info = UserInfoCache.getInstance().getUserInfo();
                        if (info != null) {
                            info.setRead_name_auth(true);
                            UserInfoCache.getInstance().setUserInfo(info);
                        }
                        finish();
                    }
                });

            }
        });
        checkBindPhone();
    }

    /**
     * Returns early when a send is already in flight, when GetCodeView is not ready, or when the
     * phone number fails StringUtils.isMobile. Otherwise it sends the SMS and reports the outcome
     * by toast.
     */
    private void sendSmsCode() {
        if (codeSending) {
            return;
        }

        // 按获取验证码才有效
        boolean canGetCode = getCodeView.getCanGetCode();
        if (!canGetCode) {
            return;
        }

        // 验证手机号
        String phone = phoneInput.getText().toString();
        if (phone == null || !StringUtils.isMobile(phone)) {
            ToastUtil.show(getApplication().getString(R.string.register_phone_invalid));
            return;
        }

        codeSending = true;
        // The request uses the SMS_TYPE_FIND_PASSWORD type constant.
        CommonRepository.getInstance().sendSms(phone, HttpConstant.SMS_TYPE_FIND_PASSWORD, new ListCallback<Void>() {
            @Override
            public void onFailed(int code, String message) {
                // On failure only the flag is reset and GetCodeView stays ready, so the user can
                // tap again at once.
                codeSending = false;
                ToastUtil.show(message);
            }

            @Override
            public void onSuccess(List<Void> list) {
                // After a successful send, GetCodeView is marked not ready, which makes later taps
                // return early until it becomes ready again.
                getCodeView.setCanGetCode(false);
                ToastUtil.show(getApplication().getString(R.string.register_get_code_suc));
                codeSending = false;
            }
        });
    }

    /**
     * Does nothing when the response is null or shows a bound phone. A failed request only shows a
     * toast and leaves the form usable.
     */
    public void checkBindPhone() {
        AuthRepository.getInstance().isBindPhone(new ObjectCallback<CheckBindBean>() {

            @Override
            public void onSuccess(CheckBindBean checkBindBean) {
                if (checkBindBean != null) {
                    if (checkBindBean.getIs_bind() == HttpConstant.PHONE_UNBIND) {
                        BaseDialog baseDialog = BaseDialog.newInstance(getString(R.string.security_not_bind_phone_hint));
                        // The dismiss listener also finishes the screen, so closing the dialog by
                        // any means ends the verification screen.
                        baseDialog.setOnDismissListener(dialog -> finish());
                        baseDialog.setCancelClickListener(view -> finish());
                        baseDialog.setConfirmClickListener(view -> {
                            finish();
                            // The screen finishes before phone binding opens, so returning from
                            // binding does not land back on this form.
                            RegisterActivity.start(getHostActivity(), RegisterActivity.BIND_PHONE);
                        });
                        // The tag "realname_dialog" identifies the dialog in the fragment manager.
                        FragmentUtils.addFragment(baseDialog, getSupportFragmentManager(), "realname_dialog");
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Opens the form without expecting a result. Verification success is communicated only through
     * UserInfoCache.
     */
    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), RealnameAc.class);
        fragment.startActivity(intent);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RealnameAc.class);
        activity.startActivity(intent);
    }
}
