package com.sysanex.xsjyy.data.gift;

import com.sysanex.xsjyy.data.callback.ListCallback;

import java.util.List;

/**
 * Each batch call sends one gift id and one count together with the whole receiver list.
 */
public interface GiftDataSource {

    /**
     * 批量赠送背包礼物
     *
     * @param receivers 接收者列表
     * @param rId       房间id
     * @param giftId    礼物id
     * @param num       礼物数量
     */
    void batchGivingBackpackGift(List<GiftSender> receivers, String rId, String giftId, int num, ListCallback<Void> callback);

    /**
     * 批量赠送礼物
     *
     * @param receivers 接收者列表
     * @param rId       房间id
     * @param giftId    礼物id
     * @param num       礼物数量
     */
    void batchGivingGift(List<GiftSender> receivers, String rId, String giftId, int num, ListCallback<Void> callback);

    /**
     * 获取全部礼物列表.
     */
    void getAllGiftList(ListCallback<Gift> callback);
}
