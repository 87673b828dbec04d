/*
 * Enum singleton that runs the three paged bill queries. Each method puts the current token plus
 * page, page_size, start_time and end_time into a map exactly as given and sends the request. It
 * then hands the parsed bean, or the error number and message, to the caller's ObjectCallback. The
 * two gift lists use ApiRequest.post, while the recharge list uses ApiRequest.get.
 */
package com.sysanex.xsjyy.data.bill;

import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

import java.util.HashMap;

public enum BillRepository implements BillDataSource {
    INSTANCE;

    public static BillRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public void getGiftGiveList(int page, int page_size, String start_time, String end_time, ObjectCallback<MyPresentBillBean> callback) {
        // No range check is made: page and page_size are boxed into the map unchanged, and null
        // start or end times are stored as null values, which HashMap allows.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", page_size);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        // The response is parsed into MyPresentBillBean, whose list entries describe sent gifts
        // and their recipients.
        ApiRequest.post("/api/bill/getGiftGiveList", params, new JsonResponseCallback<MyPresentBillBean>() {
            @Override
            protected void onFail(int errorNo, String errorMsg) {
                callback.onFailed(errorNo, errorMsg);
            }

            @Override
            protected void onSuccess(MyPresentBillBean myPresentBillBean) {
                callback.onSuccess(myPresentBillBean);
            }
        });
    }

    @Override
    public void getReceiveGiftList(int page, int page_size, String start_time, String end_time, ObjectCallback<MyReceivedGiftsBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", page_size);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        // Same parameters as the sent-gift query; only the response type differs, with a presenter
        // in place of a recipient.
        ApiRequest.post("/api/bill/getReceiveGiftList", params, new JsonResponseCallback<MyReceivedGiftsBean>() {
            @Override
            protected void onFail(int errorNo, String errorMsg) {
                callback.onFailed(errorNo, errorMsg);
            }

            @Override
            protected void onSuccess(MyReceivedGiftsBean myReceivedGiftsBean) {
                callback.onSuccess(myReceivedGiftsBean);
            }
        });
    }

    @Override
    public void getRechargeList(int page, int page_size, String start_time, String end_time, ObjectCallback<MyRechargeBillBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("page", page);
        params.put("page_size", page_size);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        // The only GET among the bill queries; switching it to post would change the request
        // method, not the parameters built above.
        ApiRequest.get("/api/bill/getRechargeList", params, new JsonResponseCallback<MyRechargeBillBean>() {
            @Override
            protected void onFail(int errorNo, String errorMsg) {
                callback.onFailed(errorNo, errorMsg);
            }

            @Override
            protected void onSuccess(MyRechargeBillBean myRechargeBillBean) {
                callback.onSuccess(myRechargeBillBean);
            }
        });
    }

}
