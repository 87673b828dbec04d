/*
 * Declares the asynchronous lottery calls: diamondDeal and goldDeal with a times count, their
 * prize lists, switch and crit-switch status, and the gift backpack. It also declares a paged
 * winning-prize history filtered by type and source, and every call reports through a callback.
 */
package com.sysanex.xsjyy.data.lottery;

import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.gift.Gift;

public interface LotteryDataSource {

    void diamondDeal(int times, ListCallback<Void> callback);

    void getCritSwitchInfo(ObjectCallback<String> callback);

    void getDiamondPrizesList(ListCallback<PrizeItem> callback);

    void getGiftBackpackInfo(ListCallback<Gift> callback);

    void getGoldPrizesList(ListCallback<PrizeItem> callback);

    void getSwitchInfo(ObjectCallback<LotterySwitchResult> callback);

    void getWinningPrizeList(String type, int source, int pageIndex, int pageSize, ObjectCallback<BaseListBean<Lottery>> callback);

    void goldDeal(int times, ListCallback<Void> callback);
}
