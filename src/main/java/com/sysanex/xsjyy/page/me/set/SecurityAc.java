/*
 * Security settings hub: onCreate binds the title bar and four rows, and it sends the password,
 * bind-phone and account-removal rows to their screens. The bind-phone row is shown or hidden by a
 * server check that runs on every onResume, so the row reflects what happened in the bind flow
 * once the user returns.
 */
package com.sysanex.xsjyy.page.me.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.AuthRepository;
import com.sysanex.xsjyy.data.auth.CheckBindBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.login.RegisterActivity;
import com.galbevo.scaffold.page.common.WebAc;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.SettingItemView;
import com.galbevo.scaffold.view.TitleLayout;

public class SecurityAc extends NetworkAwareActivity {

	private TitleLayout titleLayout;
	private SettingItemView modifyPasswordItem;
	private SettingItemView modifyPhoneItem;
	private SettingItemView bindPhoneItem;
	private SettingItemView destroyAccountItem;

	/**
	 * Asks AuthRepository whether a phone is bound and sets the row from the answer. The row
	 * becomes visible only when the result is non-null and its is_bind equals
	 * HttpConstant.PHONE_UNBIND, and a null result or any other value hides it.
	 */
	private void refreshBindPhoneVisibility() {
		AuthRepository.getInstance().isBindPhone(new ObjectCallback<CheckBindBean>() {
			@Override
			public void onSuccess(@Nullable CheckBindBean data) {
				if (data != null && data.getIs_bind() == HttpConstant.PHONE_UNBIND) {
					bindPhoneItem.setVisibility(View.VISIBLE);
				} else {
					bindPhoneItem.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {

			}
		});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_ac);
		StatusBarUtil.setColor(getActivityContext(), getResources().getColor(R.color.white));
		titleLayout = findViewById(R.id.security_titlelayout);
		modifyPasswordItem = findViewById(R.id.security_modify_password);
		modifyPhoneItem = findViewById(R.id.security_modify_phone);
		bindPhoneItem = findViewById(R.id.security_bind_phone);
		destroyAccountItem = findViewById(R.id.security_destroy_account);
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		modifyPasswordItem.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyPasswordAc.start(getActivityContext());
			}
		});
		modifyPhoneItem.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		bindPhoneItem.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the registration screen in its BIND_PHONE mode. When the user comes back,
				// onResume runs the check again so the row can disappear.
				RegisterActivity.start(getActivityContext(), RegisterActivity.BIND_PHONE);
			}
		});
		// Account removal opens a fixed web page in WebAc instead of calling AuthRepository.
		destroyAccountItem.setOnClickListener(v -> WebAc.start(getActivityContext(), "http://survey.example/destroy-account"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running the check here rather than in onCreate keeps the row current each time the
		// screen returns to the front.
		refreshBindPhoneVisibility();
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, SecurityAc.class));
	}
}
