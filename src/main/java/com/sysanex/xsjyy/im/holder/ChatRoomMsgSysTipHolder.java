/*
 * Renders system-tip rows in the chat room as "title：content", with the title colored and, for
 * some events, a tappable nickname. refreshView first maps the attachment type to a title, a
 * content string, an optional nick and uid, and the offset where the nick begins. A shared
 * assembly step then builds the spans. When no branch yields content, the view is left unchanged.
 */
package com.sysanex.xsjyy.im.holder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.sysanex.xsjyy.im.attachment.ChatRoomLotteryMsgFilterAttachment;
import com.sysanex.xsjyy.im.attachment.ContentAttachment;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.attachment.ShaiziLocalEndAttachment;
import com.sysanex.xsjyy.im.view.ChatRoomMsgView;
import com.sysanex.xsjyy.im.view.InfoCardClickSpan;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import java.util.ArrayList;

public class ChatRoomMsgSysTipHolder extends BaseHolder<ChatRoomMessage> {

    private ChatRoomMsgView mChatRoomSysTipItemContent;

    public ChatRoomMsgSysTipHolder(@NonNull View v) {
        super(v);
    }

    @Override
    protected View onCreateView() {
        mChatRoomSysTipItemContent = mView.findViewById(R.id.chat_room_sys_tip_item_content);
        return mView;
    }

    @Override
    protected void refreshView(int position, ChatRoomMessage item) {
        MsgAttachment attachment = item.getAttachment();
        String content = null;
        String title = "系统提示";
        // Offset of the nick in the final string for the default title: four title characters plus
        // the "：" separator plus the two characters before %s in the formats below, giving 7.
        int indexStart = 7;
        boolean showNick = false;
        String nick = null;
        String uid = null;
        if (attachment != null) {
            if (attachment instanceof ContentAttachment) {
                ContentAttachment contentAttachment = (ContentAttachment) attachment;
                int eventType = contentAttachment.getType();
                if (eventType == CustomAttachmentType.CHAT_ROOM_LOCAL_ANNOUNCEMENT) {
                    title = "房间公告";
                    content = contentAttachment.getContent();
                } else if (eventType == CustomAttachmentType.CHAT_ROOM_SYS_TIP) {
                    content = contentAttachment.getContent();
                }
            } else if (attachment instanceof ChatRoomNotificationAttachment) {
                ChatRoomNotificationAttachment notificationAttachment = (ChatRoomNotificationAttachment) attachment;
                NotificationType type = notificationAttachment.getType();
                ArrayList<String> nicks = notificationAttachment.getTargetNicks();
                // Nick and uid are kept only when exactly one target is present. With zero or
                // several targets, nick stays null, String.format prints it as "null", and the
                // click span is skipped.
                nick = null;
                if (nicks != null && nicks.size() == 1) {
                    nick = StringUtils.safeString(nicks.get(0));
                }
                ArrayList<String> uids = notificationAttachment.getTargets();
                uid = null;
                if (uids != null && uids.size() == 1) {
                    uid = uids.get(0);
                }

                if (type == NotificationType.ChatRoomMemberBlackAdd) {
                    // Each of these five formats has two characters before %s, which the
                    // indexStart of 7 relies on.
                    content = String.format("用户%s被管理员拉黑", nick);
                    showNick = true;
                } else if (type == NotificationType.ChatRoomMemberBlackRemove) {
                    content = String.format("用户%s被管理员解除拉黑", nick);
                    showNick = true;
                } else if (type == NotificationType.ChatRoomMemberKicked) {
                    content = String.format("用户%s被管理员踢出", nick);
                    showNick = true;
                } else if (type == NotificationType.ChatRoomManagerAdd) {
                    content = String.format("用户%s被管理员设为房管", nick);
                    showNick = true;
                } else if (type == NotificationType.ChatRoomManagerRemove) {
                    content = String.format("用户%s被管理员解除房管", nick);
                    showNick = true;
                } else if (type == NotificationType.ChatRoomRoomMuted) {
                    // Mute and unmute tips leave showNick false, so they carry no clickable nick.
                    content = mContext.getString(R.string.chatroom_muted);
                } else if (type == NotificationType.ChatRoomRoomDeMuted) {
                    content = mContext.getString(R.string.chatroom_de_muted);
                }
            } else if (attachment instanceof ShaiziLocalEndAttachment) {
                title = "摇号机";
                ShaiziLocalEndAttachment shaiziAttachment = (ShaiziLocalEndAttachment) attachment;
                String result = shaiziAttachment.getResult();
                ShaiziLocalEndAttachment.UserBean user = shaiziAttachment.getUser();
                nick = user.getNick();
                uid = user.getUid();
                content = String.format("用户%s摇出了%s", user.getNick(), result);
                showNick = true;
                // This title is one character shorter than the default, so the nick starts at 3 +
                // 1 + 2 = 6 instead of 7.
                indexStart = 6;
            } else if (attachment instanceof ChatRoomLotteryMsgFilterAttachment) {
                ChatRoomLotteryMsgFilterAttachment filterAttachment = (ChatRoomLotteryMsgFilterAttachment) attachment;
                // A win_notice of 0 selects the "open" string; any other value selects "closed".
                Boolean open = filterAttachment.getWin_notice() == 0;
                content = mContext.getString(open ? R.string.chatroom_lottery_filter_open : R.string.chatroom_lottery_filter_closed);
            }
        }
        if (content != null) {
            // Every title is prepended here, so the color span covering 0 to title.length() always
            // lands on the title.
            content = String.format("%s：%s", title, content);
            SpannableString sp = new SpannableString(content);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.chatroom_tip));
            sp.setSpan(colorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Both checks are needed: showNick marks events whose format embeds the nick, and a
            // null nick would make the span length throw.
            if (showNick && nick != null) {
                InfoCardClickSpan clickSpan = new InfoCardClickSpan(mContext, uid);
                sp.setSpan(clickSpan, indexStart, indexStart + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mChatRoomSysTipItemContent.setText(sp);
            mChatRoomSysTipItemContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
