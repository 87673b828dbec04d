/*
 * Numeric codes for the type field of custom messages; BaseCustomAttachment writes them and
 * CustomAttachParser switches on them. Each value must stay distinct, since the parser's switch
 * cannot hold two case labels with the same number.
 */
package com.sysanex.xsjyy.im.attachment;

public class CustomAttachmentType {
    public static final int CHAT_ROOM_REQ_SET_CHAIR = 0;

    public static final int CHAT_ROOM_RESP_SET_CHAIR_AGREE = 1;

    public static final int CHAT_ROOM_RESP_SET_CHAIR_REFUSE = 2;

    public static final int CHAT_ROOM_HOST_EMOJI = 4;

    public static final int CHAT_ROOM_INFO_UPDATE = 5;

    /**
     * Parsed together with the 10001 to 10003 codes into a content attachment with a required
     * content field.
     */
    public static final int CHAT_ROOM_COUNTDOWN_UPDATE = 6;

    /**
     * Parsed into a single-content attachment with a required content field.
     */
    public static final int SINGLE_POST = 7;
    /**
     * 摇骰子开始
     */
    public static final int SHAIZI_START = 8;
    /**
     * 骰子结束
     */
    public static final int SHAIZI_END = 9;
    /**
     * 系统通知
     */
    public static final int CHAT_ROOM_SYS_TIP = 10001;

    /**
     * The parser treats 10001 to 10003 alike as content messages and 10004 as a local dice result.
     */
    public static final int CHAT_ROOM_LOCAL_ANNOUNCEMENT = 10002;

    public static final int ONLINE_LOCAL = 10003;

    /**
     * 骰子结束时，本地
     */
    public static final int LOCAL_SHAIZI_END = 10004;

    /**
     * 送礼消息
     */
    public static final int GIFT_SENDING = 3;

    /**
     * 充值成功
     */
    public static final int RECHARGE_SUCCESS = 101;
    /**
     * 中奖
     */
    public static final int WINNING_PRIZE = 102;
    /**
     * 装扮购买通知
     */
    public static final int DECORATE_BUY = 103;
    /**
     * 系统推送
     */
    public static final int SYMTEM_PUSH = 104;

    /**
     * 点赞
     */
    public static final int POST_LIKED = 105;

    /**
     * 评论
     */
    public static final int POST_COMMENTED = 106;
    /**
     * 骰子结束
     */
    public static final int SHAIZI_END_REMOTE = 121;
    /**
     * 送礼消息
     */
    public static final int GIFT_SENDING_REMOTE = 122;
    /**
     * 直播间抽奖消息过滤
     */
    public static final int CHATROOM_FILTER_LOTTERY_MSG = 201;
}
