/*
 * When the fade-out animation ends, removes the faded view from its QueuedItemView owner, then
 * calls resumeQueue so the next waiting item, if any, appears.
 */
package com.sysanex.xsjyy.view.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FadeOutEndListener extends AnimatorListenerAdapter {
    final FadeOutRunnable runnable;

    FadeOutEndListener(FadeOutRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        runnable.owner.removeView(runnable.view);
        runnable.owner.resumeQueue();
    }
}
