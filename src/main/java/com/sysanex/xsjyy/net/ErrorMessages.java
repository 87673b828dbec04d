/*
 * Static lookup from the server's business error codes to Chinese messages for the user, filled
 * once in a static initializer and read by ErrorHandlingCallback.mapError for codes it does not
 * handle itself.
 */
package com.sysanex.xsjyy.net;

import android.util.SparseArray;

public class ErrorMessages {
    private static SparseArray<String> messages = new SparseArray<>();

    static {
        // Codes run from 10001 to 10037 for request and business rule errors, 18001 for a failed
        // login check and 19001 to 19005 for account and client restrictions; SparseArray keys
        // them by int without boxing.
        messages.put(10001, "请求参数缺失");
        messages.put(10002, "非法请求");
        messages.put(10003, "数据不存在");
        messages.put(10004, "操作失败");
        messages.put(10005, "手机号码错误");
        messages.put(10006, "短信验证码有误");
        messages.put(10007, "短信验证码已失效");
        messages.put(10008, "手机号已注册");
        messages.put(10009, "用户名或密码错误");
        messages.put(10010, "两次密码输入不一致");
        messages.put(10011, "密码输入有误");
        messages.put(10012, "重复关注");
        messages.put(10013, "内容中涉及敏感词");
        messages.put(10014, "重复点赞");
        messages.put(10015, "用户已创建了房间，重复创建房间");
        messages.put(10016, "用户在房间已经有角色了");
        messages.put(10017, "礼物信息不存在");
        messages.put(10018, "账户金币不足，无法赠送礼物");
        messages.put(10019, "接收人不存在");
        messages.put(10020, "支付方式选择有误");
        messages.put(10021, "钻石余额不足");
        messages.put(10022, "房间密码输入有误");
        messages.put(10023, "支付密码未设置");
        messages.put(10024, "支付密码错误");
        messages.put(10025, "手机号不是注册手机号");
        messages.put(10026, "设置的支付密码过长");
        messages.put(10027, "已经绑定了支付宝");
        messages.put(10028, "抽奖开关已关闭");
        messages.put(10029, "身份证号码错误");
        messages.put(10030, "短信验证码发送过频繁");
        messages.put(10031, "短信验证码发送超过当天限制");
        messages.put(10032, "背包中没有足够的礼物");
        messages.put(10033, "不能将礼物赠送给自己");
        messages.put(10034, "已绑定手机号，重复绑定");
        messages.put(10035, "手机号已经被其他用户绑定");
        messages.put(10036, "你已超过当日充值限额，请联系客服进行充值");
        messages.put(10037, "订单已支付");
        messages.put(18001, "登录校验失败");
        messages.put(19001, "账号被限制登录");
        messages.put(19002, "账号被封禁");
        messages.put(19003, "请升级到最新版本");
        messages.put(19004, "检测到非法登录行为");
        messages.put(19005, "四秒内只能摇号一次");
    }

    /**
     * Returns null for any code not listed, for example 20000, so mapError can hand onFail a null
     * message.
     */
    public static String getMessage(int code) {
        return messages.get(code);
    }
}
