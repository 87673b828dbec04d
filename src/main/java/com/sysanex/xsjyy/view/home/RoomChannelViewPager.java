/*
 * ViewPager that fetches the room channel list each time it is attached to a window and keeps it
 * for lookups by index. When the list arrives, it reports the channel count to the registered
 * ChannelReadyListener, if any. A listener set after the fetch has finished hears nothing until
 * the next attach. A failure shows the server message as a toast and leaves the previous list in
 * place.
 */
package com.sysanex.xsjyy.view.home;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.room.Channel;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

/**
 * @Description: 房间列表
 */

public class RoomChannelViewPager extends ViewPager {
    private List<Channel> channels;
    /**
     * Held per instance, so setting it on one pager does not affect any other.
     */
    private ChannelReadyListener channelReadyListener;

    public RoomChannelViewPager(Context context) {
        super(context);
        initView();
    }

    private void initView() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RoomRepository.getInstance().getChannelList(new ListCallback<Channel>() {
            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(List<Channel> list) {
                // Any earlier list is replaced. getChannel reads this field, so lookups return
                // null until the first successful fetch.
                channels = list;
                if (channelReadyListener != null) {
                    channelReadyListener.onChannelReady(channels.size());
                }
            }
        });

    }

    public void setChannelReadyListener(ChannelReadyListener listener) {
        channelReadyListener = listener;
    }

    public RoomChannelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Channel getChannel(int index) {
        if (channels != null) {
            // Example: with 3 channels, index 2 returns the third channel and index 3 returns
            // null.
            if (index < channels.size()) {
                return channels.get(index);
            }
        }
        return null;
    }

    /**
     * @Description: 频道列表加载完成的监听者
     */
    public interface ChannelReadyListener {
        void onChannelReady(int size);
    }
}
