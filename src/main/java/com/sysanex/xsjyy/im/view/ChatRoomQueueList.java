/*
 * Shows queued QueueMember entries as rows with an avatar, a nickname and a hug button. init
 * builds an adapter over the base class's mDataList, so entries added through the base list's
 * addData, as ChatRoomQueueLayout does, appear as rows. The constructors only delegate, so setup
 * relies on the base class calling init.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.im.QueueMember;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatRoomQueueList extends BaseRecyclerView<QueueMember> {

    public ChatRoomQueueList(Context context) {
        super(context);
    }

    public ChatRoomQueueList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomQueueList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // The adapter shares the base class's mDataList rather than holding its own copy.
        mAdapter = new BaseRcvAdapter<QueueMember>(getContext(), mDataList) {

            @Override
            protected BaseHolder<QueueMember> getHolder(int viewType) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.chat_room_queue_item, null);
                return new BaseHolder<QueueMember>(view) {

                    private CircleImageView mChatRoomQueueItemAvatar;
                    private TextView mChatRoomQueueItemNick;
                    private MaterialButton mChatRoomQueueItemHug;

                    @Override
                    protected View onCreateView() {
                        mChatRoomQueueItemAvatar = mView.findViewById(R.id.chat_room_queue_item_avatar);
                        mChatRoomQueueItemNick = mView.findViewById(R.id.chat_room_queue_item_nick);
                        mChatRoomQueueItemHug = mView.findViewById(R.id.chat_room_queue_item_hug);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, QueueMember data) {
                        // R.drawable.default_avatar is passed to ImageLoader together with the
                        // member's avatar.
                        ImageLoader.load(mContext, data.getAvatar(), mChatRoomQueueItemAvatar, R.drawable.default_avatar);
                        mChatRoomQueueItemNick.setText(data.getNick());
                        // Each bind sets a new listener on the button, replacing the one left from
                        // the item the row showed before.
                        mChatRoomQueueItemHug.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }
}
