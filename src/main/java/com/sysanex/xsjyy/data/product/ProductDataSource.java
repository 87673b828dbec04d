/*
 * Contract for product data: one call takes an order id and one takes a page, a page size and a
 * time range, and every call returns its result through a callback.
 */
package com.sysanex.xsjyy.data.product;

import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

public interface ProductDataSource {

    void getOrderPayInfo(String orderId, ObjectCallback<Integer> callback);

    void getAllProductList(ListCallback<Product> callback);

    void getRechargeRecordList(int page, int pageSize, long startTime, long endTime, ObjectCallback<BaseListBean<RechargeRecord>> callback);
}
