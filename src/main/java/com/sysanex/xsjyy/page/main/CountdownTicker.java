/*
 * Each one-second tick sends a countdown update for the seat index, carrying the whole seconds
 * left, truncated from milliseconds. On finish it asks the manager to clear that account's
 * countdown, which writes the seat and stops the timer.
 */
package com.sysanex.xsjyy.page.main;

import android.os.CountDownTimer;

import com.sysanex.xsjyy.im.helper.MsgHelper;

class CountdownTicker extends CountDownTimer {
	final CountdownCallback callback;

    CountdownTicker(CountdownCallback callback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
     public void onFinish() {
        callback.manager.cancelCountdown(callback.account);
    }

     @Override
     public void onTick(long l) {
		int seconds = (int) (l / 1000);
		MsgHelper.getInstance().sendChatRoomCountdownUpdateMsg(callback.info.getIndex(), seconds);
     }
 }
