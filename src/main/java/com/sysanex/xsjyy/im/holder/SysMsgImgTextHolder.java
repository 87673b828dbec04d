/*
 * Renders a system notice row with a sender avatar, an optional cover image, text and time, and
 * makes the row open a web page. refreshView casts the attachment to RemoteContentAttachment. Only
 * for the SYMTEM_PUSH type does it parse the JSON content into SystemPushContent through
 * proSystemPush and set the time. When tapped, the click handler looks up the current activity
 * through AppManager.
 */
package com.sysanex.xsjyy.im.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.attachment.RemoteContentAttachment;
import com.sysanex.xsjyy.im.attachment.SystemPushContent;
import com.sysanex.xsjyy.im.view.TimeTipView;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.page.common.WebAc;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class SysMsgImgTextHolder extends BaseHolder<IMMessage> {

    private CircleImageView mSysMsgImgTextItemAvatar;
    private ImageView mSysMsgImgTextItemGiftCover;
    private TextView mSysMsgImgTextItemContent;
    private TimeTipView mSysMsgImgTextItemTime;

    public SysMsgImgTextHolder(@NonNull View view) {
        super(view);
    }

    @Override
    protected View onCreateView() {
        mSysMsgImgTextItemAvatar = mView.findViewById(R.id.sys_msg_img_text_item_avatar);
        mSysMsgImgTextItemGiftCover = mView.findViewById(R.id.sys_msg_img_text_item_gift_cover);
        mSysMsgImgTextItemContent = mView.findViewById(R.id.sys_msg_img_text_item_content);
        mSysMsgImgTextItemTime = mView.findViewById(R.id.sys_msg_img_text_item_time);

        return mView;
    }

    @Override
    protected void refreshView(int position, IMMessage t) {
        // Only messages whose attachment is a RemoteContentAttachment may be bound here, or the
        // cast throws.
        RemoteContentAttachment attachment = (RemoteContentAttachment) t.getAttachment();
        int customType = attachment.getType();
        String content = attachment.getContent();

        switch (customType) {
            // system push
            case CustomAttachmentType.SYMTEM_PUSH:
                proSystemPush(content);
                mSysMsgImgTextItemTime.setContent(t.getTime());
                break;
            // Other types touch no views, so a reused row keeps its previous contents, time
            // included.
            default:
                break;
        }
    }

    private void proSystemPush(String content) {
        SystemPushContent systemPushContent = JsonUtils.fromJson(content, SystemPushContent.class);
        SystemPushContent.SenderBean sender = systemPushContent.getSender();
        SystemPushContent.MessageBean message = systemPushContent.getMessage();
        String senderAvatar = null;
        if (sender != null) {
            senderAvatar = sender.getAvatar();
        }
        ImageLoader.load(mContext, senderAvatar, mSysMsgImgTextItemAvatar, R.drawable.default_avatar);

        String coverUrl = null;
        String jumpUrl = null;
        if (message != null) {
            coverUrl = message.getCover_url();
            jumpUrl = message.getUrl();
            // The text is the formatted name, followed by the content after a blank line when the
            // content is non-empty. For example, name Gift and content Thanks give
            // "Gift\n\nThanks".
            String name = StringUtils.formatName(message.getName());
            content = message.getContent();
            if (!TextUtils.isEmpty(content)) {
                name = name + "\n\n" + content;
            }
            // With no message bean, the text view is not set and keeps what an earlier bind left.
            mSysMsgImgTextItemContent.setText(name);
        }
        // The cover is shown only for a non-empty URL and hidden otherwise, so a recycled row
        // never shows a stale cover.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader.load(mContext, coverUrl, mSysMsgImgTextItemGiftCover);
            mSysMsgImgTextItemGiftCover.setVisibility(View.VISIBLE);
        } else {
            mSysMsgImgTextItemGiftCover.setVisibility(View.GONE);
        }

        // Copied into a final local so the anonymous listener can capture it. The listener is
        // replaced on each bind.
        final String finalJumpUrl = jumpUrl;
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL makes the tap a no-op. A null current activity also skips
                // navigation.
                if (TextUtils.isEmpty(finalJumpUrl)) {
                    return;
                }
                Activity currentActivity = AppManager.getInstance().getCurrentActivity();
                if (currentActivity != null) {
                    WebAc.start(currentActivity, finalJumpUrl);
                }
            }
        });
    }
}
