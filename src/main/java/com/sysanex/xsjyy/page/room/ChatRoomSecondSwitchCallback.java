/*
 * Finishes a change to the lottery filter setting in ChatRoomSettingActivity. On success it shows
 * a toast, sets filterLotteryToggle to the opposite of the enabled value it was built with, and
 * sends a chat room info update message.
 */
package com.sysanex.xsjyy.page.room;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

class ChatRoomSecondSwitchCallback implements ListCallback<Void> {

	final boolean enabled;
	final ChatRoomSettingActivity activity;
	
	ChatRoomSecondSwitchCallback(ChatRoomSettingActivity activity, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}
	
	@Override
	public void onSuccess(List<Void> result) {
		ToastUtil.show(R.string.update_suc);
		// The switch only changes here, after the server accepts, so a failed request leaves it as
		// it was.
		activity.filterLotteryToggle.setChecked(!enabled);
		MsgHelper.getInstance().sendChatRoomInfoUpdateMsg();
	}

	@Override
	public void onFailed(int code, String msg) {
		ToastUtil.show(msg);
	}
}
