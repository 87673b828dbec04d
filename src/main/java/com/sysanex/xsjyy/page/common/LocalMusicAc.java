/*
 * Lets the user pick local music tracks and returns the picks to the calling fragment as a JSON
 * string. The start method serializes a list of Long ids into the "filter_list" extra, and
 * onCreate parses it back and passes it to the list view. The back button ends with
 * RESULT_CANCELED. The add button ends with RESULT_OK and the selected Music objects as JSON under
 * "data". The select-all checkbox forwards its checked state to the list.
 */
package com.sysanex.xsjyy.page.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.music.Music;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.view.common.LocalMusicList;
import com.galbevo.scaffold.json.TypeBuilder;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.TitleLayout;

import java.util.List;

/**
 * 本地音乐选择界面
 */
public class LocalMusicAc extends NetworkAwareActivity {

    private TitleLayout titleLayout;
    private LocalMusicList musicList;
    private CheckBox selectAllBox;
    private MaterialButton addButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_music_ac);
        StatusBarUtil.setColor(getHostActivity(), getResources().getColor(R.color.white));
        titleLayout = findViewById(R.id.local_music_titlelayout);
        musicList = findViewById(R.id.local_music_list);
        selectAllBox = findViewById(R.id.local_music_select_all);
        addButton = findViewById(R.id.local_music_add);
        // The extra is present only when start was given a non-null filter list.
        String jsonList = getIntent().getStringExtra("filter_list");
        // The builder describes the generic type List<Long>, so the JSON array is read into Long
        // elements rather than into an untyped list.
        TypeBuilder builder = TypeBuilder.of(List.class);
        builder.addTypeArgument(Long.class);
        List<Long> filterList = JsonUtils.fromJson(jsonList, builder.build());
        musicList.setFilterList(filterList);
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Music> check = musicList.getSelectData();
                // When the list returns null, nothing happens and the screen stays open.
                if (check != null) {
                    // The result reuses the launching intent, so the "filter_list" extra travels
                    // back alongside "data".
                    Intent it = getIntent();
                    it.putExtra("data", JsonUtils.toJson(check));
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                musicList.setAllChecked(isChecked);
            }
        });
    }

    /**
     * The req code is what the fragment's onActivityResult receives with the picked music.
     */
    public static void start(Fragment fragment, List<Long> filterList, int req) {
        Intent intent = new Intent(fragment.getContext(), LocalMusicAc.class);
        if (filterList != null) {
            intent.putExtra("filter_list", JsonUtils.toJson(filterList));
        }
        fragment.startActivityForResult(intent, req);
    }
}
