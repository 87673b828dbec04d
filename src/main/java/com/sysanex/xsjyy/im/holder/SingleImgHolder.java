/*
 * Renders one image message in a one-to-one chat row. The row holds two mirrored sets of avatar,
 * nickname and image views: the plain-named set for incoming messages and the set suffixed 1 for
 * every other direction. onCreateView caches all six views and must run before refreshView.
 * refreshView takes the nick and avatar from the message's remote extension map and the thumbnail
 * URL and extension from an image attachment. It then fills one set and hides the other.
 */
package com.sysanex.xsjyy.im.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.im.view.ImgMsgView;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import logging.core.Logger;

import java.util.Map;

public class SingleImgHolder extends BaseHolder<IMMessage> {

    /**
     * Views for the incoming side; the fields ending in 1 below are the same three views for the
     * outgoing side.
     */
    private CircleImageView mSingleTalkImgMsgItemAvatar;
    private TextView mSingleTalkImgMsgItemNick;
    private ImgMsgView mSingleTalkImgMsgItemContent;
    private CircleImageView mSingleTalkImgMsgItemAvatar1;
    private TextView mSingleTalkImgMsgItemNick1;
    private ImgMsgView mSingleTalkImgMsgItemContent1;

    public SingleImgHolder(@NonNull View view) {
        super(view);
    }

    /**
     * Edge length scaled from screen width. For example, a 1080 px wide screen gives 1080 *
     * 0.515625 = 556.875, which the int cast truncates to 556.
     */
    public int getImageMaxEdge() {
        return (int) (DensityUtils.getScreenWidth(mContext) * 0.515625);
    }

    /**
     * Same scaling with a smaller factor: on a 1080 px screen, 1080 * 0.2375 = 256.5, truncated to
     * 256.
     */
    public int getImageMinEdge() {
        return (int) (DensityUtils.getScreenWidth(mContext) * 0.2375);
    }

    @Override
    protected View onCreateView() {
        mSingleTalkImgMsgItemAvatar = mView.findViewById(R.id.single_talk_img_msg_item_avatar);
        mSingleTalkImgMsgItemNick = mView.findViewById(R.id.single_talk_img_msg_item_nick);
        mSingleTalkImgMsgItemContent = mView.findViewById(R.id.single_talk_img_msg_item_content);
        mSingleTalkImgMsgItemAvatar1 = mView.findViewById(R.id.single_talk_img_msg_item_avatar1);
        mSingleTalkImgMsgItemNick1 = mView.findViewById(R.id.single_talk_img_msg_item_nick1);
        mSingleTalkImgMsgItemContent1 = mView.findViewById(R.id.single_talk_img_msg_item_content1);

        return mView;
    }

    @Override
    protected void refreshView(int position, IMMessage t) {
        // Sender name and avatar travel in the remote extension. With no map, both stay null. When
        // present, the values under these keys must be Strings or the casts throw.
        Map<String, Object> remoteExtension = t.getRemoteExtension();
        String nick = null;
        String avatar = null;
        if (remoteExtension != null) {
            nick = (String) remoteExtension.get("nick");
            avatar = (String) remoteExtension.get("avatar");
        }
        MsgAttachment attachment = t.getAttachment();
        String thumbPath = null;
        String extension = null;
        // Only an image attachment supplies a thumbnail. Any other attachment, or none, leaves
        // thumbPath null, so the branches below load the default placeholder drawable instead.
        if (attachment != null && attachment instanceof ImageAttachment) {
            ImageAttachment imageAttachment = (ImageAttachment) attachment;
            thumbPath = imageAttachment.getThumbUrl();
            extension = imageAttachment.getExtension();
        }
        // 判断消息方向，即消息是否为接收到的消息
        if (t.getDirect() == MsgDirectionEnum.In) {
            ImageLoader.load(mContext, avatar, mSingleTalkImgMsgItemAvatar, R.drawable.default_avatar);
            mSingleTalkImgMsgItemNick.setText(nick);
            if (thumbPath != null) {
                // The max edge is passed for both size arguments, and maskBg supplies the rounded
                // background drawable to the view.
                mSingleTalkImgMsgItemContent.loadAsPath(thumbPath, getImageMaxEdge(), getImageMaxEdge(), maskBg(), extension);
            } else {
                mSingleTalkImgMsgItemContent.loadAsResource(R.drawable.nim_image_default, maskBg());
            }

            // Both sets are toggled on every bind. Without this, a row reused for a message of the
            // other direction would show both sides at once.
            mSingleTalkImgMsgItemAvatar1.setVisibility(View.GONE);
            mSingleTalkImgMsgItemNick1.setVisibility(View.GONE);
            mSingleTalkImgMsgItemContent1.setVisibility(View.GONE);

            mSingleTalkImgMsgItemAvatar.setVisibility(View.VISIBLE);
            mSingleTalkImgMsgItemNick.setVisibility(View.VISIBLE);
            mSingleTalkImgMsgItemContent.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.load(mContext, avatar, mSingleTalkImgMsgItemAvatar1, R.drawable.default_avatar);
            mSingleTalkImgMsgItemNick1.setText(nick);
            if (thumbPath != null) {
                Logger.debug("thumb: %s", thumbPath);
                mSingleTalkImgMsgItemContent1.loadAsPath(thumbPath, getImageMaxEdge(), getImageMaxEdge(), maskBg(), extension);
            } else {
                mSingleTalkImgMsgItemContent1.loadAsResource(R.drawable.nim_image_default, maskBg());
            }

            mSingleTalkImgMsgItemAvatar.setVisibility(View.GONE);
            mSingleTalkImgMsgItemNick.setVisibility(View.GONE);
            mSingleTalkImgMsgItemContent.setVisibility(View.GONE);

            mSingleTalkImgMsgItemAvatar1.setVisibility(View.VISIBLE);
            mSingleTalkImgMsgItemNick1.setVisibility(View.VISIBLE);
            mSingleTalkImgMsgItemContent1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One drawable shared by both branches, for the path load and the placeholder load alike.
     */
    private int maskBg() {
        return R.drawable.nim_message_item_round_bg;
    }
}
