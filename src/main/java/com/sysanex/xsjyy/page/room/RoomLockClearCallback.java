/*
 * After the room lock is cleared, unchecks passwordToggle and empties its description so no old
 * password stays shown. Failures are ignored without a message.
 */
package com.sysanex.xsjyy.page.room;

import com.sysanex.xsjyy.data.callback.ObjectCallback;

class RoomLockClearCallback implements ObjectCallback {

	final ChatRoomSettingActivity activity;
	
	RoomLockClearCallback(ChatRoomSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(Object result) {
		activity.passwordToggle.setChecked(false);
		activity.passwordToggle.setDescription("");
	}

	@Override
	public void onFailed(int code, String msg) {

	}
}
