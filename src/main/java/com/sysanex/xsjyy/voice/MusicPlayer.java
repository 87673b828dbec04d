/*
 * Plays local music files into the voice channel through the RtcEngine's audio mixing, over a
 * playlist and volume stored with PreferenceManager. attachEngine loads the saved list and
 * preference and registers mixingHandler. It must run before getVolume, setVolume, playNext or
 * playPrevious, since they read preference. play starts, resumes or switches tracks. Mixing state
 * callbacks record playState, notify the listener and, while autoNext is set, move on through
 * playNext; save writes the list and preference back.
 */
package com.sysanex.xsjyy.voice;

import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.data.music.Music;
import com.sysanex.xsjyy.data.music.MusicPreference;

import logging.core.Logger;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayer {

    /**
     * Turned on by every play call, and set to its argument by stop.
     */
    private boolean autoNext; // 自动播放下一首
    private int failedInRow; // tracks that failed one after another since one last played
    /**
     * Last mixing state reported by the engine; it stays -1 until the first callback, so isPlaying
     * is false and play does not resume.
     */
    private int playState = -1;

    private Music currentMusic;

    private RtcEngine engine;
    private MusicPreference preference; // 播音乐的设置
    /**
     * Public and returned as is by getMusicList, so callers share and can change the very list the
     * player walks.
     */
    public List<Music> musicList = new ArrayList<>(); // 当前的音乐播放列表
    private PlaylistListener playlistListener;

    // 播放状态的回调
    private MusicPlayerListener playStateListener;

    // 与音乐相关的事件回调
    private IRtcEngineEventHandler mixingHandler = new IRtcEngineEventHandler() {
        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            super.onAudioMixingStateChanged(state, errorCode);
            playState = state;
            switch (state) {
                case Constants.AUDIO_MIXING_STATE_PLAYING:
                    Logger.debug("music: started");
                    failedInRow = 0;
                    if (playStateListener != null) {
                        playStateListener.onStarted();
                    }
                    break;

                // A pause also reports onFinished, so the listener gets no separate paused event.
                case Constants.AUDIO_MIXING_STATE_PAUSED:
                    if (playStateListener != null) {
                        playStateListener.onFinished();
                    }
                    break;

                // With autoNext set, every stop moves on to the next track, and so does a failure
                // until as many tracks as the list holds have failed in a row. stop(false) clears
                // the flag so that a deliberate stop does not chain.
                case Constants.AUDIO_MIXING_STATE_STOPPED:
                case Constants.AUDIO_MIXING_STATE_FAILED:
                    // 播放完毕
                    Logger.debug("music: finished or error");

                    if (playStateListener != null) {
                        playStateListener.onFinished();
                    }

                    // Example: with 3 tracks and autoNext on, failures raise failedInRow to 1 and
                    // then 2, and each calls playNext; the third failure gives 3, which is not
                    // below 3, so the chain stops. With an empty list a failure never advances.
                    if (autoNext && (state == Constants.AUDIO_MIXING_STATE_STOPPED || ++failedInRow < musicList.size())) {
                        playNext();
                    }
                    break;
            }
        }
    };

    private void stopPlayback() {
        // Stops while leaving autoNext on, unlike the stop(false) used when the role turns to
        // audience.
        stop(true);
    }

    /**
     * 得到当前的音量
     */
    public float getVolume() {
        return preference.getVolume();
    }

    public long getCurrentId() {
        // -1 means no current track; removeMusic compares a track's id against this value.
        return currentMusic != null ? currentMusic.getId() : -1;
    }

    public List<Music> getMusicList() {
        return musicList;
    }


    /**
     * Finds the current track by id, then in mode 0 plays the one after it, wrapping to the start.
     * Example: 4 tracks with the current one at index 3 gives next 4, and 4 % 4 = 0. Other modes,
     * no current track, or a current id no longer in the list do nothing.
     */
    public void playNext() {
        if (currentMusic != null) { // 之前有播放的音乐
            long currentId = currentMusic.getId();
            int i = -1;
            for (i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).getId() == currentId) {
                    break;
                }
            }
            // The loop ends at size when the id is absent, and -1 marks that case.
            if (i >= musicList.size()) {
                i = -1;
            }
            switch (preference.getPlayMode()) {
                case 0: // 列表循环
                {
                    if (i != -1) {
                        int next = i + 1;
                        if (next > musicList.size() - 1) {
                            next = next % musicList.size();
                        }
                        play(musicList.get(next));
                    }
                }
                break;
            }
        }
    }

    public void save() {
        // Both are written on every call; neither is loaded again until attachEngine runs.
        PreferenceManager.setMusicPreference(preference);
        PreferenceManager.setMusicList(musicList);
    }

    public void pause() {
        if (engine != null) {
            engine.pauseAudioMixing();
        }
    }

    /**
     * Same lookup as playNext, but without wrapping: at index 0, pre is -1 and is clamped to 0, so
     * play gets the current track again and returns at once if it is still playing.
     */
    public void playPrevious() {
        if (currentMusic != null) { // 之前有播放的音乐
            long currentId = currentMusic.getId();
            int i = -1;
            for (i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).getId() == currentId) {
                    break;
                }
            }
            if (i >= musicList.size()) {
                i = -1;
            }
            switch (preference.getPlayMode()) {
                case 0: // 列表循环
                {
                    if (i != -1) {
                        int pre = i - 1;
                        if (pre < 0) {
                            pre = 0;
                        }
                        play(musicList.get(pre));
                    }
                }
                break;
            }
        }
    }

    public void unregisterHandler() {
        updateHandler(false);
    }

    /**
     * Adds or removes mixingHandler on the engine; before attachEngine there is no engine and
     * nothing happens.
     */
    private void updateHandler(boolean watch) {
        if (engine != null) {
            if (watch) {
                engine.addHandler(mixingHandler);
            } else {
                engine.removeHandler(mixingHandler);
            }
        }
    }

    public interface PlaylistListener {

        void onMusicDel(int pos);

        void onMusicAdded(List<Music> musicList);
    }

    public void setPlayStateListener(MusicPlayerListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void setPlaylistListener(PlaylistListener playlistListener) {
        this.playlistListener = playlistListener;
    }

    public interface MusicPlayerListener {

        void onStarted();

        void onFinished();
    }

    public void attachEngine(RtcEngine engine) {
        // The list is replaced only when a saved one exists; any tracks already in memory are
        // dropped first.
        this.engine = engine;

        List<Music> list = PreferenceManager.getMusicList();
        if (list != null) { // 保存的音乐列表
            musicList.clear();
            musicList.addAll(list);
        }

        preference = PreferenceManager.getMusicPreference();
        if (preference == null) {
            preference = new MusicPreference();
            preference.setPlayMode(0); // 列表循环
            preference.setVolume(100f); // 100音量
        }

        updateHandler(true);
    }

    public boolean isPlaying() {
        return playState == Constants.AUDIO_MIXING_STATE_PLAYING;
    }

    public void setVolume(float v) {
        preference.setVolume(v);
        if (engine != null) {
            // The float is cut to an int for the engine, so 57.9 becomes 57, while the preference
            // keeps 57.9.
            engine.adjustAudioMixingVolume((int) v);
        }
    }

    public void removeMusic(int pos) {
        // pos must be a valid index. Removing the current track stops it and clears currentMusic
        // before the list shrinks, and the listener then gets the old position.
        Music delMusic = musicList.get(pos);
        if (delMusic.getId() == getCurrentId()) {
            stopPlayback();
            currentMusic = null;
        }

        musicList.remove(pos);
        if (playlistListener != null) {
            playlistListener.onMusicDel(pos);
        }
    }

    public void addMusic(List<Music> list) {
        // Appended without any duplicate check.
        musicList.addAll(list);
        if (playlistListener != null) {
            playlistListener.onMusicAdded(list);
        }
    }

    public void play(Music music) {
        // demand stays true unless a different track is chosen. The same track while paused
        // resumes, the same track while playing returns, and a new track starts from its file.
        // play(null) acts on the current track.
        autoNext = true;

        boolean demand = true;
        if (music != null) {
            if (currentMusic == null) {
                currentMusic = music;
            } else {
                if (!music.equals(currentMusic)) { // 需要播放新的音乐
                    currentMusic = music;
                    demand = false;
                } else {
                    if (isPlaying()) { // 已经在播放了
                        return;
                    }
                }
            }
        }

        if (currentMusic != null) {
            if (engine != null) {
                if (playState == Constants.AUDIO_MIXING_STATE_PAUSED && demand) {
                    engine.resumeAudioMixing();
                } else {
                    // Plays the file once with loopback and replace both off, then reapplies the
                    // saved volume after each fresh start.
                    int playCnt = 1;
                    engine.startAudioMixing(currentMusic.getFilePath(), false, false, playCnt);
                    engine.adjustAudioMixingVolume((int) preference.getVolume());
                }
            }
        }
    }

    public void stop(boolean autoNext) {
        // This flag decides whether the STOPPED callback that the stop triggers moves on to the
        // next track.
        this.autoNext = autoNext;
        if (engine != null) {
            engine.stopAudioMixing();
        }
    }
}
