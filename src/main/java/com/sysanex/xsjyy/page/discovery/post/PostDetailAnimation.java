/*
 * Drives the voice icon animation on the post detail screen from audio playback callbacks, keeping
 * the running AnimationDrawable in the activity's voiceAnim field so that at most one animation is
 * held there at a time.
 */
package com.sysanex.xsjyy.page.discovery.post;

import android.graphics.drawable.AnimationDrawable;

import com.sysanex.xsjyy.page.main.AudioPlayCallbackAdapter;

class PostDetailAnimation extends AudioPlayCallbackAdapter {

    final PostDetailActivity activity;

    PostDetailAnimation(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPlayStarted() {
        // Any animation still held from an earlier playback is stopped before the field is
        // replaced.
        if (activity.voiceAnim != null) {
            activity.voiceAnim.stop();
            activity.voiceAnim = null;
        }
        activity.voiceAnim =
                (AnimationDrawable) activity.voiceAnimIcon.getBackground();
        activity.voiceAnim.start();
    }

    @Override
    protected void onPlayStopped() {
        if (activity.voiceAnim != null) {
            // Frame 0 is selected before stopping so the icon rests on its first frame rather than
            // mid-cycle.
            activity.voiceAnim.selectDrawable(0);
            activity.voiceAnim.stop();
            activity.voiceAnim = null;
        }
    }
}
