package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the SVGA player's SVGAImageView (not the vendor's code). Nothing is drawn: an
 * animation runs for the movie's duration (frames / FPS) per loop, then calls the callback as the
 * real player does (onRepeat between loops, onFinished at the end or on stopAnimation).
 * loops <= 0 repeats until stopped.
 */
public class SVGAImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loopEnd = this::onLoopEnd;
    private int loops;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private boolean animating;
    private int loopsDone;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Does nothing without a video item. */
    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        handler.removeCallbacks(loopEnd);
        animating = true;
        loopsDone = 0;
        handler.postDelayed(loopEnd, loopDuration());
    }

    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(loopEnd);
        if (animating) {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    private long loopDuration() {
        return Math.max(1, videoItem.getFrames() * 1000L / Math.max(1, videoItem.getFPS()));
    }

    private void onLoopEnd() {
        loopsDone++;
        if (loops > 0 && loopsDone >= loops) {
            stopAnimation(clearsAfterStop);
        } else {
            if (callback != null) {
                callback.onRepeat();
            }
            handler.postDelayed(loopEnd, loopDuration());
        }
    }
}
