/*
 * Contract for paged bill queries: gifts sent, gifts received and recharge records. Each takes a
 * page number, a page size and start and end times as strings, and delivers its result to an
 * ObjectCallback.
 */
package com.sysanex.xsjyy.data.bill;

import com.sysanex.xsjyy.data.callback.ObjectCallback;

public interface BillDataSource {

    /**
     * 获取我赠送的礼物账单信息
     */
    void getGiftGiveList(int page, int page_size, String start_time, String end_time, ObjectCallback<MyPresentBillBean> callback);

    /**
     * 获取我收到的礼物信息
     */
    void getReceiveGiftList(int page, int page_size, String start_time, String end_time, ObjectCallback<MyReceivedGiftsBean> callback);

    /**
     * 获取充值记录
     */
    void getRechargeList(int page, int page_size, String start_time, String end_time, ObjectCallback<MyRechargeBillBean> callback);

}
