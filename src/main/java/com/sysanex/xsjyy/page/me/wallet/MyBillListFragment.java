/*
 * Shows one kind of paged wallet record list, chosen by the integer passed to newInstance, with
 * the records grouped under day headings. The refresh and load-more listener calls the matching
 * WalletRecordViewModel loader with pageNo, pageSize and, for every type except 6, the startDate
 * to endTime window. Results come back through the LiveData observed in observeBills, which sends
 * each one to the handle method for that type. Each handle method appends the page to its flat
 * list, clearing the list first when pageNo is 1, then rebuilds its day-keyed map, passes the map
 * to DateGroupAdapter, advances pageNo and ends the spinners. pageNo is shared state: the listener
 * resets it to 1 on refresh, but only the handle methods increment it, so a failed request leaves
 * it unchanged and the next load-more asks for the same page again.
 */
package com.sysanex.xsjyy.page.me.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.bill.MyPresentBillBean;
import com.sysanex.xsjyy.data.bill.MyReceivedGiftsBean;
import com.sysanex.xsjyy.data.bill.MyRechargeBillBean;
import com.sysanex.xsjyy.data.gonghui.GonghuiExchangeInfo;
import com.sysanex.xsjyy.data.gonghui.GonghuiRechargeInfo;
import com.sysanex.xsjyy.data.withdraw.CashRecord;
import com.sysanex.xsjyy.page.BaseLazyFragment;
import com.galbevo.scaffold.util.DateUtil;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.XRecyclerView;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MyBillListFragment extends BaseLazyFragment {
    private WalletRecordViewModel viewModel;
    private XRecyclerView recyclerView;
    private DateGroupAdapter adapter;
    /**
     * Selects both the loader in the listener and the handler in observeBills. It stays 0 when no
     * arguments were set, and 0 matches no case, so nothing is loaded.
     */
    private int billType;
    /**
     * Lower bound sent with every dated query; setStartDate replaces it.
     */
    private String startDate = "2019-01-01 00:00:00";
    /**
     * Upper bound for every dated query. It is formatted again on each refresh, as that
     * moment plus five minutes (5 * 60 * 1000 = 300000 ms).
     */
    private String endTime = DateUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + 5 * 60 * 1000);

    //储存充值账单显示的数据
    private List<MyRechargeBillBean.ListBean> rechargeList = new ArrayList<>();
    /**
     * Each flat list gathers every page fetched since the last refresh. Its map is rebuilt from
     * the whole list on each response, keyed by yyyy-MM-dd, and LinkedHashMap keeps the days in
     * the order they first occur in the list.
     */
    private LinkedHashMap<String, List<MyRechargeBillBean.ListBean>> groupedRecharges = new LinkedHashMap<>();

    //储存赠送礼物显示的数据
    private List<MyPresentBillBean.ListBean> presentList = new ArrayList<>();
    private LinkedHashMap<String, List<MyPresentBillBean.ListBean>> groupedPresents = new LinkedHashMap<>();

    //储存收到礼物显示的数据
    private List<MyReceivedGiftsBean.ListBean> receivedGiftsList = new ArrayList<>();
    private LinkedHashMap<String, List<MyReceivedGiftsBean.ListBean>> groupedReceivedGifts = new LinkedHashMap<>();

    //储存钻石提现记录显示的数据
    private List<CashRecord> cashRecordList = new ArrayList<>();
    private LinkedHashMap<String, List<CashRecord>> groupedCashRecords = new LinkedHashMap<>();

    //存储公会兑换记录显示的数据
    private List<GonghuiExchangeInfo.ListBean> exchangeList = new ArrayList<>();
    private LinkedHashMap<String, List<GonghuiExchangeInfo.ListBean>> groupedExchanges = new LinkedHashMap<>();

    //存储公会充值账单记录
    private List<GonghuiRechargeInfo.ListBean> gonghuiRechargeList = new ArrayList<>();
    private LinkedHashMap<String, List<GonghuiRechargeInfo.ListBean>> groupedGonghuiRecharges = new LinkedHashMap<>();

    /**
     * Next page to request. It is set to 1 on refresh and incremented only after a response has
     * been merged, so a handler sees 1 exactly when it receives the first page after a refresh.
     */
    private int pageNo = 1;
    /**
     * Handlers for types 3 and 4 compare the returned item count with this value to decide whether
     * more pages exist.
     */
    private int pageSize = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            billType = getArguments().getInt("tag");
        }
    }

    /**
     * Stores billType under "tag", the key onCreate reads back. Fragment arguments are restored
     * when the system re-creates the fragment.
     */
    public static MyBillListFragment newInstance(int billType) {
        MyBillListFragment fragment = new MyBillListFragment();
        Bundle args = new Bundle();
        args.putInt("tag", billType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_bill_list;
    }

    @Override
    protected void initViews(View mRootView) {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so each fragment
        // instance gets its own LiveData streams.
        viewModel = ViewModelProviders.of(this).get(WalletRecordViewModel.class);
        observeBills(billType);

        // An error ends both the refresh and the load-more states without touching pageNo or the
        // lists. The rows already shown stay, and a retry asks for the same page. The lambda uses
        // recyclerView, which is assigned below; it only runs when a message is posted.
        viewModel.getMessageLiveData().observe(getSelf(), errorMsg -> {
            ToastUtil.show(errorMsg);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        });

        recyclerView = mRootView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), billType == 3 ? 2 : 3);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration dividerItemDecoration = new SpaceItemDecoration(getContext(), 7);
        dividerItemDecoration.setHeaderCount(1);
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new DateGroupAdapter(getActivity(), billType);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getContext(), 10, 0);
        itemDecoration.setHeaderCount(1);
        recyclerView.addItemDecoration(itemDecoration);
        // Both callbacks issue the same request for the current type. onRefresh also resets pageNo
        // to 1 and moves endTime forward first, while onLoadMore reuses the window of the last
        // refresh, so later pages come from the same range.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                // Recomputed so that records created since the last refresh fall inside the
                // window. For example, a refresh at 10:00:00 queries up to 10:05:00.
                endTime = DateUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + 5 * 60 * 1000);

                switch (billType) {
                    case 1:    //拉取公会兑换记录
                        viewModel.loadExchangeList(pageNo, pageSize, startDate, endTime);
                        break;

                    case 2:    //拉取公会充值记录
                        viewModel.loadRechargeList(pageNo, pageSize, startDate, endTime);
                        break;

                    case 3:    //拉取充值记录
                        viewModel.loadRechargeBillList(pageNo, pageSize, startDate, endTime);

                        break;

                    case 4:    //拉取赠送明细
                        viewModel.loadGiftGiveList(pageNo, pageSize, startDate, endTime);

                        break;

                    case 5:    //拉取收到礼物
                        viewModel.loadReceiveGiftList(pageNo, pageSize, startDate, endTime);

                        break;

                    case 6:    //拉取提现记录
                        // Withdrawal records are paged without the date window, so setStartDate
                        // does not narrow this list.
                        viewModel.loadWithdrawDealList(pageNo, pageSize);

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                switch (billType) {
                    case 1:    //拉取公会兑换记录
                        viewModel.loadExchangeList(pageNo, pageSize, startDate, endTime);
                        break;

                    case 2:    //拉取公会充值记录
                        viewModel.loadRechargeList(pageNo, pageSize, startDate, endTime);
                        break;

                    case 3:    //拉取充值记录
                        viewModel.loadRechargeBillList(pageNo, pageSize, startDate, endTime);

                        break;

                    case 4:    //拉取赠送明细
                        viewModel.loadGiftGiveList(pageNo, pageSize, startDate, endTime);

                        break;

                    case 5:    //拉取收到礼物
                        viewModel.loadReceiveGiftList(pageNo, pageSize, startDate, endTime);
                        break;

                    case 6:    //拉取提现记录
                        viewModel.loadWithdrawDealList(pageNo, pageSize);

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Stores the new lower bound, then asks the list to refresh so the loaders use it.
     * recyclerView is assigned in initViews, so this must not be called before the views exist.
     */
    public void setStartDate(String date) {
        this.startDate = date;
        recyclerView.refresh();
    }

    @Override
    protected void loadData() {
        // The first refresh is deferred by 200 ms and skipped if the host activity is null or
        // finishing by then.
        recyclerView.postDelayed(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                recyclerView.refresh();
            }
        }, 200);
    }

    /**
     * Each case casts to the bean its handler expects, so the view model must post that class for
     * this key; any other class throws ClassCastException. The type is fixed when initViews calls
     * this method.
     */
    private void observeBills(final int type) {
        viewModel.getLiveData(type).observe(getSelf(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                switch (type) {
                    case 3: //充值账单
                        MyRechargeBillBean rechargeResponse = (MyRechargeBillBean) o;
                        handleRechargeBills(rechargeResponse);

                        break;
                    case 6: //现金提现
                        BaseListBean<CashRecord> response = (BaseListBean<CashRecord>) o;
                        handleCashRecords(response);

                        break;
                    case 5: //收到的礼物
                        MyReceivedGiftsBean receivedGiftsBean = (MyReceivedGiftsBean) o;
                        handleReceivedGifts(receivedGiftsBean);

                        break;
                    case 4://赠送礼物
                        MyPresentBillBean presentBillBean = (MyPresentBillBean) o;
                        handlePresentBills(presentBillBean);

                        break;

                    case 1://公会兑换记录
                        GonghuiExchangeInfo exchangeInfo = (GonghuiExchangeInfo) o;
                        handleExchangeInfo(exchangeInfo);
                        break;

                    case 2://公会充值账单
                        GonghuiRechargeInfo gonghuiRechargeInfo = (GonghuiRechargeInfo) o;
                        handleGonghuiRecharge(gonghuiRechargeInfo);

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A short page marks the end of the data. With pageSize 10, a response of 7 items disables
     * load-more. Exactly 10 items keeps it on, so one more request may come back empty, and that
     * empty page then disables it. A null response or null list skips merging and leaves pageNo
     * unchanged.
     */
    private void handleRechargeBills(MyRechargeBillBean response) {
        if (response != null && response.getList() != null) {
            if (response.getList().size() < pageSize) {
                recyclerView.setNoMore(true);
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setNoMore(false);
                recyclerView.setLoadingMoreEnabled(true);
            }

            // Clearing on the first page makes a refresh replace the old rows instead of appending
            // to them.
            if (pageNo == 1) {
                rechargeList.clear();
            }
            rechargeList.addAll(response.getList());


            // Regroups the whole list, not just the new page. For each item whose day is not yet a
            // key, an inner pass collects every item of that day in list order. With days A, B, A
            // the map becomes A:[0,2], B:[1]. The work grows with the square of the list size.
            int len = rechargeList.size();
            groupedRecharges.clear();
            for (int i = 0; i < len; i++) {
                List<MyRechargeBillBean.ListBean> children = new ArrayList<>();
                String date = DateUtil.formatTime("yyyy-MM-dd", rechargeList.get(i).getRecharge_time());
                if (!groupedRecharges.containsKey(date)) {
                    for (int j = 0; j < len; j++) {
                        if (TextUtils.equals(date, DateUtil.formatTime("yyyy-MM-dd", rechargeList.get(j).getRecharge_time()))) {
                            children.add(rechargeList.get(j));
                        }
                    }
                    groupedRecharges.put(date, children);
                }
            }

            adapter.setGroups(groupedRecharges);
            // pageNo advances only here, after a page has been merged, so the next onLoadMore asks
            // for the following page.
            pageNo++;
        }

        // Runs for null responses as well as merged ones, so the list never stays in a loading
        // state.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * Follows the same sequence as handleRechargeBills, grouping by giving_time.
     */
    private void handlePresentBills(MyPresentBillBean response) {
        //处理赠送礼物数据
        if (response != null && response.getList() != null) {
            if (response.getList().size() < pageSize) {
                recyclerView.setNoMore(true);
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setNoMore(false);
                recyclerView.setLoadingMoreEnabled(true);
            }

            if (pageNo == 1) {
                presentList.clear();
            }

            presentList.addAll(response.getList());

            int giftsLen = presentList.size();
            groupedPresents.clear();
            for (int i = 0; i < giftsLen; i++) {
                List<MyPresentBillBean.ListBean> children = new ArrayList<>();
                String date = DateUtil.formatTime("yyyy-MM-dd", presentList.get(i).getGiving_time());
                if (!groupedPresents.containsKey(date)) {
                    for (int j = 0; j < giftsLen; j++) {
                        if (TextUtils.equals(date, DateUtil.formatTime("yyyy-MM-dd", presentList.get(j).getGiving_time()))) {
                            children.add(presentList.get(j));
                        }
                    }
                    groupedPresents.put(date, children);
                }
            }

            adapter.setGroups(groupedPresents);
            ++pageNo;
        }
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * The end of the data is decided by the server's page info rather than the item count:
     * currentPage 3 of totalPage 3 disables load-more, while 2 of 3 keeps it on. A non-null list
     * requires non-null page info, because it is read without a check.
     */
    private void handleReceivedGifts(MyReceivedGiftsBean response) {
        if (response != null && response.getList() != null) {
            if (response.getPageInfo().getCurrentPage() >= response.getPageInfo().getTotalPage()) {
                recyclerView.setNoMore(true);
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setNoMore(false);
                recyclerView.setLoadingMoreEnabled(true);
            }

            if (pageNo == 1) {
                receivedGiftsList.clear();
            }

            receivedGiftsList.addAll(response.getList());


            int len = receivedGiftsList.size();
            groupedReceivedGifts.clear();
            for (int i = 0; i < len; i++) {
                List<MyReceivedGiftsBean.ListBean> children = new ArrayList<>();
                String date = DateUtil.formatTime("yyyy-MM-dd", receivedGiftsList.get(i).getReceive_time());
                if (!groupedReceivedGifts.containsKey(date)) {
                    for (int j = 0; j < len; j++) {
                        if (TextUtils.equals(date, DateUtil.formatTime("yyyy-MM-dd", receivedGiftsList.get(j).getReceive_time()))) {
                            children.add(receivedGiftsList.get(j));
                        }
                    }
                    groupedReceivedGifts.put(date, children);
                }
            }

            adapter.setGroups(groupedReceivedGifts);
            pageNo++;
        }

        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * Uses the same page-info rule as handleReceivedGifts, grouping by withdrawal_time. These
     * responses come from requests sent without the date window.
     */
    private void handleCashRecords(BaseListBean<CashRecord> response) {
        if (response != null && response.getList() != null) {
            if (response.getPageInfo().getCurrentPage() >= response.getPageInfo().getTotalPage()) {
                recyclerView.setNoMore(true);
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setNoMore(false);
                recyclerView.setLoadingMoreEnabled(true);
            }

            if (pageNo == 1) {
                cashRecordList.clear();
            }
            cashRecordList.addAll(response.getList());


            int len = cashRecordList.size();
            groupedCashRecords.clear();
            for (int i = 0; i < len; i++) {
                List<CashRecord> children = new ArrayList<>();
                String date = DateUtil.formatTime("yyyy-MM-dd", cashRecordList.get(i).getWithdrawal_time());
                if (!groupedCashRecords.containsKey(date)) {
                    for (int j = 0; j < len; j++) {
                        if (TextUtils.equals(date, DateUtil.formatTime("yyyy-MM-dd", cashRecordList.get(j).getWithdrawal_time()))) {
                            children.add(cashRecordList.get(j));
                        }
                    }
                    groupedCashRecords.put(date, children);
                }
            }

            adapter.setGroups(groupedCashRecords);
            pageNo++;
        }
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * Uses the page-info end rule and groups by exchange_time into groupedExchanges.
     */
    private void handleExchangeInfo(GonghuiExchangeInfo response) {
        if (response != null && response.getList() != null) {
            if (response.getPageInfo().getCurrentPage() >= response.getPageInfo().getTotalPage()) {
                recyclerView.setNoMore(true);
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setNoMore(false);
                recyclerView.setLoadingMoreEnabled(true);
            }

            if (pageNo == 1) {
                exchangeList.clear();
            }
            exchangeList.addAll(response.getList());

            int len = exchangeList.size();
            groupedExchanges.clear();
            for (int i = 0; i < len; i++) {
                List<GonghuiExchangeInfo.ListBean> children = new ArrayList<>();
                String date = DateUtil.formatTime("yyyy-MM-dd", exchangeList.get(i).getExchange_time());
                if (!groupedExchanges.containsKey(date)) {
                    for (int j = 0; j < len; j++) {
                        if (TextUtils.equals(date, DateUtil.formatTime("yyyy-MM-dd", exchangeList.get(j).getExchange_time()))) {
                            children.add(exchangeList.get(j));
                        }
                    }
                    groupedExchanges.put(date, children);
                }
            }

            adapter.setGroups(groupedExchanges);
            pageNo++;
        }
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * Uses the page-info end rule and the same clear-on-first-page, regroup and advance sequence,
     * fed by the type 2 stream.
     */
    private void handleGonghuiRecharge(GonghuiRechargeInfo response) {
        if (response != null && response.getList() != null) {
            if (response.getPageInfo().getCurrentPage() >= response.getPageInfo().getTotalPage()) {
                recyclerView.setNoMore(true);
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setNoMore(false);
                recyclerView.setLoadingMoreEnabled(true);
            }

            if (pageNo == 1) {
                gonghuiRechargeList.clear();
            }
            gonghuiRechargeList.addAll(response.getList());

            int len = gonghuiRechargeList.size();
            groupedGonghuiRecharges.clear();
            for (int i = 0; i < len; i++) {
                List<GonghuiRechargeInfo.ListBean> children = new ArrayList<>();
                String date = DateUtil.formatTime("yyyy-MM-dd", gonghuiRechargeList.get(i).getRecharge_time());
                if (!groupedCashRecords.containsKey(date)) {
                    for (int j = 0; j < len; j++) {
                        if (TextUtils.equals(date, DateUtil.formatTime("yyyy-MM-dd", gonghuiRechargeList.get(j).getRecharge_time()))) {
                            children.add(gonghuiRechargeList.get(j));
                        }
                    }
                    groupedGonghuiRecharges.put(date, children);
                }
            }

            adapter.setGroups(groupedGonghuiRecharges);
            pageNo++;
        }
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }
}
