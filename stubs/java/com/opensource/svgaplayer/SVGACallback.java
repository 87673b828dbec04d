package com.opensource.svgaplayer;

/** Stand-in for the SVGA player's SVGACallback (not the vendor's code). */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
