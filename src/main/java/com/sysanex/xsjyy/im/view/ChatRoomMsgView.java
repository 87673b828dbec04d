/*
 * Text view for one chat message, with its width capped at three quarters of the screen by init
 * from every constructor; for example a 1080 px wide screen gives an 810 px maximum.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galbevo.scaffold.device.DensityUtils;

/**
 * 聊天室消息控件
 */
public class ChatRoomMsgView extends AppCompatTextView {

    public ChatRoomMsgView(Context context) {
        super(context);
        init();
    }

    public ChatRoomMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setMaxWidth(DensityUtils.getScreenWidth(getContext()) * 3 / 4);
    }
}
