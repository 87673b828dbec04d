/*
 * Shows the Alipay-binding form, whose fields and actions are driven through data binding by
 * BindAlipayViewModel. The activity only wires observers. View-model messages become toasts, a
 * successful bind finishes the screen, and the value delivered after an SMS request is formatted
 * into the colored hint under the code field.
 */
package com.sysanex.xsjyy.page.me.paybind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.databinding.BindAlipayBinding;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.view.login.GetCodeView;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

public class BindAlipayActivity extends NetworkAwareActivity {
    private BindAlipayViewModel viewModel;
    private TitleLayout titleLayout;
    private TextView tvSmsDesc;

    /**
     * Fills the bind_alipay_desc_hint string with the given value and colors three fixed character
     * ranges: 0 to 15, 15 to 26 and 26 to 31. The middle range is 11 characters long. Spans are
     * added only when the value has at least 11 characters; otherwise the text is shown uncolored.
     */
    private void showDesc(String phone) {
        String desc = getApplication().getResources().getString(R.string.bind_alipay_desc_hint, phone);
        SpannableString string = new SpannableString(desc);
        if (phone != null && phone.length() >= 11) {
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#B4BBC2")), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#9013fe")), 15, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#B4BBC2")), 26, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvSmsDesc.setText(string);
    }

    private BindAlipayViewModel obtainViewModel() {
        // ViewModelProviders scopes the view model to this activity, so it survives configuration
        // changes together with its pending events.
        return ViewModelProviders.of(this).get(BindAlipayViewModel.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BindAlipayBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_bind_alipay);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white));
        titleLayout = findViewById(R.id.bind_title);
        TextInputEditText inputAccount = findViewById(R.id.input_account);
        TextInputEditText inputName = findViewById(R.id.input_name);
        TextInputEditText inputCode = findViewById(R.id.input_code);
        MaterialButton btBind = findViewById(R.id.bt_bind);
        GetCodeView btGetCode = findViewById(R.id.bt_get_code);
        tvSmsDesc = findViewById(R.id.tv_sms_desc);

        titleLayout.setCaption("绑定支付宝");
        titleLayout.setBackClickListener(view -> finish());
        viewModel = obtainViewModel();
        viewModel.getMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ToastUtil.show(s);
            }
        });
        viewModel.getBindEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                finish();
            }
        });
        // The string passed here is the token from the SMS result, and it is what showDesc inserts
        // into the hint.
        viewModel.getSmsTokenEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showDesc(s);
            }
        });
        // bindAlipay and sendSmsCode are not called from this activity; the view model is handed
        // to the layout here.
        binding.setViewModel(viewModel);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BindAlipayActivity.class);
        activity.startActivity(intent);
    }
}
