/*
 * Declares an asynchronous fetch of message channel info, delivered through a list callback.
 */
package com.sysanex.xsjyy.data.message;

import com.sysanex.xsjyy.data.callback.ListCallback;

public interface MessageDataSource {

    /**
     * 获取消息频道信息
     */
    void getChannelInfo(ListCallback<MsgChannel> callback);

}
