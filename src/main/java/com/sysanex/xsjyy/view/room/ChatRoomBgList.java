/*
 * Horizontal strip of room background images, loaded by URL, where the user picks one. Each time
 * the view is attached it fetches the default background list from RoomRepository, creates one
 * false flag per URL and shows the URLs, so nothing starts selected. A tap on an unselected item
 * makes it the only selected one, outlines it with a 2dp card stroke, redraws the strip and
 * reports the URL and position to the item click listener. Items bound before the flags exist, or
 * beyond their length, are drawn unselected and ignore taps.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.card.MaterialCardView;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间背景列表
 */
public class ChatRoomBgList extends BaseRecyclerView<String> {
    /**
     * Boolean values stored as Object, cast back on each read. It stays null until the first
     * successful fetch.
     */
    private List<Object> selectedFlags;
    /**
     * Called only when a tap changes the selection, never when an already-selected item is tapped
     * again.
     */
    private OnItemClickListener<String> itemClickListener;

    public ChatRoomBgList(Context context) {
        super(context);
    }

    public ChatRoomBgList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomBgList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();

        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new SpaceItemDecoration(getContext(), 8, 0));
        mAdapter = new BaseRcvAdapter<String>(getContext(), mDataList) {
            @Override
            protected BaseHolder getHolder(int viewType) {
                return new BaseHolder(LayoutInflater.from(ChatRoomBgList.this.getContext())
                        .inflate(R.layout.img_item, null)) {
                    private ImageView imageView;
                    private MaterialCardView cardView;

                    @Override
                    protected View onCreateView() {
                        imageView = mView.findViewById(R.id.img_item_content);
                        cardView = mView.findViewById(R.id.img_item_bg);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object data) {
                        final String url = (String) data;
                        ImageLoader.load(mContext, url, imageView);

                        // Treats a missing flag list, or a position past its end, as unselected
                        // instead of failing.
                        final boolean selected = selectedFlags != null && position < selectedFlags.size()
                                ? (boolean) selectedFlags.get(position) : false;
                        // Selection is shown only through the card's stroke width: 2dp when
                        // selected, 0 otherwise.
                        cardView.setStrokeWidth(selected ? DensityUtils.dp2px(mContext, 2f) : 0);

                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same guard as the binder. The listener fires only when a
                                // different item becomes selected.
                                if (selectedFlags != null && position < selectedFlags.size()) {
                                    if (!(boolean) selectedFlags.get(position)) {
                                        for (int i = 0; i < selectedFlags.size(); i++) {
                                            selectedFlags.set(i, false);
                                        }
                                        selectedFlags.set(position, true);
                                        // Redraws all items, because the previously selected card
                                        // must lose its stroke.
                                        mAdapter.notifyDataSetChanged();

                                        if (itemClickListener != null) {
                                            itemClickListener.onItemClicked(url, position);
                                        }
                                    }
                                }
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

        // Runs on every attach, so detaching and reattaching fetches again and resets the
        // selection to none.
        RoomRepository.getInstance().getDefaultRoomBgImageList(new ListCallback<String>() {
            @Override
            public void onFailed(int code, String msg) {
                // On failure only the message is shown, and the current items and flags are kept.
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(List<String> data) {
                // The flags are rebuilt before updateData so that refreshView sees a list of
                // matching size when the items rebind.
                selectedFlags = new ArrayList<>(data.size());
                for (int i = 0; i < data.size(); i++) {
                    selectedFlags.add(false);
                }

                updateData(data);
            }
        });
    }

    public void setItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
