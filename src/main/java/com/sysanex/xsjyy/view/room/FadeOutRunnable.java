/*
 * Posted with a delay by QueuedItemView; when run, fades the item view to transparent over 300 ms
 * and hands cleanup to FadeOutEndListener.
 */
package com.sysanex.xsjyy.view.room;

import android.view.View;

class FadeOutRunnable implements Runnable {
    final QueuedItemView owner;
    final View view;

    FadeOutRunnable(QueuedItemView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        view.animate()
            .alpha(0f)
            .setDuration(300)
            .setListener(new FadeOutEndListener(this))
            .start();
    }
}
