/*
 * Hosts the change-pay-password form, whose fields are bound to ChangePayPwdViewModel. The
 * activity shows view-model messages as toasts and closes when the change succeeds. A
 * forgot-password link opens PayPwdSetActivity in reset mode, where the password is set again with
 * a phone number and SMS code instead of the old password.
 */
package com.sysanex.xsjyy.page.me.paybind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.databinding.PayBindBinding;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

public class PayPwdEditActivity extends NetworkAwareActivity {
    private ChangePayPwdViewModel viewModel;
    private TitleLayout titleLayout;
    private TextView tvForgetPwd;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PayPwdEditActivity.class);
        activity.startActivity(intent);
    }

    private ChangePayPwdViewModel obtainViewModel() {
        return ViewModelProviders.of(this).get(ChangePayPwdViewModel.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayBindBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_pay_pwd_edit);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white));
        titleLayout = findViewById(R.id.bind_title);
        TextInputEditText inputOldPwd = findViewById(R.id.input_old_pwd);
        TextInputEditText inputNewPwd = findViewById(R.id.input_new_pwd);
        TextInputEditText inputNewConfirmPwd = findViewById(R.id.input_new_confirm_pwd);
        MaterialButton btSubmit = findViewById(R.id.bt_submit);
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);

        tvForgetPwd.setOnClickListener(view -> {
            // Type 1 selects the reset branch of PayPwdSetActivity, which hides the confirmation
            // field and submits through resetPayPassword2.
            PayPwdSetActivity.start(this, 1);
        });

        titleLayout.setCaption("支付密码重置");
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
                // Only this screen closes on success; a PayPwdSetActivity opened from the forgot
                // link is a separate activity with its own finish event.
                finish();
            }
        });
        // changePayPassword2 is not called from this activity; the view model is handed to the
        // layout here.
        binding.setViewModel(viewModel);
    }
}
