/*
 * Binds one quick-reply string to a chip and sends the chip's text as a chat room message when the
 * chip is tapped. onCreateView looks the chip up once and must run before refreshView. refreshView
 * then sets the text and a new click listener on every bind.
 */
package com.sysanex.xsjyy.im.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.chip.Chip;
import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.RequestCallback;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.galbevo.scaffold.view.rcv.BaseHolder;

public class QuickMsgHolder extends BaseHolder<String> {

    private Chip mQuickMsgItemContent;

    public QuickMsgHolder(@NonNull View view) {
        super(view);
    }

    @Override
    protected View onCreateView() {
        mQuickMsgItemContent = mView.findViewById(R.id.quick_msg_item_content);

        return mView;
    }

    @Override
    protected void refreshView(int position, String data) {
        mQuickMsgItemContent.setText(data);
        // The listener reads the chip's text when it is clicked instead of capturing data, so it
        // sends whatever the latest bind put on the chip.
        mQuickMsgItemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mQuickMsgItemContent.getText().toString();
                MsgHelper.getInstance().sendChatRoomUserMsg(content, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {

                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
            }
        });
    }
}
