/*
 * Contract for miscellaneous server calls: fetching the forbidden-word list, uploading a file as a
 * resource, reporting room entry and exit, and sending an SMS. Every result goes to a callback.
 */
package com.sysanex.xsjyy.data.base;

import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

import java.io.File;

public interface CommonDataSource {

    /**
     * 获取敏感词
     */
    void getForbiddenWord(ListCallback<String> callback);

    /**
     * 上传资源
     */
    void uploadResource(String type, File source, ObjectCallback<ResourceResp> callback);

    /**
     * 上报用户进入直播间
     */
    void reportUserEnterRoom(String roomId, ListCallback<Void> callback);

    /**
     * 上报用户离开直播间
     */
    void reportUserLeaveRoom(String roomId, ListCallback<Void> callback);

    /**
     * 发送短信
     */
    void sendSms(String phone, String type, ListCallback<Void> callback);

}
