/*
 * Starts the local countdown once the countdown seat write succeeds. Any running timer is
 * cancelled and replaced by a CountdownTicker of seconds times 1000 ms with one-second ticks, so
 * 30 seconds runs 30000 ms. A failed write starts nothing.
 */
package com.sysanex.xsjyy.page.main;

import com.netease.nimlib.sdk.RequestCallback;
import com.sysanex.xsjyy.im.QueueInfo;

class CountdownCallback implements RequestCallback<Void> {
    /**
     * CountdownTicker reads these fields on every tick and at the finish.
     */
    final ChairQueueManager manager;
	final int seconds;
	final QueueInfo info;
	final String account;

    CountdownCallback(ChairQueueManager manager, int seconds, QueueInfo info, String account) {
        this.manager = manager;
		this.seconds = seconds;
		this.info = info;
		this.account = account;
    }

    @Override
    public void onSuccess(Void aVoid) {
        if (manager.countdownTimer != null) {
            manager.countdownTimer.cancel();
        }

        int time = seconds * 1000;
        manager.countdownTimer = new CountdownTicker(this, time, 1000L);
        manager.countdownTimer.start();
    }

    @Override public void onFailed(int i) {
    }

    @Override public void onException(Throwable throwable) {
    }
}
