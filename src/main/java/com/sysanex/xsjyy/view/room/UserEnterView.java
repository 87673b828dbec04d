/*
 * Queued view that announces users entering a chat room. handleEnterMessage turns an IM
 * notification into a UserInfo, taking nick, wealth level and car name from the attachment and its
 * extension map, and hands it to the queued base through enqueue. createItemView later renders
 * each item as a wealth-level badge plus a message line. The car name passes between the two as a
 * decorate JSON string, encoded in one and decoded in the other.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.page.main.TitleChangeDispatcher;
import com.galbevo.scaffold.json.JsonUtils;

import java.util.Map;

/**
 * 用户进入
 */
public class UserEnterView extends QueuedItemView<UserInfo> {


    public UserEnterView(Context context) {
        super(context);
    }

    public UserEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Builds one row. When decorate decodes to a car with a non-empty name, the car variant of the
     * message is used; otherwise the plain enter message carries only the nick.
     */
    @Override
    protected View createItemView(UserInfo dt) {
        View view = View.inflate(getContext(), R.layout.chatroom_user_enter_msg_item, null);
        PropertyLevelView propertyLevelView = view.findViewById(R.id.chat_room_user_enter_msg_item_property_level);
        TextView msgTxt = view.findViewById(R.id.chat_room_user_enter_msg_item_content);

        propertyLevelView.setLevel(dt.getWealth_level());

        String msgTemplate = null;
        // When decoding gives null, carName stays null and the plain message is chosen below.
        UserInfo.DecorateBean decorateBean = JsonUtils.fromJson(dt.getDecorate(), UserInfo.DecorateBean.class);
        UserInfo.CarBean carBean = null;
        String carName = null;
        if (decorateBean != null) {
            carBean = decorateBean.getCar();
            if (carBean != null) {
                carName = carBean.getName();
            }
        }

        if (TextUtils.isEmpty(carName)) {
            msgTemplate = getResources().getString(R.string.chatroom_user_enter_msg_format, dt.getNick());
        } else {
            msgTemplate = getResources().getString(R.string.chatroom_user_enter_with_car_msg_format, dt.getNick(), carName);
        }

        msgTxt.setText(msgTemplate);
        return view;
    }


    /**
     * Attachments that are not chat room notifications yield a UserInfo holding only the sender
     * account, with no nick, level or decorate.
     */
    public void handleEnterMessage(IMMessage message) {
        // 解析消息
        UserInfo userInfo = new UserInfo();
        userInfo.setAccid(message.getFromAccount());
        MsgAttachment msgAttachment = message.getAttachment();
        if (msgAttachment != null && msgAttachment instanceof ChatRoomNotificationAttachment) {
            ChatRoomNotificationAttachment notice = ((ChatRoomNotificationAttachment) msgAttachment);
            userInfo.setNick(notice.getOperatorNick());

            Map<String, Object> extension = notice.getExtension();
            String carName = null;
            if (extension != null) {
                carName = ((String) extension.get("car_name"));
                // Values are cast directly, so the extension is expected to hold a String under
                // car_name and an Integer under wealth_level.
                userInfo.setWealth_level((Integer) extension.get("wealth_level"));
                String carEffect = ((String) extension.get("car_animation_url"));
                // The car animation URL is handed to TitleChangeDispatcher for every enter notice
                // that has an extension, whatever value is found, including null.
                TitleChangeDispatcher.getInstance().dispatchTitle(carEffect);
            }

            // The car name, even when null, is wrapped in a decorate bean and serialized, so
            // createItemView reads it back through the same decode path.
            UserInfo.DecorateBean decorateBean = new UserInfo.DecorateBean();
            UserInfo.CarBean carBean = new UserInfo.CarBean();
            carBean.setName(carName);
            decorateBean.setCar(carBean);
            userInfo.setDecorate(JsonUtils.toJson(decorateBean));
        }

        enqueue(userInfo);
    }

}
