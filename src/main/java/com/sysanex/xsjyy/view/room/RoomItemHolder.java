package com.sysanex.xsjyy.view.room;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Item of the two-column room list (layout room_item): bound like RoomLargeHolder.
 */
public class RoomItemHolder extends RoomLargeHolder {

    public RoomItemHolder(@NonNull View itemView) {
        super(itemView);
    }
}
