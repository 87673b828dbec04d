/*
 * A white panel that inflates the queue layout into itself and keeps references to its title,
 * clear button and ChatRoomQueueList. addMemeber forwards each QueueMember to the list's addData.
 * Because every constructor runs init, the children exist before any member is added.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.im.QueueMember;

public class ChatRoomQueueLayout extends RelativeLayout {

    private TextView mChatRoomQueueTitle;
    private MaterialButton mChatRoomQueueClear;
    private ChatRoomQueueList mChatRoomQueuelist;

    public ChatRoomQueueLayout(Context context) {
        super(context);
        init();
    }

    public ChatRoomQueueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomQueueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.white));
        View root = View.inflate(getContext(), R.layout.chat_room_queue_layout, this);
        mChatRoomQueueTitle = root.findViewById(R.id.chat_room_queue_title);
        mChatRoomQueueClear = root.findViewById(R.id.chat_room_queue_clear);
        mChatRoomQueuelist = root.findViewById(R.id.chat_room_queuelist);
    }

    /**
     * Depends on the inflated layout containing the chat_room_queuelist view; if it is absent, the
     * reference is null.
     */
    public void addMemeber(QueueMember member) {
        mChatRoomQueuelist.addData(member);
    }

}
