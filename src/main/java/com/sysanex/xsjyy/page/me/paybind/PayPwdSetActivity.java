/*
 * Shows one screen for either setting or resetting the pay password, chosen by the integer type
 * extra, and wires it to SetPayPwdViewModel. Type 1 is the reset mode, opened from the
 * forgot-password link of the edit screen. Any other value, including the default 0 when the extra
 * is absent, is the first-time set mode. In both modes messages become toasts and a successful
 * request finishes the screen.
 */
package com.sysanex.xsjyy.page.me.paybind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.databinding.BindPhoneBinding;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.view.login.GetCodeView;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

public class PayPwdSetActivity extends NetworkAwareActivity {
    private SetPayPwdViewModel viewModel;
    private TitleLayout titleLayout;
    private TextInputEditText inputPayPwd;
    private TextInputEditText inputConfirmPwd;
    private MaterialButton submitButton;
    private ImageView ivEdit;
    /**
     * Mode read from the launching intent: 1 means reset, and any other value means set.
     */
    private int type;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, PayPwdSetActivity.class);
        // The type extra is the only input this screen takes; the callers shown pass 0 to set and
        // 1 to reset.
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type",0);
        }
        BindPhoneBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_pay_pwd_set);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white));
        titleLayout = findViewById(R.id.bind_title);
        inputPayPwd = findViewById(R.id.input_pay_pwd);
        inputConfirmPwd = findViewById(R.id.input_pay_confirm_pwd);
        TextInputEditText inputCode = findViewById(R.id.input_code);
        TextInputEditText inputPhone = findViewById(R.id.input_phone);
        submitButton = findViewById(R.id.bt_submit);
        GetCodeView btGetCode = findViewById(R.id.bt_get_code);
        ivEdit = findViewById(R.id.iv_edit);

        // Both password fields accept at most six typed characters; the view model still runs its
        // own validation.
        inputPayPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        inputConfirmPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Opens the change screen that asks for the old password; this icon is hidden in reset
        // mode.
        ivEdit.setOnClickListener(view -> {
            PayPwdEditActivity.start(this);
        });
        titleLayout.setBackClickListener(view -> finish());
        viewModel = obtainViewModel();
        viewModel.getMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ToastUtil.show(s);
            }
        });
        viewModel.getFinishEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                finish();
            }
        });
        binding.setViewModel(viewModel);
        // The mode decides which view-model method the submit button calls. Reset skips the
        // confirmation, so the confirmation field is hidden along with its divider. Set mode calls
        // setPayPassword2, which requires the confirmation to match.
        if (type ==1){
            // 重置支付密码
            inputConfirmPwd.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
            submitButton.setOnClickListener(view -> {
                viewModel.resetPayPassword2();
            });
            titleLayout.setCaption("支付密码重置");
            ivEdit.setVisibility(View.GONE);
        }else {
            submitButton.setOnClickListener(view -> {
                viewModel.setPayPassword2();
            });
            titleLayout.setCaption("支付设置");
        }

    }

    private SetPayPwdViewModel obtainViewModel() {
        return ViewModelProviders.of(this).get(SetPayPwdViewModel.class);
    }
}
