/*
 * Takes the password typed into PasswordVerificationFrag and asks ChatRoomSettingActivity to lock
 * the room with it. Only after updateRoomInfo succeeds does it close the verification fragment,
 * set passwordToggle to !enabled and show the password as the toggle's description.
 */
package com.sysanex.xsjyy.page.room;

import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.view.room.PasswordVerificationFrag;
import com.galbevo.scaffold.util.dialog.FragmentUtils;

class RoomPasswordSetCallback implements PasswordVerificationFrag.PasswordListener {

	final PasswordVerificationFrag verificationFrag;
	final ChatRoomSettingActivity activity;
	final boolean enabled;

	RoomPasswordSetCallback(
			ChatRoomSettingActivity activity, PasswordVerificationFrag verificationFrag, boolean enabled) {
		this.activity = activity;
		this.verificationFrag = verificationFrag;
		this.enabled = enabled;
	}

	@Override
	public void onPasswordEntered(final String psw) {
		// A fresh RoomInfo is filled with only the room id, lock flag 1 and the password, rather
		// than copying activity.roomInfo.
		RoomInfo roomInfo = new RoomInfo();
		roomInfo.setRoomid(activity.roomInfo.getRoomid());
		roomInfo.setIs_lock(1);
		roomInfo.setPassword(psw);
		activity.updateRoomInfo(roomInfo, new ObjectCallback() {
			@Override
			public void onSuccess(Object result) {
				FragmentUtils.dismissFragment(verificationFrag);
				activity.passwordToggle.setChecked(!enabled);
				activity.passwordToggle.setDescription(psw);
			}

			// On failure the verification dialog stays open and the toggle is unchanged, with no
			// message shown.
			@Override
			public void onFailed(int code, String msg) {}
		});
	}
}
