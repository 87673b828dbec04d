package com.hapin.xiaoshijie.wxapi;

/**
 * Started by WeChat with the result of a payment (a PayResp, type 5); handled like the other
 * responses.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
