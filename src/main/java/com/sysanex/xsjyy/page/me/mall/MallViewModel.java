/*
 * Loads the user's owned decorations, wallet and the paginated car and headwear mall lists through
 * the two repositories, and buys, renews, applies or removes decorations. Every load result is
 * posted to a ResultLiveData picked by an integer key from one shared map. A screen observes
 * getLiveData(key) and then calls the matching load method. Failures either go to the inherited
 * message channel through postMessage or are shown directly as a toast. Removing a decoration can
 * chain into applying another one.
 */
package com.sysanex.xsjyy.page.me.mall;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.decorate.DecorationRepository;
import com.sysanex.xsjyy.data.decorate.MallCarListBean;
import com.sysanex.xsjyy.data.decorate.MallHeadwareListBean;
import com.sysanex.xsjyy.data.user.Car;
import com.sysanex.xsjyy.data.user.Decoration;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.data.user.Wallet;
import com.sysanex.xsjyy.page.MessageViewModel;
import com.sysanex.xsjyy.page.me.paybind.PayPwdSetActivity;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallViewModel extends MessageViewModel {
    /**
     * Keys used in this class are 1 for the car mall page, 2 for the headwear mall page, 3 for
     * owned cars, 4 for owned headwear, 5 for the wallet, 6 for a finished purchase and 7 for a
     * finished renewal. An entry is created on first request and kept for the view model's
     * lifetime.
     */
    private Map<Integer, ResultLiveData> liveDataMap = new HashMap<>();

    public MallViewModel(@NonNull Application application) {
        super(application);
    }

    // 获取头饰列表
    public void loadHeadwear() {
        UserRepository.getInstance().getHeadwearInfo(new ListCallback<Decoration>() {


            @Override
            public void onFailed(int code, String msg) {
                // This failure goes straight to a toast rather than through postMessage, so
                // observers of the message LiveData never see it.
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(List<Decoration> list) {
                getLiveData(4).postValue(list);
            }
        });
    }

    // 钱包详情
    public void loadWallet() {
        UserRepository.getInstance().getWalletInfo(new ObjectCallback<Wallet>() {
            @Override
            public void onSuccess(Wallet info) {
                getLiveData(5).postValue(info);
            }


            @Override
            public void onFailed(int code, String message) {
                postMessage(message);
            }
        });
    }

    // 按类型获取 LiveData，不存在时创建
    public <T> ResultLiveData getLiveData(int value) {
        if (liveDataMap.get(value) == null) {
            ResultLiveData<T> liveData = new ResultLiveData<>();
            liveDataMap.put(value, liveData);
            return liveData;
        } else {
            return liveDataMap.get(value);
        }
    }

    // 头饰商城
    public void loadHeadwearList(int currentPage, int pageSize) {
        DecorationRepository.getInstance().getHeadwearList(currentPage, pageSize, new ObjectCallback<MallHeadwareListBean>() {

            @Override
            public void onSuccess(MallHeadwareListBean object) {
                getLiveData(2).postValue(object);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }

    // 装饰设置
    public void applyDecoration(String itemId) {
        UserRepository.getInstance().decorateSetting(itemId, new ListCallback<Void>() {


            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(List<Void> list) {
                ToastUtil.show("装饰成功");
            }
        });
    }

    // 座驾信息
    public void loadCar() {
        UserRepository.getInstance().getCarInfo(new ListCallback<Car>() {

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }

            @Override
            public void onSuccess(List<Car> list) {
                getLiveData(3).postValue(list);
            }
        });
    }

    // 座驾商城
    public void loadCarList(int page, int size) {
        DecorationRepository.getInstance().getCarList(page, size, new ObjectCallback<MallCarListBean>() {
            @Override
            public void onSuccess(MallCarListBean object) {
                getLiveData(1).postValue(object);
            }

            @Override
            public void onFailed(int code, String msg) {
                postMessage(msg);
            }
        });
    }


    // isBuy 判断是购买还是续费 购买和续费接口一样
    public void buyDecorate2(Activity context, String buyId, boolean isBuy) {
        DecorationRepository.getInstance().buyDecorate(buyId, new ListCallback<Void>() {


            @Override
            public void onSuccess(List<Void> data) {
                // Purchase and renewal use the same request; only the key differs, 6 for a
                // purchase and 7 for a renewal, so a screen tells them apart by which LiveData
                // fires.
                if (isBuy) {
                    getLiveData(6).postValue(data);
                } else {
                    getLiveData(7).postValue(data);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // 设置密码
                if (msg.contains("支付密码")) {
                    PayPwdSetActivity.start(context, 0);
                }

                postMessage(msg);
            }
        });
    }

    public void unDecorate(String itemId, String nextId) {
        UserRepository.getInstance().unDecorateSetting(itemId, new ListCallback<Void>() {


            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(List<Void> list) {
                // With no nextId the removal ends here. Otherwise applyDecoration runs only after
                // the removal succeeds, so switching decorations happens in sequence and its
                // success toast comes from applyDecoration.
                if (nextId == null) {
                    ToastUtil.show("取消装饰成功");
                } else {
                    applyDecoration(nextId);
                }

            }
        });
    }
}
