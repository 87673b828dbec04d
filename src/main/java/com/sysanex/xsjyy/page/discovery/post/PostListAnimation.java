/*
 * Drives the voice icon animation of a post list row from audio playback callbacks. The running
 * AnimationDrawable is stored on the fragment, not the row, so starting playback in one row first
 * stops the animation left on whichever row played before.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.graphics.drawable.AnimationDrawable;

import com.sysanex.xsjyy.page.main.AudioPlayCallbackAdapter;

class PostListAnimation extends AudioPlayCallbackAdapter {

    final PostListItemOwner holder;

    PostListAnimation(PostListItemOwner holder) {
        this.holder = holder;
    }

    @Override
    protected void onPlayStarted() {
        if (this.holder.adapter.fragment.voiceAnim != null) {
            this.holder.adapter.fragment.voiceAnim.stop();
            this.holder.adapter.fragment.voiceAnim = null;
        }
        // The cast requires voiceAnimView's background to be an AnimationDrawable; any other
        // background throws ClassCastException here.
        this.holder.adapter.fragment.voiceAnim =
                (AnimationDrawable) this.holder.voiceAnimView.getBackground();
        this.holder.adapter.fragment.voiceAnim.start();
    }

    @Override
    protected void onPlayStopped() {
        if (this.holder.adapter.fragment.voiceAnim != null) {
            // Resetting to frame 0 before stop leaves the row's icon in its idle pose.
            this.holder.adapter.fragment.voiceAnim.selectDrawable(0);
            this.holder.adapter.fragment.voiceAnim.stop();
            this.holder.adapter.fragment.voiceAnim = null;
        }
    }
}
