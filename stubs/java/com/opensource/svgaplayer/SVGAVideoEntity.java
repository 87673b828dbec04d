package com.opensource.svgaplayer;

/** Stand-in for the SVGA player's SVGAVideoEntity (not the vendor's code): only the movie's timing, no sprites. */
public class SVGAVideoEntity {
    private final int fps;
    private final int frames;

    SVGAVideoEntity(int fps, int frames) {
        this.fps = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
