/*
 * Lets a signed-in user change their password: onCreate binds the two input fields and the title
 * bar, and modifyPassword reads both fields, checks them locally and only then hands them to
 * AuthRepository.changePassword. A failure shows the message the callback returns and keeps the
 * screen open, while success shows a toast and closes it.
 */
package com.sysanex.xsjyy.page.me.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.AuthRepository;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.util.InputValidator;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

public class ModifyPasswordAc extends NetworkAwareActivity {

	private TitleLayout titleLayout;
	private TextInputEditText oldPassword;
	private TextInputEditText newPassword;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, ModifyPasswordAc.class));
	}

	/**
	 * Both passwords must pass InputValidator.isValidPassword and must differ before any request
	 * is made, and either rejection returns early with a toast. Because equals compares exactly,
	 * old and new passwords that differ only in letter case count as different and are sent.
	 */
	public void modifyPassword(View view) {
		final String oldPwd = oldPassword.getText().toString();
		String password = newPassword.getText().toString();
		if (!InputValidator.isValidPassword(oldPwd) || !InputValidator.isValidPassword(password)) {
			ToastUtil.show(R.string.resiger_password_invalid);
			return;
		}

		if (oldPwd.equals(password)) {
			ToastUtil.show(R.string.security_modify_password_same);
			return;
		}

		AuthRepository.getInstance().changePassword(oldPwd, password, new ListCallback<Void>() {
			@Override
			public void onFailed(int errorCode, String errorMessage) {
				ToastUtil.show(errorMessage);
			}

			@Override
			public void onSuccess(List<Void> data) {
				ToastUtil.show(R.string.modify_suc);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_ac);

		StatusBarUtil.setColor(getActivityContext(), getResources().getColor(R.color.white));

		titleLayout = findViewById(R.id.modify_password_titlelayout);
		oldPassword = findViewById(R.id.modify_password_old);
		newPassword = findViewById(R.id.modify_password_new);
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
