/*
 * Lists the music player's playlist in one column, highlights the current track and lets each row
 * play or remove its song. On attach it copies the playlist from the shared player and installs a
 * playlist listener that appends added songs and removes deleted indices; detach clears that
 * listener. The remove button only asks the player to remove the song; mDataList changes only on
 * attach or when the player reports changes through the listener.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.music.Music;
import com.sysanex.xsjyy.voice.AudioSettings;
import com.sysanex.xsjyy.voice.MusicPlayer;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMusicList extends BaseRecyclerView<Music> {

    public ChatRoomMusicList(Context context) {
        super(context);
    }

    public ChatRoomMusicList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomMusicList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns ids in list order and skips null entries, so the result can be shorter than the
     * list.
     */
    public List<Long> getMusicIdList() {
        List<Long> list = new ArrayList<>(mDataList.size());
        for (int i = 0; i < mDataList.size(); i++) {
            Music music = mDataList.get(i);
            if (music != null) {
                list.add(music.getId());
            }
        }
        return list;
    }

    @Override
    protected void init() {
        super.init();
        // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        SpaceItemDecoration decoration = new SpaceItemDecoration(getContext(), 8);
        decoration.setOrientation(RecyclerView.VERTICAL);
        addItemDecoration(decoration);
        mAdapter = new BaseRcvAdapter<Music>(getContext(), mDataList) {
            @Override
            protected BaseHolder getHolder(int viewType) {
                return new BaseHolder(LayoutInflater.from(ChatRoomMusicList.this.getContext()).inflate(R.layout.chat_room_music_item,
                        null)) {
                    private TextView mChatRoomMusicItemIndex;
                    private TextView mChatRoomMusicItemName;
                    private ImageView mChatRoomMusicItemHint;
                    private ImageButton mChatRoomMusicItemClear;
                    @Override
                    protected View onCreateView() {
                        mChatRoomMusicItemIndex = mView.findViewById(R.id.chat_room_music_item_index);
                        mChatRoomMusicItemName = mView.findViewById(R.id.chat_room_music_item_name);
                        mChatRoomMusicItemHint = mView.findViewById(R.id.chat_room_music_item_hint);
                        mChatRoomMusicItemClear = mView.findViewById(R.id.chat_room_music_item_clear);
                        return mView;
                    }

                    @Override
                    protected void refreshView(final int position, Object t) {
                        final Music music = (Music) t;
                        // The index is shown 1-based: position 0 displays "1".
                        mChatRoomMusicItemIndex.setText(String.valueOf(position + 1));
                        mChatRoomMusicItemName.setText(StringUtils.orEmpty(music.getName()));
                        int color;
                        boolean currentPlaying = false;
                        // A current id of -1 means no track is current. Only the matching row gets
                        // the accent colour, and its hint shows only if the player is also
                        // playing, so a paused current track is highlighted with its hint hidden.
                        long currentId = AudioSettings.getInstance().getPlayer().getCurrentId();
                        if (currentId != -1 && currentId == music.getId()) {
                            color = mContext.getResources().getColor(R.color.colorAccent);
                            currentPlaying = AudioSettings.getInstance().getPlayer().isPlaying();
                        } else {
                            color = mContext.getResources().getColor(R.color.white);
                        }
                        mChatRoomMusicItemIndex.setTextColor(color);
                        mChatRoomMusicItemName.setTextColor(color);
                        mChatRoomMusicItemHint.setVisibility(currentPlaying ? VISIBLE : INVISIBLE);
                        mChatRoomMusicItemClear.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removal uses the position captured when this row was bound; the
                                // row leaves mDataList only when the player calls back onMusicDel.
                                AudioSettings.getInstance().getPlayer().removeMusic(position);
                            }
                        });
                        mView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AudioSettings.getInstance().getPlayer().play(music);
                                // A full refresh is needed so the row that was current loses its
                                // highlight and the tapped row gains it.
                                ChatRoomMusicList.this.mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list is rebuilt from the player on each attach; a null playlist leaves it empty.
        List<Music> list = AudioSettings.getInstance().getPlayer().getMusicList();
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
        AudioSettings.getInstance().getPlayer().setPlaylistListener(new MusicPlayer.PlaylistListener() {
            @Override
            public void onMusicAdded(List<Music> list) {
                addData(list);
            }

            @Override
            public void onMusicDel(int index) {
                // An index outside the list removes nothing, but the list is still refreshed.
                if (index > -1 && index < mDataList.size()) {
                    mDataList.remove(index);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener on detach stops the player from calling back into this view while
        // it is off screen; the next attach installs a new one.
        AudioSettings.getInstance().getPlayer().setPlaylistListener(null);
    }

    public void togglePlayMode() {

    }
}
