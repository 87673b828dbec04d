/*
 * Contract for the account calls: profile and target-user lookups, wallet and exchange history,
 * product purchase, coin exchange, Alipay binding, real-name check and decorations. Every method
 * reports its outcome through a callback rather than a return value, and the paged calls take page
 * and page_size.
 */
package com.sysanex.xsjyy.data.user;

import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.data.post.Post;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.page.me.paybind.SmsResult;

public interface UserDataSource {
    void bindAlipayAccount(String account, String name, String code, ListCallback<Void> callback);

    /**
     * Unlike the other methods, takes the network layer's JsonResponseCallback directly, so the
     * caller's own callback receives the onFail and onSuccess calls for an SmsResult.
     */
    void bindAlipaySendSms(JsonResponseCallback<SmsResult> callback);

    void decorateSetting(String id, ListCallback<Void> callback);

    void exchangeCoin(int diamond, String password, ListCallback<Void> callback);

    void exchangeCoinList(int page, int page_size, ObjectCallback<BaseListBean<ExchangeRecord>> callback);

    void getCarInfo(ListCallback<Car> callback);

    void getGiftWallInfo(ListCallback<Gift> callback);

    void getHeadwearInfo(ListCallback<Decoration> callback);

    void getPostsList(int page, int page_size, ObjectCallback<BaseListBean<Post>> callback);

    /**
     * The product_id of each CashPosition returned here is the value userDeal takes.
     */
    void getProductList(ListCallback<CashPosition> callback);

    void getRoomList(ListCallback<RoomInfo> callback);

    void getTargetGiftWallInfo(String uid, ListCallback<Gift> callback);

    /**
     * Takes a uid, where getUserInfo takes no id; both deliver a single UserInfo.
     */
    void getTargetInfo(String uid, ObjectCallback<UserInfo> callback);

    void getTargetPostsList(String uid, int page, int page_size, ObjectCallback<BaseListBean<Post>> callback);

    void getUserInfo(ObjectCallback<UserInfo> callback);

    void getWalletInfo(ObjectCallback<Wallet> callback);

    void realNameAuth(String realname, String id_card_no, ListCallback<Void> callback);

    void unDecorateSetting(String id, ListCallback<Void> callback);

    void updateUserInfo(UserInfo userInfo, ListCallback<Void> callback);

    void userDeal(String product_id, String password, ListCallback<Void> callback);
}
