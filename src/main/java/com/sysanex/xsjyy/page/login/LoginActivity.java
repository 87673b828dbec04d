/*
 * Runs the login screen. onCreate binds the layout to a LoginViewModel, wires the register and
 * WeChat buttons, and registers a listener that turns a WeChat auth response into a toast and, on
 * success, a login request carrying the returned code. The view model reports back through two
 * observed streams: messages shown as toasts, and a login event that opens the main screen and
 * closes this one. onCreate also checks for storage, phone-state and audio permissions. Once they
 * are granted, either at once or through the permission page's result, the one-time agreement
 * dialog is shown.
 */
package com.sysanex.xsjyy.page.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.thirdparty.share.ShareManager;
import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.databinding.LoginBinding;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.main.MainActivity;
import com.sysanex.xsjyy.wxapi.WxApiManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.page.common.PermissionAc;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.dialog.ProgressDialogHelper;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.ToastUtil;

public class LoginActivity extends NetworkAwareActivity {
    private TextView registerView;
    private ImageButton wxButton;

    private LoginViewModel viewModel;

    private LoginViewModel createViewModel(){
        return ViewModelProviders.of(this).get(LoginViewModel.class);
    }


    /**
     * Shows the consent dialog unless an agreement is already stored. Agreeing saves the flag and
     * dismisses the dialog. Cancelling, or closing with a true status, finishes every activity
     * through AppManager, so declining ends the app's activities.
     */
    private void showAgreementDialog(){
        if (PreferenceManager.getAgreementAndPolicyAgreend()) {
            return;
        }
        AgreementAndPolicyFrag frag = new AgreementAndPolicyFrag();
        frag.setOkClickListener(v -> {
            PreferenceManager.setAgreementAndPolicyAgreend(true);
            FragmentUtils.dismissFragment(frag);
        });
        frag.setCancelClickListener(v -> {
            frag.setCancelled(true);
            AppManager.getInstance().finishAll();
        });
        frag.setOnCloseListener(status -> {
            if (status) {
                AppManager.getInstance().finishAll();
            }
        });
        FragmentUtils.addFragmentWithAnimation(frag, getSupportFragmentManager(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7004: request code of the permission page
        if (requestCode == 7004) {
            // Any other result code for this request is ignored, and the screen stays open without
            // the dialog.
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                showAgreementDialog();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginBinding binding = DataBindingUtil.setContentView(getActivity(), R.layout.login_activity);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white));

        registerView = findViewById(R.id.login_register);
        wxButton = findViewById(R.id.login_wx);

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.start(getActivity(), RegisterActivity.REGISTER);
            }
        });

        wxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance().requestWxAuth();
            }
        });

        // viewModel is read when a response arrives, not when the listener is set, which is why it
        // can be assigned later in this method.
        WxApiManager.getInstance().setRespListener(new WxApiManager.WxRespListener() {
            @Override
            public void onResp(BaseResp resp) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        ToastUtil.show(R.string.auth_success);
                        ProgressDialogHelper.showProgress("自动登录中...", getSupportFragmentManager());
                        // Only a successful response is cast to SendAuth.Resp for its code. The
                        // progress dialog shown here is dismissed by the login-event observer.
                        viewModel.wxLogin(((SendAuth.Resp) resp).code);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ToastUtil.show(R.string.auth_cancel);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        ToastUtil.show(R.string.auth_deny);
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        ToastUtil.show(R.string.auth_unsupported);
                        break;
                    default:
                        ToastUtil.show(R.string.auth_unknown);
                        break;
                }
            }
        });

        viewModel = createViewModel();
        viewModel.getMessageLiveData().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                ToastUtil.show(msg);
            }
        });
        viewModel.getLoginEvent().observe(getActivity(), new Observer() {
            @Override
            public void onChanged(Object o) {
                // Closes the progress dialog shown for WeChat login; the same event also follows
                // password login.
                ProgressDialogHelper.dismissProgress(getSupportFragmentManager());
                MainActivity.start(getActivity());
                finish();
            }
        });
        binding.setViewModel(viewModel);


        // On true the dialog is shown at once. On false it waits for onActivityResult with the
        // same request code, 7004.
        boolean permissionsGranted = PermissionAc.checkOrRequest(getActivity(), 7004, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO});
        if (permissionsGranted) {
            showAgreementDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // WxApiManager is a singleton that holds this listener, and the listener references this
        // activity and its view model. Clearing it stops responses from reaching a destroyed
        // screen.
        WxApiManager.getInstance().setRespListener(null);
    }

    public void toFindPassword(View v) {
        RegisterActivity.start(getActivity(), RegisterActivity.FIND_PASSWORD);
    }

    /**
     * Does the same as the register view's click listener.
     */
    public void toRegister(View v) {
        RegisterActivity.start(getActivity(), RegisterActivity.REGISTER);
    }

    public static void start(Activity act) {
        Intent intent = new Intent(act, LoginActivity.class);
        act.startActivity(intent);
    }
}
