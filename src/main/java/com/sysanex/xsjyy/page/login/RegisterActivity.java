/*
 * One screen serves registration, password recovery and phone binding, chosen by the int extra
 * "type" passed to start. onCreate reads the type, adjusts the caption, the button text and the
 * agreement's visibility, then hands the type to the view model before binding it. The view
 * model's messages become toasts, and its completion event closes the screen.
 */
package com.sysanex.xsjyy.page.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.databinding.AbstractRegisterBinding;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.view.login.AgreementView;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

public class RegisterActivity extends NetworkAwareActivity {
    /**
     * These values travel as the "type" extra, and RegisterViewModel maps each one to an SMS
     * action type.
     */
    public static final int REGISTER = 2;
    public static final int FIND_PASSWORD = 0;
    public static final int RESET_PASSWORD = 1;
    public static final int BIND_PHONE = 3;

    private TitleLayout titleLayout;
    private MaterialButton submitButton;
    private AgreementView agreementView;

    private RegisterViewModel viewModel;
    /**
     * -1 means no type was passed; refreshUi then leaves the layout's defaults unchanged.
     */
    private int type = -1;

    public static void start(Activity act, int type) {
        Intent intent = new Intent(act, RegisterActivity.class);
        intent.putExtra("type", type);
        act.startActivity(intent);
    }

    private RegisterViewModel createViewModel() {
        RegisterViewModel viewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        // setType runs on every create, so a view model kept across recreation still gets the
        // current type.
        viewModel.setType(type);
        return viewModel;
    }

    private void refreshUi() {
        if (type == -1) {
            return;
        }
        boolean isRegister = type == REGISTER;
        boolean isFindPassword = type == FIND_PASSWORD;
        // Any type other than register or find-password, including RESET_PASSWORD and BIND_PHONE,
        // gets the bind-phone caption and the OK text; for type 3 the agreement view is also
        // hidden.
        titleLayout.setCaption(getString(isRegister ? R.string.register : (isFindPassword ? R.string.forget_password : R.string.security_bind_phone)));
        submitButton.setText(isRegister ? R.string.register : (isFindPassword ? R.string.reset : R.string.base_dialog_ok));
        agreementView.setVisibility(isRegister ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbstractRegisterBinding binding = DataBindingUtil.setContentView(this, R.layout.register_activity);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white));

        titleLayout = findViewById(R.id.register_title);
        submitButton = findViewById(R.id.register);
        agreementView = findViewById(R.id.register_agreement_hint);

        // Must be read before createViewModel, which passes it on.
        type = getIntent().getIntExtra("type", -1);
        refreshUi();

        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewModel = createViewModel();
        viewModel.getMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                ToastUtil.show(msg);
            }
        });
        // Completion only closes the screen.
        viewModel.getCompleteEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                finish();
            }
        });
        binding.setViewModel(viewModel);
    }
}
