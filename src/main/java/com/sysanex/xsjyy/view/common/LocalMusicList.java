/*
 * A checkable list of audio tracks read from the device's MediaStore, one CheckBox row per track.
 * checkedStates is kept index-aligned with mDataList. fetchList rebuilds both from a fresh query,
 * row checkboxes write into it, and getSelectData and setAllChecked read or overwrite it. Loading
 * runs when the view is attached and on pull-to-refresh, with load-more turned off. Tracks whose
 * ids are in the list given to setFilterList are left out, so that list must be set before the
 * next fetch to take effect.
 */
package com.sysanex.xsjyy.view.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.music.Music;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.PagedRecyclerView;
import com.galbevo.scaffold.view.rcv.XRecyclerView;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicList extends PagedRecyclerView<Music> {
    private List<Boolean> checkedStates = new ArrayList<>();
    private List<Long> filterIds;

    public LocalMusicList(Context context) {
        super(context);
    }

    public LocalMusicList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalMusicList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();

        // A one-span grid acts as a single vertical column. The spacing decoration is given the
        // same span count.
        setLayoutManager(new GridLayoutManager(getContext(), 1));
        SpaceItemDecoration divList = new SpaceItemDecoration(getContext(), 8);
        divList.setSpanCount(1);
        addItemDecoration(divList);
        mAdapter = new BaseRcvAdapter<Music>(getContext(), mDataList) {
            @Override
            protected BaseHolder getHolder(int viewType) {
                return new BaseHolder(LayoutInflater.from(LocalMusicList.this.getContext()).inflate(R.layout.local_music_item, null)) {

                    private CheckBox checkBox;

                    @Override
                    protected View onCreateView() {
                        checkBox = mView.findViewById(R.id.local_music_item_content);
                        return mView;
                    }

                    @Override
                    protected void refreshView(final int position, Object content) {
                        Music music = (Music) content;
                        checkBox.setText(music.getName());
                        boolean isChecked = false;
                        // The bounds check covers binds that arrive before the states are rebuilt.
                        // A missing or null entry shows as unchecked.
                        if (checkedStates != null && position < checkedStates.size()) {
                            Boolean check = checkedStates.get(position);
                            if (check != null) {
                                isChecked = check;
                            }
                        }
                        // The listener is cleared first so that setChecked on a recycled row does
                        // not fire the previous binding's listener and overwrite another
                        // position's state.
                        checkBox.setOnCheckedChangeListener(null);
                        checkBox.setChecked(isChecked);
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // position is captured at bind time. Rebinds after
                                // notifyDataSetChanged keep it in step with the lists.
                                checkedStates.set(position, isChecked);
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
        setLoadingMoreEnabled(false);
        setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                fetchList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The list loads once on attach; later loads come from pull-to-refresh.
        fetchList();
    }

    private void fetchList() {
        ContentResolver resolver = getContext().getContentResolver();
        String sortKey = MediaStore.Audio.Media.TITLE_KEY;
        // A null projection returns every column, ordered by TITLE_KEY. A null cursor skips the
        // rebuild, keeping the old data, but still ends the refresh.
        Cursor query = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, sortKey);
        if (query != null) {
            mDataList.clear();
            checkedStates.clear();
            while (query.moveToNext()) {
                Music item = new Music();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from
                // the cursor.
                String name = query.getString(query.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                long id = query.getLong(query.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String artist = query.getString(query.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String path = query.getString(query.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // MediaStore reports DURATION in milliseconds, read here as an int.
                int length = query.getInt(query.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));

                item.setId(id);
                item.setLength(length);
                item.setName(name);
                item.setSinger(artist);
                item.setFilePath(path);

                // Filtered tracks are built but never added, so they take no index in either list.
                if (!isFiltered(id)) {
                    mDataList.add(item);
                }
            }
            query.close();
            // States are appended after the loop, one false per kept track. Every fetch therefore
            // leaves all rows unchecked and drops earlier selections.
            int size = mDataList.size();
            for (int i = 0; i < size; i++) {
                checkedStates.add(false);
            }
            mAdapter.notifyDataSetChanged();
        }
        // This is called whether or not the query succeeded, so the refresh indicator always
        // stops.
        refreshComplete();
    }

    private boolean isFiltered(long id) {
        if (filterIds != null) {
            // The id is boxed to Long, so contains compares by value.
            return filterIds.contains(id);
        }
        return false;
    }

    public List<Music> getSelectData() {
        if (checkedStates != null) {
            List<Music> dataList = new ArrayList<>();
            for (int i = 0; i < checkedStates.size(); i++) {
                Boolean check = checkedStates.get(i);
                if (check != null && check) {
                    // Index i means the same track in both lists because they are rebuilt
                    // together.
                    dataList.add(mDataList.get(i));
                }
            }
            return dataList;
        }
        return null;
    }

    public void setFilterList(List<Long> filterIds) {
        this.filterIds = filterIds;
    }

    public void setAllChecked(boolean checked) {
        if (checkedStates != null) {
            for (int i = 0; i < checkedStates.size(); i++) {
                // Every entry is overwritten and the list rebound so the visible boxes follow.
                checkedStates.set(i, checked);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
