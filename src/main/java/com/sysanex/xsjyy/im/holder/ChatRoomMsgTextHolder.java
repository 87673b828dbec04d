/*
 * Renders an ordinary chat-room text message as a padded line of "nick content" with emoticons
 * replaced and the nick tappable. It also shows a numeric level badge. Nick and level come from
 * the message's remote extension map, and every value there is read only when it is a String. The
 * level prefers a non-zero wealth level, then charm level, and falls back to 18.
 */
package com.sysanex.xsjyy.im.holder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.sysanex.xsjyy.im.emoji.MoonUtil;
import com.sysanex.xsjyy.im.view.ChatRoomMsgView;
import com.sysanex.xsjyy.im.view.InfoCardClickSpan;
import com.sysanex.xsjyy.view.room.PropertyLevelView;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import java.util.Map;

public class ChatRoomMsgTextHolder extends BaseHolder<ChatRoomMessage> {

    private PropertyLevelView mChatRoomTextMsgItemPropertyLevel;
    private ChatRoomMsgView mChatRoomTextMsgItemContent;

    public ChatRoomMsgTextHolder(@NonNull View v) {
        super(v);
    }

    @Override
    protected View onCreateView() {
        mChatRoomTextMsgItemPropertyLevel = mView.findViewById(R.id.chat_room_text_msg_item_property_level);
        mChatRoomTextMsgItemContent = mView.findViewById(R.id.chat_room_text_msg_item_content);
        return mView;
    }

    @Override
    protected void refreshView(int position, ChatRoomMessage item) {
        String nick = null;
        String avatar = null;
        String wealthLevel = "";
        String charmLevel = "";
        Map<String, Object> ext = item.getRemoteExtension();
        if (ext != null) {
            nick = stringValue(ext.get("nick"));
            avatar = stringValue(ext.get("avatar"));
            wealthLevel = stringValue(ext.get("wealth_level"));
            charmLevel = stringValue(ext.get("charm_level"));
        }
        if (nick == null) {
            // Normalized to empty so the format never prints "null" and the span length below is
            // safe.
            nick = "";
        }
        String content = item.getContent();
        if (content == null) {
            content = "";
        }
        int nickStart = 13;  // 13个空格
        // The padding puts the nick at index 13, so nickStart must change if the number of leading
        // spaces changes.
        String msg = String.format("             %s %s", nick, content);
        SpannableString spannableString = MoonUtil.replaceEmoticons(mContext, msg, 0);
        // An empty nick gets no span, since a zero-length range would not be tappable.
        if (!TextUtils.isEmpty(nick)) {
            InfoCardClickSpan infoCardClickSpan = new InfoCardClickSpan(mContext, item.getFromAccount());
            spannableString.setSpan(infoCardClickSpan, nickStart, nickStart + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mChatRoomTextMsgItemContent.setText(spannableString);
        mChatRoomTextMsgItemContent.setMovementMethod(LinkMovementMethod.getInstance());

        String level = "";
        // A wealth level of "0" counts as absent. For example, wealth "0" and charm "5" give level
        // 5, and both empty give 18.
        if (!TextUtils.isEmpty(wealthLevel) && !TextUtils.equals("0", wealthLevel)) {
            level = wealthLevel;
        } else if (!TextUtils.isEmpty(charmLevel)) {
            level = charmLevel;
        }
        // default level when no level is given
        if (TextUtils.isEmpty(level)) {
            level = "18";
        }
        int levelValue;
        try {
            levelValue = Integer.parseInt(level.trim());
        } catch (NumberFormatException e) {
            // A non-numeric level such as "abc" falls back to the same default as a missing one.
            levelValue = 18;
        }
        mChatRoomTextMsgItemPropertyLevel.setLevel(levelValue);
    }

    /**
     * Returns null for any non-String value, including numbers, so such extension entries are
     * treated as missing.
     */
    private static String stringValue(Object value) {
        return value instanceof String ? (String) value : null;
    }

}
