/*
 * Reports sent to the service endpoints: a bare log report, and the user entering or leaving a
 * room.
 */
package com.sysanex.xsjyy.data.service;

import com.sysanex.xsjyy.data.callback.ListCallback;

public interface ServiceDataSource {

    void reportLog();

    void reportUserEnterRoom(String roomid, ListCallback<Void> callback);

    void reportUserLeaveRoom(String roomid, ListCallback<Void> callback);
}
