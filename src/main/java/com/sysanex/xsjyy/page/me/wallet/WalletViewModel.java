/*
 * Runs the wallet actions: loading wallet info, exchanging coins, loading withdraw products and
 * making a withdrawal. Each call goes to a repository singleton, stores a successful result in the
 * ResultLiveData for its operation id, and sends a failure's message to postMessage. Where there
 * is an isUnion flag, it chooses GonghuiRepository over UserRepository. Live data entries are
 * created on first request, so observing before or after a call yields the same instance.
 */
package com.sysanex.xsjyy.page.me.wallet;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.gonghui.GonghuiRepository;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.data.user.Wallet;
import com.sysanex.xsjyy.data.withdraw.WithdrawProductBean;
import com.sysanex.xsjyy.data.withdraw.WithdrawRepository;
import com.sysanex.xsjyy.page.MessageViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletViewModel extends MessageViewModel {

    // operation -> live data: 1 wallet info, 2 exchange, 3 product list, 4 withdraw
    private Map<Integer, ResultLiveData> liveDataMap;

    public WalletViewModel(@NonNull Application application) {
        super(application);
        liveDataMap = new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    public <T> ResultLiveData getLiveData(int operateId) {
        if (liveDataMap.get(operateId) == null) {
            ResultLiveData<T> resultLiveData = new ResultLiveData<>();
            liveDataMap.put(operateId, resultLiveData);
            return resultLiveData;
        } else {
            return liveDataMap.get(operateId);
        }
    }

    public void reloadWallet() {
        // A reload always fetches the user wallet, never the union wallet.
        loadWalletInfo(false);
    }

    public void loadWalletInfo(final boolean isUnion) {
        ObjectCallback<Wallet> callback = new ObjectCallback<Wallet>() {
            @Override
            public void onSuccess(Wallet wallet) {
                // Both wallet sources publish to id 1, so an observer cannot tell which one
                // answered.
                getLiveData(1).setResult(wallet);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                postMessage(errorMessage);
            }
        };
        if (isUnion) {
            GonghuiRepository.getInstance().getWalletInfo(callback);
        } else {
            UserRepository.getInstance().getWalletInfo(callback);
        }
    }

    public void loadProductList() {
        WithdrawRepository.getInstance().getProductList(new ListCallback<WithdrawProductBean>() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                postMessage(errorMessage);
            }

            @Override
            public void onSuccess(List<WithdrawProductBean> productBeans) {
                getLiveData(3).setResult(productBeans);
            }
        });
    }

    public void exchangeCoin2(int count, String password, boolean isUnion) {
        ListCallback<Void> callback = new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> list) {
                // A List<Void> carries no data; its arrival on id 2 is the only success signal.
                getLiveData(2).setResult(list);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                postMessage(errorMessage);
            }
        };
        if (isUnion) {
            // The union call takes the password before the count, while the user call below takes
            // the count first.
            GonghuiRepository.getInstance().exchange(password, count, callback);
        } else {
            UserRepository.getInstance().exchangeCoin(count, password, callback);
        }
    }

    public void dealWithdraw(String productId, String password) {
        WithdrawRepository.getInstance().deal(productId, password, new ListCallback<Void>() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                postMessage(errorMessage);
            }

            @Override
            public void onSuccess(List<Void> registerResultBeans) {
                // As with the exchange, the empty result published on id 4 only signals that the
                // withdrawal succeeded.
                getLiveData(4).setResult(registerResultBeans);
            }
        });
    }
}
