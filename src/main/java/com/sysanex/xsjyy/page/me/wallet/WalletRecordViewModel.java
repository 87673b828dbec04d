/*
 * Loads the wallet record lists, one method per record type. Each method calls a repository
 * singleton with paging (and, except for withdrawals, search) arguments. On success it publishes
 * the whole response into the ResultLiveData stored for that type id; on failure it sends only the
 * message to postMessage. Live data entries are created lazily, so an observer and a load can
 * arrive in either order and still share one instance. The type ids are the same numbers
 * DateGroupAdapter uses as its viewType.
 */
package com.sysanex.xsjyy.page.me.wallet;

import android.app.Application;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.bill.BillRepository;
import com.sysanex.xsjyy.data.bill.MyPresentBillBean;
import com.sysanex.xsjyy.data.bill.MyReceivedGiftsBean;
import com.sysanex.xsjyy.data.bill.MyRechargeBillBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.gonghui.GonghuiExchangeInfo;
import com.sysanex.xsjyy.data.gonghui.GonghuiRechargeInfo;
import com.sysanex.xsjyy.data.gonghui.GonghuiRepository;
import com.sysanex.xsjyy.data.withdraw.CashRecord;
import com.sysanex.xsjyy.data.withdraw.WithdrawRepository;
import com.sysanex.xsjyy.page.MessageViewModel;

import java.util.HashMap;
import java.util.Map;

public class WalletRecordViewModel extends MessageViewModel {

    // record type -> live data: 1 union exchange, 2 union recharge, 3 recharge bill,
    // 4 gifts given, 5 gifts received, 6 withdraw records
    private Map<Integer, ResultLiveData> liveDataMap;

    public WalletRecordViewModel(@NonNull Application application) {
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

    public void loadExchangeList(int page, int limit, String searchKey, String searchConKey) {
        // The page, limit and both search keys are passed to the repository unchanged.
        GonghuiRepository.getInstance().exchangeList(page, limit, searchKey, searchConKey
                , new ObjectCallback<GonghuiExchangeInfo>() {
                    @Override
                    public void onSuccess(GonghuiExchangeInfo gonghuiExchangeInfo) {
                        // Publishes the whole response object, not just its list, so the observer
                        // unpacks the records itself.
                        getLiveData(1).setResult(gonghuiExchangeInfo);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        // The error code is dropped; observers get only the message.
                        postMessage(errorMessage);
                    }
                });
    }

    public void loadRechargeList(int page, int limit, String searchKey, String searchConKey) {
        GonghuiRepository.getInstance().getRechargeList(page, limit, searchKey, searchConKey
                , new ObjectCallback<GonghuiRechargeInfo>() {
                    @Override
                    public void onSuccess(GonghuiRechargeInfo gonghuiRechargeInfo) {
                        // Union recharge results go to id 2. They are kept apart from the user's
                        // own recharge bill, which arrives under id 3.
                        getLiveData(2).setResult(gonghuiRechargeInfo);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        postMessage(errorMessage);
                    }
                });
    }

    public void loadReceiveGiftList(int page, int limit, String searchKey, String searchConKey) {
        BillRepository.getInstance().getReceiveGiftList(page, limit, searchKey, searchConKey
                , new ObjectCallback<MyReceivedGiftsBean>() {
                    @Override
                    public void onSuccess(MyReceivedGiftsBean myReceivedGiftsBean) {
                        // Received gifts go to id 5 and given gifts to id 4, matching
                        // DateGroupAdapter's viewType for those records.
                        getLiveData(5).setResult(myReceivedGiftsBean);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        postMessage(errorMessage);
                    }
                });
    }

    public void loadRechargeBillList(int page, int limit, String searchKey, String searchConKey) {
        // This is BillRepository's getRechargeList, not GonghuiRepository's method of the same
        // name used above.
        BillRepository.getInstance().getRechargeList(page, limit, searchKey, searchConKey
                , new ObjectCallback<MyRechargeBillBean>() {
                    @Override
                    public void onSuccess(MyRechargeBillBean myRechargeBillBean) {
                        getLiveData(3).setResult(myRechargeBillBean);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        postMessage(errorMessage);
                    }
                });
    }

    public void loadGiftGiveList(int page, int limit, String searchKey, String searchConKey) {
        BillRepository.getInstance().getGiftGiveList(page, limit, searchKey, searchConKey
                , new ObjectCallback<MyPresentBillBean>() {
                    @Override
                    public void onSuccess(MyPresentBillBean myPresentBillBean) {
                        getLiveData(4).setResult(myPresentBillBean);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        postMessage(errorMessage);
                    }
                });
    }

    public void loadWithdrawDealList(int page, int limit) {
        // Withdrawal records take only page and limit; there are no search keys.
        WithdrawRepository.getInstance().getDealList(page, limit, new ObjectCallback<BaseListBean<CashRecord>>() {
            @Override
            public void onSuccess(BaseListBean<CashRecord> cashRecordBaseListBean) {
                // The result arrives wrapped in BaseListBean and is published that way under id 6.
                getLiveData(6).setResult(cashRecordBaseListBean);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                postMessage(errorMessage);
            }
        });
    }
}
