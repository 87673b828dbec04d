/*
 * Renders a user-online notice: the sender avatar, the online user's avatar, a line built from
 * that user's formatted nickname, and the message time. refreshView casts the attachment to
 * ContentAttachment. Only for ONLINE_LOCAL does it parse the JSON into OnlineContent through
 * proOnline, but the time is set for every type. Tapping the row opens that user's personal center
 * from the current activity.
 */
package com.sysanex.xsjyy.im.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.im.attachment.ContentAttachment;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.attachment.OnlineContent;
import com.sysanex.xsjyy.im.view.TimeTipView;
import com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterActivity;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.view.RoundRectImageView;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class SysMsgOnlineHolder extends BaseHolder<IMMessage> {

    private CircleImageView mSysMsgOnlineItemAvatar;
    private RoundRectImageView mSysMsgOnlineItemPublisherAvatar;
    private TextView mSysMsgOnlineItemPublisherContent;
    private TimeTipView mSysMsgOnlineItemTime;

    public SysMsgOnlineHolder(@NonNull View view) {
        super(view);
    }

    @Override
    protected View onCreateView() {
        mSysMsgOnlineItemTime = mView.findViewById(R.id.sys_msg_online_item_time);
        mSysMsgOnlineItemAvatar = mView.findViewById(R.id.sys_msg_online_item_avatar);
        mSysMsgOnlineItemPublisherAvatar = mView.findViewById(R.id.sys_msg_online_item_publisher_avatar);
        mSysMsgOnlineItemPublisherContent = mView.findViewById(R.id.sys_msg_online_item_publisher_content);

        return mView;
    }

    @Override
    protected void refreshView(int position, IMMessage t) {
        // Bound messages must carry a ContentAttachment, or this cast throws.
        ContentAttachment attachment = (ContentAttachment) t.getAttachment();
        int customType = attachment.getType();
        String content = attachment.getContent();

        switch (customType) {
            // user online notice
            case CustomAttachmentType.ONLINE_LOCAL:
                proOnline(content);
                break;
            default:
                break;
        }

        // The time is set outside the switch, unlike in the other system-notice holders here, so
        // it updates even for unhandled types.
        mSysMsgOnlineItemTime.setContent(t.getTime());
    }

    private void proOnline(String content) {
        OnlineContent onlineContent = JsonUtils.fromJson(content, OnlineContent.class);
        final OnlineContent.UserBean user = onlineContent.getUser();
        // With no user, the publisher avatar and text are left as the recycled row last set them,
        // and the click listener is cleared.
        if (user != null) {
            ImageLoader.load(mContext, user.getAvatar(), mSysMsgOnlineItemPublisherAvatar, R.drawable.default_avatar);
            // The nick passes through StringUtils.formatName and is followed by the fixed phrase
            // in the format string.
            mSysMsgOnlineItemPublisherContent.setText(String.format("%s上线啦", StringUtils.formatName(user.getNick())));
            // A fresh listener on each bind makes a recycled row open the current user's page
            // rather than an earlier one's. It captures the final user and passes false and that
            // user's uid to launch. Nothing happens when AppManager reports no current activity.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity currentActivity = AppManager.getInstance().getCurrentActivity();
                    if (currentActivity != null) {
                        PersonalCenterActivity.launch(currentActivity, false, user.getUid());
                    }
                }
            });
        } else {
            mView.setOnClickListener(null);
        }
        // The sender avatar loads whether or not a user is present. A missing sender passes null
        // with the default_avatar fallback.
        final OnlineContent.SenderBean sender = onlineContent.getSender();
        String senderAvatar = null;
        if (sender != null) {
            senderAvatar = sender.getAvatar();
        }
        ImageLoader.load(mContext, senderAvatar, mSysMsgOnlineItemAvatar, R.drawable.default_avatar);
    }
}
