/*
 * Serves both recharge screens with wallet, product, order and payment requests. Results go out on
 * ResultLiveData slots keyed by number, and failures go through postMessage from MessageViewModel.
 * The slots are: 0 the product list, 1 the created order, 2 the payment payload, 3 the order
 * status, 4 the wallet and 5 the Gonghui recharge done. Methods that take isGonghui choose between
 * GonghuiRepository and the user endpoints, but write to the same slots, so both screens use one
 * numbering.
 */
package com.sysanex.xsjyy.page.me.wallet.recharge;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.gonghui.GonghuiRepository;
import com.sysanex.xsjyy.data.product.RechargeMoney;
import com.sysanex.xsjyy.data.recharge.CommonStatusBean;
import com.sysanex.xsjyy.data.recharge.OrderIdBean;
import com.sysanex.xsjyy.data.recharge.RechargeRepository;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.data.user.Wallet;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.page.MessageViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeViewModel extends MessageViewModel {

    /**
     * One ResultLiveData per slot number, created on first request and kept for the view model's
     * lifetime. The screens and the callbacks here therefore share the same instance.
     */
    private Map<Integer, ResultLiveData> liveDataMap = new HashMap<Integer, ResultLiveData>();

    public RechargeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The first call for a type creates and stores a new instance, and later calls return that
     * stored instance. Passing 4 twice, for example, yields the same object.
     */
    public <T> ResultLiveData getLiveData(int type) {
        if (liveDataMap.get(type) == null) {
            ResultLiveData t = new ResultLiveData();
            liveDataMap.put(type, t);
            return t;
        }
        return liveDataMap.get(type);
    }

    /**
     * Both branches use one callback, so a wallet from either source lands on slot 4 and a failure
     * message goes to postMessage.
     */
    public void loadWalletInfo(boolean isGonghui) {
        ObjectCallback<Wallet> callback = new ObjectCallback<Wallet>() {
            @Override
            public void onSuccess(Wallet wallet) {
                getLiveData(4).setValue(wallet);
            }

            @Override
            public void onFailed(int i, String msg) {
                postMessage(msg);
            }
        };
        if (isGonghui) {
            GonghuiRepository.getInstance().getWalletInfo(callback);
        } else {
            UserRepository.getInstance().getWalletInfo(callback);
        }
    }

    /**
     * The success list carries no data, so slot 5 is only triggered through call() as a signal.
     */
    public void rechargeProduct2(String productId, String account){
        GonghuiRepository.getInstance().rechargeProduct(productId, account, new ListCallback<Void>() {
            @Override
            public void onFailed(int i, String msg) {
                postMessage(msg);
            }

            @Override
            public void onSuccess(List<Void> t) {
                getLiveData(5).call();
            }
        });
    }

    /**
     * Wrapper for the user (non-Gonghui) product list.
     */
    public void loadUserProducts() {
        loadProducts(false);
    }

    /**
     * Wrapper for the user (non-Gonghui) wallet.
     */
    public void loadUserWalletInfo() {
        loadWalletInfo(false);
    }

    public void queryOrderStatus(String orderId) {
        RechargeRepository.getInstance().getOrderPayInfo(orderId, new ObjectCallback<CommonStatusBean>() {
            @Override
            public void onSuccess(CommonStatusBean commonStatusBean) {
                getLiveData(3).setValue(commonStatusBean);
            }

            @Override
            public void onFailed(int i, String msg) {
                postMessage(msg);
            }
        });
    }


    /**
     * Only alipay and alipay_h5 produce a slot 2 value, and any other type does nothing and posts
     * no message. The alipay branch fetches the order string from the server asynchronously. The
     * alipay_h5 branch builds the URL locally and sets it at once.
     */
    public void requestPayInfo(String payType, String id) {
        if ("alipay".equals(payType)) {
            RechargeRepository.getInstance().getPayProtocol(id, new ObjectCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    getLiveData(2).setValue(s);
                }

                @Override
                public void onFailed(int i, String msg) {
                    postMessage(msg);
                }
            });
        } else if ("alipay_h5".equals(payType)) {
            String url = RechargeRepository.getInstance().buildAlipayH5Url(id);
            getLiveData(2).setValue(url);
        }
    }

    public void loadProducts(boolean isGonghui) {
        if (isGonghui) {
            GonghuiRepository.getInstance().getProductList(new ListCallback<RechargeMoney>() {
                @Override
                public void onFailed(int i, String msg) {
                    postMessage(msg);
                }

                @Override
                public void onSuccess(List<RechargeMoney> t) {
                    getLiveData(0).setValue(t);
                }
            });
        } else {
            // The user product list is posted to the product endpoint with the cached login token
            // as its only parameter.
            Map<String, Object> parameterMap = new HashMap<>();
            parameterMap.put("token", UserInfoCache.getInstance().getToken());
            ApiRequest.post("/api/product/getAllList", parameterMap, new JsonResponseCallback<List<RechargeMoney>>() {
                @Override
                protected void onFail(int code, String reason) {
                    postMessage(reason);
                }

                @Override
                protected void onSuccess(List<RechargeMoney> moneies) {
                    getLiveData(0).setValue(moneies);
                }
            });
        }
    }

    /**
     * A created order lands on slot 1, where RechargeAc continues with requestPayInfo.
     */
    public void createOrder2(String productId, String payType) {
        RechargeRepository.getInstance().createOrder(productId, payType, new ObjectCallback<OrderIdBean>() {
            @Override
            public void onSuccess(OrderIdBean orderIdBean) {
                getLiveData(1).setValue(orderIdBean);
            }

            @Override
            public void onFailed(int i, String msg) {
                postMessage(msg);
            }
        });
    }

}
