package com.sysanex.xsjyy.data.decorate;

import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;

/**
 * Mall decorations: buying an item by id, and paged listings of cars and headwear, each with its
 * own response bean.
 */
public interface DecorateDataSource {
    /**
     * 购买装饰
     * @param id 装饰id
     */
    void buyDecorate(String id, ListCallback<Void> callback);

    /**
     * 购买载具列表
     * @param page 拉取分页页码
     * @param pageSize 每页显示大小
     */
    void getCarList(int page, int pageSize, ObjectCallback<MallCarListBean> callback);

    /**
     * 购买头像框列表
     * @param page 拉取分页页码
     * @param pageSize 每页显示大小
     */
    void getHeadwearList(int page, int pageSize, ObjectCallback<MallHeadwareListBean> callback);

}
