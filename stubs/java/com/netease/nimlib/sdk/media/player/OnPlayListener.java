package com.netease.nimlib.sdk.media.player;

/** Stand-in for the NetEase IM SDK's player listener, written from the app's calls (not the vendor's code). */
public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String error);

    void onPlaying(long curPosition);
}
