package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;

/** Stand-in for the NetEase IM SDK's AudioPlayer: a thin MediaPlayer wrapper, written from the app's calls (not the vendor's code). */
public class AudioPlayer {
    private String path;
    private OnPlayListener listener;
    private MediaPlayer player;

    public AudioPlayer(Context context, String path, OnPlayListener listener) {
        this.path = path;
        this.listener = listener;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    /** Plays the data source; onPrepared when playing starts, then onCompletion or onError. */
    public void start(int streamType) {
        stop();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioStreamType(streamType);
            mp.setDataSource(path);
            mp.setOnPreparedListener(p -> {
                p.start();
                if (listener != null) listener.onPrepared();
            });
            mp.setOnCompletionListener(p -> {
                release();
                if (listener != null) listener.onCompletion();
            });
            mp.setOnErrorListener((p, what, extra) -> {
                release();
                if (listener != null) listener.onError("play error " + what);
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            if (listener != null) listener.onError(String.valueOf(e.getMessage()));
        }
    }

    /** Stops a playback in progress, which the listener hears as an interruption. */
    public void stop() {
        if (player != null) {
            release();
            if (listener != null) listener.onInterrupt();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
