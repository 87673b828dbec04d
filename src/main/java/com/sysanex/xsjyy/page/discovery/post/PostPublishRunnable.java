/*
 * When run, starts recording on the publish activity only if its isRecording flag is still set at
 * that moment.
 */
package com.sysanex.xsjyy.page.discovery.post;

class PostPublishRunnable implements Runnable{

    final PostPublishActivity activity;

    PostPublishRunnable(PostPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isRecording) {
            activity.startRecord();
        }
    }
}
