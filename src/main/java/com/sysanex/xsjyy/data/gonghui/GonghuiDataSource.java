/*
 * Declares the asynchronous gonghui operations: a diamond exchange, date-ranged paged exchange and
 * recharge histories, a product list, wallet info, and recharges by coin amount or by product id.
 * Each reports through a list or object callback instead of returning a value.
 */
package com.sysanex.xsjyy.data.gonghui;

import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.product.RechargeMoney;
import com.sysanex.xsjyy.data.user.Wallet;

public interface GonghuiDataSource {
    void exchange(String password, int diamond, ListCallback<Void> callback);

    void exchangeList(int pageIndex, int pageSize, String start_time, String end_time, ObjectCallback<GonghuiExchangeInfo> callback);

    void getProductList(ListCallback<RechargeMoney> callback);

    void getRechargeList(int pageIndex, int pageSize, String start_time, String end_time, ObjectCallback<GonghuiRechargeInfo> callback);

    void getWalletInfo(ObjectCallback<Wallet> callback);

    /**
     * Both recharge methods take number as a String, while coin is an int.
     */
    void rechargeCoin(int coin, String number, ListCallback<Void> callback);

    void rechargeProduct(String productId, String number, ListCallback<Void> callback);
}
