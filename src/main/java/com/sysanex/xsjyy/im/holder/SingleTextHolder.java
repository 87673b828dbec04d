/*
 * Renders one text message in a one-to-one chat row with two mirrored view sets: the plain-named
 * set for incoming messages and the set suffixed 1 otherwise. onCreateView caches the six views
 * before any refreshView call. refreshView logs the message status and reads the nick and avatar
 * from the remote extension. It passes the message text through MoonUtil into the chosen content
 * view and hides the other set.
 */
package com.sysanex.xsjyy.im.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.im.emoji.MoonUtil;
import com.sysanex.xsjyy.im.view.SingleMsgView;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import logging.core.Logger;

import java.util.Map;

public class SingleTextHolder extends BaseHolder<IMMessage> {

    /**
     * Incoming-side views; the fields suffixed 1 mirror them for the outgoing side.
     */
    private CircleImageView mSingleTalkTextMsgItemAvatar;
    private TextView mSingleTalkTextMsgItemNick;
    private SingleMsgView mSingleTalkTextMsgItemContent;
    private CircleImageView mSingleTalkTextMsgItemAvatar1;
    private TextView mSingleTalkTextMsgItemNick1;
    private SingleMsgView mSingleTalkTextMsgItemContent1;

    public SingleTextHolder(@NonNull View view) {
        super(view);
    }

    @Override
    protected View onCreateView() {
        mSingleTalkTextMsgItemAvatar = mView.findViewById(R.id.single_talk_text_msg_item_avatar);
        mSingleTalkTextMsgItemNick = mView.findViewById(R.id.single_talk_text_msg_item_nick);
        mSingleTalkTextMsgItemContent = mView.findViewById(R.id.single_talk_text_msg_item_content);
        mSingleTalkTextMsgItemAvatar1 = mView.findViewById(R.id.single_talk_text_msg_item_avatar1);
        mSingleTalkTextMsgItemNick1 = mView.findViewById(R.id.single_talk_text_msg_item_nick1);
        mSingleTalkTextMsgItemContent1 = mView.findViewById(R.id.single_talk_text_msg_item_content1);

        return mView;
    }

    @Override
    protected void refreshView(int position, IMMessage t) {
        // getStatus() is dereferenced for this log line, so every message bound here must carry a
        // status.
        Logger.debug("status: %s", t.getStatus().name());

        // A missing extension map leaves nick and avatar null. The avatar loader then receives
        // null together with the default_avatar fallback.
        Map<String, Object> remoteExtension = t.getRemoteExtension();
        String nick = null;
        String avatar = null;
        if (remoteExtension != null) {
            nick = (String) remoteExtension.get("nick");
            avatar = (String) remoteExtension.get("avatar");
        }
        // 判断消息方向，即消息是否为接收到的消息
        if (t.getDirect() == MsgDirectionEnum.In) {
            ImageLoader.load(mContext, avatar, mSingleTalkTextMsgItemAvatar, R.drawable.default_avatar);
            mSingleTalkTextMsgItemNick.setText(nick);
            // MoonUtil gets the context, target view and raw message content; the trailing 0 is
            // passed unchanged in both branches.
            MoonUtil.identifyFaceExpression(mContext, mSingleTalkTextMsgItemContent, t.getContent(), 0);

            // Visibility is reset on both sides on every bind, so a recycled row never keeps views
            // from its previous direction.
            mSingleTalkTextMsgItemAvatar1.setVisibility(View.GONE);
            mSingleTalkTextMsgItemNick1.setVisibility(View.GONE);
            mSingleTalkTextMsgItemContent1.setVisibility(View.GONE);

            mSingleTalkTextMsgItemAvatar.setVisibility(View.VISIBLE);
            mSingleTalkTextMsgItemNick.setVisibility(View.VISIBLE);
            mSingleTalkTextMsgItemContent.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.load(mContext, avatar, mSingleTalkTextMsgItemAvatar1, R.drawable.default_avatar);
            mSingleTalkTextMsgItemNick1.setText(nick);
            MoonUtil.identifyFaceExpression(mContext, mSingleTalkTextMsgItemContent1, t.getContent(), 0);

            mSingleTalkTextMsgItemAvatar.setVisibility(View.GONE);
            mSingleTalkTextMsgItemNick.setVisibility(View.GONE);
            mSingleTalkTextMsgItemContent.setVisibility(View.GONE);

            mSingleTalkTextMsgItemAvatar1.setVisibility(View.VISIBLE);
            mSingleTalkTextMsgItemNick1.setVisibility(View.VISIBLE);
            mSingleTalkTextMsgItemContent1.setVisibility(View.VISIBLE);
        }
    }
}
