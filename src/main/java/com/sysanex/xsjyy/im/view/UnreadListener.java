package com.sysanex.xsjyy.im.view;

/**
 * Callback for changes in the unread message count.
 */
public interface UnreadListener {

    /**
     * 未读消息数量改变
     *
     * @param count 未读消息数量
     */
    void onUnreadChanged(int count);
}
