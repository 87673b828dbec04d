package com.sysanex.xsjyy.data.withdraw;

import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

/**
 * 提现相关
 */
public interface WithdrawDataSource {

    /**
     * 处理提现
     *
     * @param productId  产品ID
     * @param password   用户密码
     * @param callback  callback
     */
    void deal(String productId, String password, ListCallback<Void> callback);

    /**
     * 提现记录
     */
    void getDealList(int page, int pageSize, ObjectCallback<BaseListBean<CashRecord>> callback);

    /**
     * 可提现产品列表
     */
    void getProductList(ListCallback<WithdrawProductBean> callback);
}
