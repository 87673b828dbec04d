/*
 * Turns the media player's listener into two hooks: preparation counts as a start, and completion,
 * interruption or error count as a stop. Subclasses then only track whether audio is playing.
 */
package com.sysanex.xsjyy.page.main;

import com.netease.nimlib.sdk.media.player.OnPlayListener;

public abstract class AudioPlayCallbackAdapter implements OnPlayListener {

    protected abstract void onPlayStarted();

    protected abstract void onPlayStopped();

    @Override
    public void onPrepared() {
        onPlayStarted();
    }

    @Override
    public void onCompletion() {
        onPlayStopped();
    }

    // 播放被打断
    @Override
    public void onInterrupt() {
        onPlayStopped();
    }

    // 播放错误
    @Override
    public void onError(String error) {
        onPlayStopped();
    }

    /**
     * Position ticks are dropped, so subclasses get no progress from this adapter.
     */
    @Override
    public void onPlaying(long curPosition) {
    }
}
