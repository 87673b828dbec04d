/*
 * Inflates the room_list_frag layout and does nothing else; HomeRecFrag fills its fragments array
 * with instances of it.
 */
package com.sysanex.xsjyy.page.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.page.BaseFragment;

public class RoomListFrag extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.room_list_frag, container, false);
        return view;
    }
}
