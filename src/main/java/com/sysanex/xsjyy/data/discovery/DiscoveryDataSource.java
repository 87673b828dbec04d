/*
 * Contract for fetching newly registered users one page at a time, delivered as a BaseListBean of
 * UserInfo.
 */
package com.sysanex.xsjyy.data.discovery;

import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

public interface DiscoveryDataSource {

    /**
     * 获取最新注册用户列表
     * @param page 拉取分页页码
     * @param pageSize 每页显示大小
     */
    void getNewUserList(int page, int pageSize, ObjectCallback<BaseListBean<UserInfo>> callback);

}
