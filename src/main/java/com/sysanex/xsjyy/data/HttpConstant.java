/*
 * Gathers fixed string tags and small integer codes grouped by topic, such as resource kinds, post
 * content mixes, payment channels, chat room roles and gift display options. The class has only
 * public static final constants and no state or methods.
 */
package com.sysanex.xsjyy.data;

public class HttpConstant {

    /**
     * 资源类型，英文对应
     * avatar 头像
     * image 文章和房间图片
     * voice 音乐或文章音频
     */
    public static final String RESOURCE_TYPE_AVATAR = "avatar";
    public static final String RESOURCE_TYPE_IMAGE = "image";
    public static final String RESOURCE_TYPE_VOICE = "voice";

    /**
     * 发文类型
     * 1-纯文字 2-纯图片 3-纯音频 4-图文混合 5-文字、音频混合
     * 6-图片、音频混合 7-文字、图片、音频混合
     */
    public static final int POST_TYPE_TXT = 1;
    public static final int POST_TYPE_IMG = 2;
    public static final int POST_TYPE_AUDIO = 3;
    public static final int POST_TYPE_TXT_IMG = 4;
    public static final int POST_TYPE_TXT_AUDIO = 5;
    public static final int POST_TYPE_IMG_AUDIO = 6;
    public static final int POST_TYPE_TXT_IMG_AUDIO = 7;

    /**
     * 发布平台
     */
    public static final String RECHARGE_PLATFORM_ANDROID = "android";

    /**
     * 充值类别，字符对应
     * alipay 支付宝
     * wechat 微信
     * apple 苹果
     */
    public static final String RECHARGE_TYPE_ALIPAY = "alipay";
    public static final String RECHARGE_TYPE_WECHAT = "wechat";
    /**
     * Not among the channels listed above, and its string differs from alipay, so a check against
     * RECHARGE_TYPE_ALIPAY does not match it.
     */
    public static final String RECHARGE_TYPE_ALIPAY_H5 = "alipay_h5";
    public static final String RECHARGE_TYPE_APPLE = "apple";

    /**
     * 提现申请阶段，申请中、已到账
     */
    public static final int WITHDRAW_APPLYIBNG = 1;
    public static final int WITHDRAW_ARRIVED = 2;

    /**
     * 绑定状态，是和否
     */
    public static final int PHONE_BOUND = 1;
    public static final int PHONE_UNBIND = 0;

    /**
     * 聊天室成员角色，0=黑名单，1=管理员， 2=主持人，3=普通成员
     */
    public static final int MEMBER_ROLE_TYPE_BLACK = 0;
    public static final int MEMBER_ROLE_TYPE_MANAGER = 1;
    public static final int MEMBER_ROLE_TYPE_HOST = 2;
    public static final int MEMBER_ROLE_TYPE_NORMAL = 3;

    /**
     * true 1 false 0
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    /**
     * 性别， 0未知，1男，2女
     */
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * 工具类型：dice=骰子
     */
    public static final String TOOL_TYPE_DICE = "dice";

    /**
     * 礼物角标: 1只显示“新”; 2只显示“专属”; 0都不显示
     */
    public static final int GIFT_TAG_NONE = 0;
    public static final int GIFT_TAG_NEW = 1;
    public static final int GIFT_TAG_SPECIAL = 2;

    /**
     * 礼物特效,  0 没有特效, 1 横向飞过，2 全视图
     */
    public static final int GIFT_SPECIAL_EFFECT_NONE = 0;
    public static final int GIFT_SPECIAL_EFFECT_HORIZONTAL = 1;
    public static final int GIFT_SPECIAL_EFFECT_SCREEN = 2;

    /**
     * 幸运礼物，source 1-金币，2-钻石， type time-按时间 value-按金币
     */
    public static final int LOTTERY_SOURCE_GOLD = 1;
    public static final int LOTTERY_SOURCE_DIAMOND = 2;
    public static final String LOTTERY_TYPE_TIME = "time";
    public static final String LOTTERY_TYPE_VALUE = "value";

    /**
     * Search scope and ranking period are plain lowercase strings.
     */
    public static final String SEARCH_TYPE_ROOM = "room";
    public static final String SEARCH_TYPE_USER = "user";

    public static final String RANK_DAY = "day";
    public static final String RANK_WEEK = "week";
    public static final String RANK_MONTH = "month";

    /**
     * 短信验证(register=注册，bindphone=绑定手机，resetpass=重置密码 findpass=找回密码 paypass=设置支付密码)
     */
    public static final String SMS_TYPE_REGISTER = "register";
    public static final String SMS_TYPE_BIND_PHONE = "bindphone";
    public static final String SMS_TYPE_RESET_PASSWORD = "resetpass";
    public static final String SMS_TYPE_FIND_PASSWORD = "findpass";
    public static final String SMS_TYPE_SET_PAY_PWD = "paypass";

    /**
     * 意见反馈类型， 0-其他，1-问题 2-优化 3-充值
     */
    public static final int FEEDBACK_TYPE_OTHER = 0;
    public static final int FEEDBACK_TYPE_PROBLEM = 1;
    public static final int FEEDBACK_TYPE_OPTIMIZE = 2;
    public static final int FEEDBACK_TYPE_RECHARGE = 3;
}
