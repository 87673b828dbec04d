/*
 * Top-level settings screen: onCreate binds the rows and the logout button and attaches a handler
 * to each, and initView fills in the cache size and the version title. Sub-pages open through
 * their static start methods. Clearing the image cache goes through a confirm dialog fragment, and
 * logout goes through an AlertDialog, a permission check and then AuthRepository. A successful
 * logout resets the chat room state and leaves LoginActivity as the screen in front.
 */
package com.sysanex.xsjyy.page.me.set;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.AuthRepository;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.login.LoginActivity;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.page.me.paybind.PayPwdSetActivity;
import com.tencent.bugly.beta.Beta;
import com.galbevo.scaffold.common.FileSizeFormatter;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.device.DeviceIdUtils;
import com.galbevo.scaffold.img.ImageCacheUtils;
import com.galbevo.scaffold.page.BaseDialog;
import com.galbevo.scaffold.page.common.PermissionAc;
import com.galbevo.scaffold.page.common.WebAc;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.SettingItemView;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

public class SetAc extends NetworkAwareActivity {
	private TitleLayout titleLayout;
	private SettingItemView securityItem;
	private SettingItemView payItem;
	private SettingItemView msgNotificationItem;
	private SettingItemView clearCacheItem;
	private SettingItemView versionItem;
	private MaterialButton logoutButton;

	/**
	 * Reads the image cache size once and shows it through FileSizeFormatter. The value is not
	 * refreshed on resume, so it stays as it was computed when the screen was created.
	 */
	private void initView() {
		long cacheSize = ImageCacheUtils.getCacheSize(getApplicationContext());
		clearCacheItem.setDes(FileSizeFormatter.formatSize(cacheSize));

		versionItem.setTitle(getString(R.string.set_version, "1.1.4"));
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_ac);
		StatusBarUtil.setColor(getActivityContext(), getResources().getColor(R.color.white));
		titleLayout = findViewById(R.id.set_titlelayout);
		securityItem = findViewById(R.id.set_security);
		payItem = findViewById(R.id.set_pay);
		msgNotificationItem = findViewById(R.id.set_msg_notification);
		clearCacheItem = findViewById(R.id.set_clear_cache);
		versionItem = findViewById(R.id.set_version);
		logoutButton = findViewById(R.id.set_exit_login);

		titleLayout.setBackClickListener(v -> finish());
		securityItem.setOnItemClickListener(v -> SecurityAc.start(getActivityContext()));
		payItem.setOnItemClickListener(v -> PayPwdSetActivity.start(getActivityContext(), 0));
		msgNotificationItem.setOnItemClickListener(v -> MsgNotificationAc.start(getActivityContext()));
		clearCacheItem.setOnItemClickListener(v -> {
			// The dialog is added and removed under the same tag, "clear_cache". The cancel and
			// confirm handlers pop the dialog by that tag, so all three strings must match or the
			// dialog will not close.
			BaseDialog baseDialog = BaseDialog.create(getString(R.string.set_clear_cache_hint));
			baseDialog.setCancelListener(v1 -> FragmentUtils.popFragment(getSupportFragmentManager(), "clear_cache"));
			baseDialog.setConfirmListener(v1 -> {
				FragmentUtils.popFragment(getSupportFragmentManager(), "clear_cache");
				ImageCacheUtils.clearCache(getApplicationContext());
				// After clearing, the row shows a fixed zero size instead of calling getCacheSize
				// again.
				clearCacheItem.setDes("0KB");
				ToastUtil.show(R.string.set_clear_cache_suc);
			});
			FragmentUtils.addFragment(baseDialog, getSupportFragmentManager(), "clear_cache");
		});
		versionItem.setOnItemClickListener(v -> Beta.checkUpgrade(true, false));
		// Logging out needs confirmation first. Only the positive button reaches logout, and
		// cancel just dismisses the dialog.
		logoutButton.setOnClickListener(v -> new AlertDialog.Builder(getActivityContext())
				.setMessage(R.string.logout_hint)
				.setNegativeButton(R.string.base_dialog_cancel, (dialog, which) -> dialog.dismiss())
				.setPositiveButton(R.string.base_dialog_ok, (dialog, which) -> logout())
				.create().show());
		findViewById(R.id.set_user_agreement).setOnClickListener(v -> WebAc.start(getActivityContext(), "http://www.app-site.example/product/voice/agreement.html", true));
		findViewById(R.id.set_private_policy).setOnClickListener(v -> WebAc.start(getActivityContext(), "http://www.app-site.example/product/voice/privacypolicy.html", true));

		initView();
	}

	/**
	 * This screen is launched from a fragment, so the Intent is built with the fragment's context.
	 */
	public static void start(Fragment fragment) {
		fragment.startActivity(new Intent(fragment.getContext(), SetAc.class));
	}

	private void logout() {
		// the device id sent with the logout needs the phone state permission
		if (!PermissionAc.checkAndRequest(getActivityContext(), 7004, new String[]{Manifest.permission.READ_PHONE_STATE})) {
			// If the check returns false, the method stops here and nothing is sent to the server.
			return;
		}

		// The device id is read only after the permission check passes and is sent with the logout
		// request. On failure the server message is shown and this screen stays open.
		AuthRepository.getInstance().logout(DeviceIdUtils.getDeviceId(getActivityContext()), new ListCallback<Void>() {
			@Override
			public void onFailed(int errorCode, String errorMessage) {
				ToastUtil.show(errorMessage);
			}

			@Override
			public void onSuccess(List<Void> data) {
				ToastUtil.show(R.string.logout_suc);
				// Chat room state is reset before navigating. LoginActivity is started before
				// AppManager is asked to finish the other activities, so the app is never left
				// without a screen, and pressing back cannot return to the settings pages.
				ChatRoomManager.getInstance().reset();
				LoginActivity.start(getActivityContext());
				AppManager.getInstance().finishAllExcept(LoginActivity.class);
			}
		});
	}
}
