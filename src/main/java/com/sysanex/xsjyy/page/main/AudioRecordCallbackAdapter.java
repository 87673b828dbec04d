/*
 * Turns recorder callbacks into two hooks: the start of recording calls onRecordStarted, and a
 * cancel or a failure calls onRecordStopped. The ready signal is ignored, and the file and record
 * type passed at start are not forwarded.
 */
package com.sysanex.xsjyy.page.main;

import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;

public abstract class AudioRecordCallbackAdapter implements IAudioRecordCallback {

    protected abstract void onRecordStarted();

    protected abstract void onRecordStopped();

    @Override
    public void onRecordReady() {
    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        onRecordStarted();
    }

    // 取消录制
    @Override
    public void onRecordCancel() {
        onRecordStopped();
    }

    // 录制错误
    @Override
    public void onRecordFail() {
        onRecordStopped();
    }
}
