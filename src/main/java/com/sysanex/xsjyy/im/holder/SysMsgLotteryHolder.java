/*
 * Renders a prize-winning notice with a sender avatar, gift picture, formatted text and time.
 * refreshView casts the attachment to RemoteContentAttachment. Only for the WINNING_PRIZE type
 * does it parse the JSON into WinningPrizeContent via proWinningPrize and set the time. Each
 * missing bean falls back to a default: an empty nick or gift name, a zero count, or the default
 * avatar or gift image.
 */
package com.sysanex.xsjyy.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.attachment.RemoteContentAttachment;
import com.sysanex.xsjyy.im.attachment.WinningPrizeContent;
import com.sysanex.xsjyy.im.view.TimeTipView;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class SysMsgLotteryHolder extends BaseHolder<IMMessage> {

    private CircleImageView mSysMsgLotteryItemAvatar;
    private ImageView mSysMsgLotteryItemGiftCover;
    private TextView mSysMsgLotteryItemContent;
    private TimeTipView mSysMsgLotteryItemTime;

    public SysMsgLotteryHolder(@NonNull View view) {
        super(view);
    }

    @Override
    protected View onCreateView() {
        mSysMsgLotteryItemAvatar = mView.findViewById(R.id.sys_msg_lottery_item_avatar);
        mSysMsgLotteryItemGiftCover = mView.findViewById(R.id.sys_msg_lottery_item_gift_cover);
        mSysMsgLotteryItemContent = mView.findViewById(R.id.sys_msg_lottery_item_content);
        mSysMsgLotteryItemTime = mView.findViewById(R.id.sys_msg_lottery_item_time);

        return mView;
    }

    @Override
    protected void refreshView(int position, IMMessage t) {
        // Bound messages must carry a RemoteContentAttachment, or this cast throws.
        RemoteContentAttachment attachment = (RemoteContentAttachment) t.getAttachment();
        int customType = attachment.getType();
        String content = attachment.getContent();

        switch (customType) {
            // winning prize
            case CustomAttachmentType.WINNING_PRIZE:
                proWinningPrize(content);
                mSysMsgLotteryItemTime.setContent(t.getTime());
                break;
            default:
                break;
        }
    }

    private void proWinningPrize(String content) {
        WinningPrizeContent winningPrizeContent = JsonUtils.fromJson(content, WinningPrizeContent.class);
        // Unparsed content returns before any view is touched, leaving the row's previous avatar,
        // text and picture in place.
        if (winningPrizeContent == null) {
            return;
        }
        WinningPrizeContent.UserBean user = winningPrizeContent.getUser();
        WinningPrizeContent.SenderBean sender = winningPrizeContent.getSender();
        WinningPrizeContent.GiftBean gift = winningPrizeContent.getGift();
        String senderAvatar = null;
        if (sender != null) {
            senderAvatar = sender.getAvatar();
        }
        ImageLoader.load(mContext, senderAvatar, mSysMsgLotteryItemAvatar, R.drawable.default_avatar);

        // Nick and gift name start as empty strings, so a missing user or gift bean does not pass
        // null into the format string.
        String nick = "";
        if (user != null) {
            nick = user.getNick();
        }
        String giftName = "";
        String picUrl = null;
        if (gift != null) {
            giftName = gift.getName();
            picUrl = gift.getPic_url();
        }
        // getNum() is boxed, so a null count is replaced by 0 instead of being unboxed. For
        // example, user A, gift Rose and no num format as A, Rose, 0.
        int num = 0;
        if (winningPrizeContent.getNum() != null) {
            num = winningPrizeContent.getNum();
        }
        // The three values fill lottery_winning_msg_format in order: nick, gift name, count.
        mSysMsgLotteryItemContent.setText(mContext.getString(R.string.lottery_winning_msg_format, nick, giftName, num));
        ImageLoader.load(mContext, picUrl, mSysMsgLotteryItemGiftCover, R.drawable.default_gift);
    }
}
