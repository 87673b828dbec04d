/*
 * Renders a one-line system notice for a recharge success or a decoration purchase, with the
 * sender avatar and message time. refreshView casts the attachment to RemoteContentAttachment and
 * dispatches on its type to proRechargeSuc or proDecorateBuy. Each parses the JSON content into
 * its own bean, and the time is set for every type. Both handlers load the sender avatar with a
 * default fallback and set the text to a fixed prefix followed by one value.
 */
package com.sysanex.xsjyy.im.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.attachment.DecorateBuyContent;
import com.sysanex.xsjyy.im.attachment.RechargeSucContent;
import com.sysanex.xsjyy.im.attachment.RemoteContentAttachment;
import com.sysanex.xsjyy.im.view.SingleMsgView;
import com.sysanex.xsjyy.im.view.TimeTipView;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class SysMsgTextHolder extends BaseHolder<IMMessage> {

    private CircleImageView mSysMsgTextItemAvatar;
    private SingleMsgView mSysMsgTextItemContent;
    private TimeTipView mSysMsgTextItemTime;

    public SysMsgTextHolder(@NonNull View view) {
        super(view);
    }

    @Override
    protected View onCreateView() {
        mSysMsgTextItemAvatar = mView.findViewById(R.id.sys_msg_text_item_avatar);
        mSysMsgTextItemContent = mView.findViewById(R.id.sys_msg_text_item_content);
        mSysMsgTextItemTime = mView.findViewById(R.id.sys_msg_text_item_time);

        return mView;
    }

    @Override
    protected void refreshView(int position, IMMessage t) {
        // Bound messages must carry a RemoteContentAttachment, or this cast throws.
        RemoteContentAttachment attachment = (RemoteContentAttachment) t.getAttachment();
        int customType = attachment.getType();
        String content = attachment.getContent();

        switch (customType) {
            // recharge succeeded
            case CustomAttachmentType.RECHARGE_SUCCESS:
                proRechargeSuc(content);
                break;
            // decoration bought
            case CustomAttachmentType.DECORATE_BUY:
                proDecorateBuy(content);
                break;
            // Other types leave the avatar and text as the reused row last set them; only the time
            // is refreshed below.
            default:
                break;
        }
        mSysMsgTextItemTime.setContent(t.getTime());
    }

    private void proDecorateBuy(String content) {
        DecorateBuyContent decorateBuyContent = JsonUtils.fromJson(content, DecorateBuyContent.class);
        DecorateBuyContent.SenderBean sender = decorateBuyContent.getSender();
        DecorateBuyContent.DecorateBean decorate = decorateBuyContent.getDecorate();
        String senderAvatar = null;
        if (sender != null) {
            senderAvatar = sender.getAvatar();
        }
        ImageLoader.load(mContext, senderAvatar, mSysMsgTextItemAvatar, R.drawable.default_avatar);

        // A missing decorate bean appends an empty name, so the text is the fixed prefix alone.
        String decorateName = "";
        if (decorate != null) {
            decorateName = decorate.getName();
        }
        mSysMsgTextItemContent.setText("你已成功购买" + decorateName);
    }

    private void proRechargeSuc(String content) {
        RechargeSucContent rechargeSucContent = JsonUtils.fromJson(content, RechargeSucContent.class);
        RechargeSucContent.ProductBean product = rechargeSucContent.getProduct();
        // A missing product bean and a null boxed coin count both yield 0. For example, coin 600
        // gives the prefix, 600, then the suffix, and an absent product gives the prefix, 0, then
        // the suffix.
        int coin = 0;
        if (product != null) {
            Integer coinNum = product.getCoin();
            if (coinNum != null) {
                coin = coinNum;
            }
        }
        RechargeSucContent.SenderBean sender = rechargeSucContent.getSender();
        String senderAvatar = null;
        if (sender != null) {
            senderAvatar = sender.getAvatar();
        }
        ImageLoader.load(mContext, senderAvatar, mSysMsgTextItemAvatar, R.drawable.default_avatar);

        mSysMsgTextItemContent.setText("你已成功充值" + coin + "金币");
    }
}
