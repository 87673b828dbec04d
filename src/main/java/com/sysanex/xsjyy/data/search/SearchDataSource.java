/*
 * Paged search lookups for rooms and for users; each hands its page of results, as a BaseListBean,
 * to an ObjectCallback instead of returning it.
 */
package com.sysanex.xsjyy.data.search;

import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.room.RoomInfo;

public interface SearchDataSource {

    void indexRoom(String keyword, int page, int page_size, ObjectCallback<BaseListBean<RoomInfo>> callback);

    void indexUser(String keyword, int page, int page_size, ObjectCallback<BaseListBean<UserInfo>> callback);
}
