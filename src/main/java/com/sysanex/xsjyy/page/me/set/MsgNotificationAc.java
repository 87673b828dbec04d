/*
 * Shows three switches for watch, like and comment notifications. onCreate wires the listeners and
 * then restores each switch from PreferenceManager. Each tap updates its switch, tells
 * NotificationSettingManager at once and confirms with a toast. The stored preferences are written
 * back only in onPause, so while the screen is open the switches themselves hold the current
 * state.
 */
package com.sysanex.xsjyy.page.me.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.main.NotificationSettingManager;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.OnCheckChangeListener;
import com.galbevo.scaffold.view.SettingToggleView;
import com.galbevo.scaffold.view.TitleLayout;
import com.galbevo.scaffold.view.ToastUtil;

public class MsgNotificationAc extends NetworkAwareActivity {

	private TitleLayout titleLayout;
	private SettingToggleView watchToggle;
	private SettingToggleView likeToggle;
	private SettingToggleView commentToggle;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_notification_ac);

		StatusBarUtil.setColor(getActivityContext(), getResources().getColor(R.color.white));

		titleLayout = findViewById(R.id.msg_notification_titlelayout);
		watchToggle = findViewById(R.id.msg_notification_watch);
		likeToggle = findViewById(R.id.msg_notification_like);
		commentToggle = findViewById(R.id.msg_notification_comment);

		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// each listener flips the toggle itself and reports the new state under its notification type code
		watchToggle.setOnCheckChangeListener(new OnCheckChangeListener() {
			@Override
			public boolean onCheckChanged(boolean isChecked) {
				// The incoming value is treated as the old state and inverted. Receiving false
				// checks the switch and reports true under code 10003, and receiving true unchecks
				// it and reports false.
				isChecked = !isChecked;
				watchToggle.setChecked(isChecked);
				NotificationSettingManager.getInstance().notifyNotificationSetChanged(10003, isChecked);
				ToastUtil.show(R.string.set_suc);
				return true;
			}
		});
		likeToggle.setOnCheckChangeListener(new OnCheckChangeListener() {
			@Override
			public boolean onCheckChanged(boolean isChecked) {
				isChecked = !isChecked;
				likeToggle.setChecked(isChecked);
				// Likes and comments are reported under CustomAttachmentType constants rather than
				// a literal code, with the same inversion as the watch switch.
				NotificationSettingManager.getInstance().notifyNotificationSetChanged(CustomAttachmentType.POST_LIKED, isChecked);
				ToastUtil.show(R.string.set_suc);
				return true;
			}
		});
		commentToggle.setOnCheckChangeListener(new OnCheckChangeListener() {
			@Override
			public boolean onCheckChanged(boolean isChecked) {
				isChecked = !isChecked;
				commentToggle.setChecked(isChecked);
				NotificationSettingManager.getInstance().notifyNotificationSetChanged(CustomAttachmentType.POST_COMMENTED, isChecked);
				ToastUtil.show(R.string.set_suc);
				return true;
			}
		});

		// The starting states are applied after the listeners are attached, and the three getters
		// read the flags that onPause below writes.
		watchToggle.setChecked(PreferenceManager.getNofiticationWatch());
		likeToggle.setChecked(PreferenceManager.getNofiticationPostLike());
		commentToggle.setChecked(PreferenceManager.getNofiticationPostComment());
	}

	@Override
	protected void onPause() {
		// Saving here rather than on each tap still persists a switch that was flipped just before
		// leaving with the back button, because onPause runs before the activity is destroyed.
		super.onPause();
		PreferenceManager.setNofiticationWatch(watchToggle.isChecked());
		PreferenceManager.setNofiticationPostLike(likeToggle.isChecked());
		PreferenceManager.setNofiticationPostComment(commentToggle.isChecked());
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MsgNotificationAc.class));
	}
}
