/*
 * Drives the bottom bar of a chat room screen, which has a menu row, a text input, a dimming mask
 * and a music button. Tapping the menu's input button swaps the menu for the input and shows the
 * mask, and tapping the mask swaps them back. A listener registered with the room's chair queue
 * controller shows the music button and the menu's seat controls only while the user holds a seat.
 * init must run first, since it looks up the views every other method uses, and destroy removes
 * the listener that init registered.
 */
package com.sysanex.xsjyy.im.controller;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.im.view.ChatRoomInputView;
import com.sysanex.xsjyy.im.view.ChatRoomMenuLayout;
import com.sysanex.xsjyy.page.main.ChairQueueManager;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.page.room.ChatRoomMusicFrag;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.util.dialog.FragmentUtils;

public class ChatRoomBottomController {

    private View mChatRoomBottomMask;
    private ChatRoomMenuLayout mChatRoomBottomMenuLayout;
    private ChatRoomInputView mChatRoomBottomInputview;
    private ImageButton mChatRoomBottomPlayMusic;

    /**
     * Keeps the three views in step: either the input and mask are shown with the menu hidden, or
     * the menu is shown with the input and mask hidden.
     */
    private void showInput(boolean show) {
        mChatRoomBottomInputview.show(show);
        mChatRoomBottomMenuLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mChatRoomBottomMask.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public ChatRoomBottomController() {
    }

    public void destroy() {
        ChatRoomManager.getInstance().getChatRoomQueueController().removeChairStateListener(mListener);
    }

    public void init(AppCompatActivity activity) {
        mChatRoomBottomMask = activity.findViewById(R.id.chat_room_bottom_mask);
        mChatRoomBottomMenuLayout = activity.findViewById(R.id.chat_room_bottom_menu_layout);
        mChatRoomBottomInputview = activity.findViewById(R.id.chat_room_bottom_inputview);
        mChatRoomBottomPlayMusic = activity.findViewById(R.id.chat_room_bottom_play_music);

        mChatRoomBottomMenuLayout.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInput(true);
            }
        });
        mChatRoomBottomMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInput(false);
            }
        });
        mChatRoomBottomPlayMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = AppManager.getInstance().getFragmentManager();
                // The music page opens only when the app manager has a fragment manager; otherwise
                // the tap does nothing.
                if (fragmentManager != null) {
                    FragmentUtils.addFragmentWithAnimation(new ChatRoomMusicFrag(), fragmentManager, true);
                }
            }
        });

        // Starts in menu mode, so the input and mask stay hidden until the user asks for them.
        showInput(false);
        ChatRoomManager.getInstance().getChatRoomQueueController().addChairStateListener(mListener);
    }

    private ChairQueueManager.SelfChairStateListener mListener = new ChairQueueManager.SelfChairStateListener() {
        @Override
        public void selfOnChairStateChanged(boolean onchair, boolean forbidVoice) {
            mChatRoomBottomMenuLayout.setOnChair(onchair);
            mChatRoomBottomPlayMusic.setVisibility(onchair ? View.VISIBLE : View.GONE);
            // Voice permission is passed to the menu only while seated; on leaving a seat the last
            // value set stays on the menu.
            if (onchair) {
                mChatRoomBottomMenuLayout.setVoiceOpenByAdmin(!forbidVoice);
            }
        }
    };

}
