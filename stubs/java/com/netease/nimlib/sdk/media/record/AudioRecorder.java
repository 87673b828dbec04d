package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Stand-in for the NetEase IM SDK's AudioRecorder: a thin MediaRecorder wrapper (AAC file in the cache dir), written from the app's calls (not the vendor's code). */
public class AudioRecorder {
    private final Context context;
    private final RecordType type;
    private final int maxSeconds;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable maxReached;
    private MediaRecorder recorder;
    private File file;
    private RandomAccessFile out;
    private long startTime;

    public AudioRecorder(Context context, RecordType type, int maxSeconds, IAudioRecordCallback callback) {
        this.context = context;
        this.type = type;
        this.maxSeconds = maxSeconds;
        this.callback = callback;
        this.maxReached = () -> callback.onRecordReachedMaxTime(maxSeconds);
    }

    public void startRecord() {
        if (recorder != null) return;
        callback.onRecordReady();
        file = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".aac");
        MediaRecorder r = new MediaRecorder();
        try {
            // the file is opened here, so it exists from the start as the callbacks announce it
            out = new RandomAccessFile(file, "rw");
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(out.getFD());
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            close();
            callback.onRecordFail();
            return;
        }
        recorder = r;
        startTime = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, type);
        handler.postDelayed(maxReached, maxSeconds * 1000L);
    }

    /** Ends the recording: cancel deletes the file, otherwise onRecordSuccess gets it and its length in ms. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) return;
        handler.removeCallbacks(maxReached);
        long length = SystemClock.elapsedRealtime() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // nothing was recorded
        }
        recorder.release();
        recorder = null;
        close();
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else {
            callback.onRecordSuccess(file, length, type);
        }
    }

    private void close() {
        try {
            if (out != null) out.close();
        } catch (IOException ignored) {
            // nothing left to write
        }
        out = null;
    }
}
