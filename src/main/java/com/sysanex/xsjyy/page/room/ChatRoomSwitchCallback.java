/*
 * Finishes a change to the talk setting in ChatRoomSettingActivity. On success it shows a toast,
 * sets talkToggle to the opposite of the enabled value given at construction, and sends a chat
 * room info update message.
 */
package com.sysanex.xsjyy.page.room;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

class ChatRoomSwitchCallback implements ListCallback<Void> {

	final ChatRoomSettingActivity activity;
	final boolean enabled;

	ChatRoomSwitchCallback(ChatRoomSettingActivity activity, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public void onSuccess(List<Void> result) {
		ToastUtil.show(R.string.update_suc);
		// This is the only place the toggle moves, so a failure leaves it unchanged.
		activity.talkToggle.setChecked(!enabled);
		MsgHelper.getInstance().sendChatRoomInfoUpdateMsg();
	}

	@Override
	public void onFailed(int code, String msg) {
		ToastUtil.show(msg);
	}
}
