/*
 * Contract for fetching the index-page and room-page banner lists, each result handed to a
 * ListCallback rather than returned.
 */
package com.sysanex.xsjyy.data.banner;

import com.sysanex.xsjyy.data.callback.ListCallback;

public interface BannerDataSource {

    /**
     * 获取⾸页轮播图信息
     */
    void getIndexBannerList(ListCallback<Banner> callback);

    /**
     * 获取房间页轮播图信息
     */
    void getRoomBannerList(ListCallback<Banner> callback);
}
