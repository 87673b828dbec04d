/*
 * A dialog that controls the shared music player held by AudioSettings: play mode, previous, next,
 * play/pause, volume and adding tracks. The add button launches LocalMusicAc with the ids already
 * listed and request code 7007. The picked tracks come back in onActivityResult as a JSON list
 * under the data extra and are appended to the player. While the view exists the fragment is the
 * player's state listener, refreshing the list and play icon on start and finish, and it clears
 * that listener in onDestroyView. onStop saves the player.
 */
package com.sysanex.xsjyy.page.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.music.Music;
import com.sysanex.xsjyy.im.view.ChatRoomMusicList;
import com.sysanex.xsjyy.page.common.LocalMusicAc;
import com.sysanex.xsjyy.voice.AudioSettings;
import com.sysanex.xsjyy.voice.MusicPlayer;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.json.TypeBuilder;
import com.galbevo.scaffold.util.dialog.FragmentUtils;

import java.util.List;

public class ChatRoomMusicFrag extends DialogFragment {

    private View mask;
    private ImageButton playModeButton;
    private ImageButton previousButton;
    private ImageButton playButton;
    private ImageButton nextButton;
    private SeekBar volumeBar;
    private ImageButton addButton;
    private ChatRoomMusicList musicList;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 7007 must match the request code the add button passes to LocalMusicAc.start;
            // cancelled results and other codes are ignored.
            if (requestCode == 7007 && data != null) {
                String music = data.getStringExtra("data");
                // Builds the generic type List<Music> so the JSON array is read as a list of
                // Music.
                TypeBuilder b = TypeBuilder.of(List.class);
                b.addArgument(Music.class);
                List<Music> musicList = JsonUtils.fromJson(music, b.build());
                // A null parse result adds nothing to the player.
                if (musicList != null) {
                    AudioSettings.getInstance().getPlayer().addMusic(musicList);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_room_music_frag, container, false);
        {
            mask = view.findViewById(R.id.chat_room_music_mask);
            volumeBar = view.findViewById(R.id.chat_room_music_volume);
            musicList = view.findViewById(R.id.chat_room_music_list);
            playButton = view.findViewById(R.id.chat_room_music_play);
            previousButton = view.findViewById(R.id.chat_room_music_previous);
            nextButton = view.findViewById(R.id.chat_room_music_next);
            playModeButton = view.findViewById(R.id.chat_room_music_play_mode);
            addButton = view.findViewById(R.id.chat_room_music_add);
        }
        {
            // 外层
            mask.setOnClickListener(v -> FragmentUtils.dismissFragment(getSelf()));

            // 切换播放模式
            playModeButton.setOnClickListener(v -> musicList.togglePlayMode());

            // 上一首
            previousButton.setOnClickListener(v -> AudioSettings.getInstance().getPlayer().playPrevious());

            // 下一首
            nextButton.setOnClickListener(v -> AudioSettings.getInstance().getPlayer().playNext());

            // 播放 / 暂停
            playButton.setOnClickListener(v -> {
                // Toggles according to the player's own state, not the current icon.
                if (AudioSettings.getInstance().getPlayer().isPlaying()) {
                    AudioSettings.getInstance().getPlayer().pause();
                } else {
                    AudioSettings.getInstance().getPlayer().play(null);
                }
            });

            // 添加
            addButton.setOnClickListener(v -> {
                // The ids already in the list are handed to the picker together with the request
                // code.
                List<Long> ids = musicList.getMusicIdList();
                LocalMusicAc.start(getSelf(), ids, 7007);
            });

            // 音量控制
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every progress change is forwarded as the volume, whether or not the user
                    // made it.
                    AudioSettings.getInstance().getPlayer().setVolume(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            // The listener is attached first, so when this initial setProgress changes the bar it
            // also calls setVolume, with the player's volume narrowed to int.
            volumeBar.setProgress((int) AudioSettings.getInstance().getPlayer().getVolume());
        }
        {
            // 播放状态监听
            AudioSettings.getInstance().getPlayer().setPlayStateListener(new MusicPlayer.MusicPlayerListener() {
                @Override
                public void onStarted() {
                    // Player events are posted to the app handler before views are touched; if
                    // there is no handler the update is dropped.
                    Handler handler = AppManager.getInstance().getHandler();
                    if (handler != null) {
                        handler.post(() -> {
                            musicList.notifyDataSetChanged();
                            // Started playback shows the pause icon; onFinished below switches
                            // back to the play icon.
                            updatePlayButton(true);
                        });
                    }
                }

                @Override
                public void onFinished() {
                    Handler handler = AppManager.getInstance().getHandler();
                    if (handler != null) {
                        handler.post(() -> {
                            musicList.notifyDataSetChanged();
                            updatePlayButton(false);
                        });
                    }
                }
            });
            // Sets the icon from the current state, because the listener only reports changes that
            // happen later.
            updatePlayButton(AudioSettings.getInstance().getPlayer().isPlaying());
        }
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the player each time the dialog stops, including when the picker activity covers
        // it.
        AudioSettings.getInstance().getPlayer().save();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down so later player events no longer post updates
        // against this fragment's views.
        AudioSettings.getInstance().getPlayer().setPlayStateListener(null);
        super.onDestroyView();
    }

    private void updatePlayButton(boolean isPlaying) {
        // Shows the pause image while playing and the play image otherwise.
        playButton.setImageResource(isPlaying ? R.drawable.chat_room_music_pause : R.drawable.chat_room_music_play);
    }

    /**
     * Used inside lambdas and passed to LocalMusicAc.start as the fragment that launches the
     * picker.
     */
    private DialogFragment getSelf() {
        return this;
    }
}
