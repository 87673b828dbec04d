/*
 * Handles the server reply to an announcement update started from AnnouncementSetFrag. On success
 * it shows a toast, closes the fragment returned by getSelf and sends a chat room info update
 * message. On failure it only toasts the server message.
 */
package com.sysanex.xsjyy.page.room;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

class AnnouncementUpdateCallback implements ListCallback<Void> {

	final AnnouncementSetFrag announcementFrag;

	AnnouncementUpdateCallback(AnnouncementSetFrag announcementFrag) {
		this.announcementFrag = announcementFrag;
	}

	@Override
	public void onSuccess(List<Void> result) {
		ToastUtil.show(R.string.update_suc);
		FragmentUtils.dismissFragment(announcementFrag.getSelf());
		MsgHelper.getInstance().sendChatRoomInfoUpdateMsg();
	}

	@Override
	public void onFailed(int code, String msg) {
		ToastUtil.show(msg);
	}
}
