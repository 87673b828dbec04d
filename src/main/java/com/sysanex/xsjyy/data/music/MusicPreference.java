/*
 * Holds a play mode as an int and a volume as a float, with plain getters and setters; neither
 * value is range-checked.
 */
package com.sysanex.xsjyy.data.music;

public class MusicPreference {

    private int playMode;
    private float volume;

    public int getPlayMode() {
        return playMode;
    }

    public float getVolume() {
        return volume;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
