/*
 * Shows a list of records grouped under string keys. Each outer row shows one key as a header and
 * holds a nested RecyclerView listing that key's records. setGroups copies the map into the
 * adapter's own LinkedHashMap and rebuilds dateKeys in the same order, so outer position i is the
 * i-th key. The viewType given to the constructor is fixed for the adapter's life and picks both
 * the inner layout and the model class each record is cast to. T must therefore match it (3
 * recharge bill, 4 gifts given, 5 gifts received, 1 union exchange, 2 union recharge, 6 withdraw
 * record), or the cast in refreshView throws ClassCastException.
 */
package com.sysanex.xsjyy.page.me.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.bill.MyPresentBillBean;
import com.sysanex.xsjyy.data.bill.MyReceivedGiftsBean;
import com.sysanex.xsjyy.data.bill.MyRechargeBillBean;
import com.sysanex.xsjyy.data.gonghui.GonghuiExchangeInfo;
import com.sysanex.xsjyy.data.gonghui.GonghuiRechargeInfo;
import com.sysanex.xsjyy.data.withdraw.CashRecord;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.util.DateUtil;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DateGroupAdapter<T> extends RecyclerView.Adapter {

    private Context context;
    /**
     * The adapter's own map, created once and never replaced. setGroups clears it and refills it,
     * so the adapter keeps the caller's lists but not the caller's map.
     */
    private LinkedHashMap<String, List<T>> groups;
    /**
     * Keys of groups in insertion order, read by onBindViewHolder by position. It must be rebuilt
     * every time groups changes, and setGroups does this.
     */
    private List<String> dateKeys;
    /**
     * The record type for the whole adapter. It is separate from the viewType argument of
     * onCreateViewHolder, which this class ignores.
     */
    private int viewType;

    public DateGroupAdapter(Context context, int viewType) {
        this.context = context;
        dateKeys = new ArrayList<>();
        this.viewType = viewType;
        this.groups = new LinkedHashMap<>();
        // Passing the adapter's own new, empty map clears it and then copies nothing back. The
        // adapter therefore starts with no groups and an empty dateKeys.
        setGroups(groups);
    }

    @Override
    public int getItemCount() {
        // Counts date groups, not records. The inner adapter counts the records of each group.
        return groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever creates a DateGroupHolder, so this cast holds.
        DateGroupHolder dateGroupHolder = (DateGroupHolder) holder;
        String key = dateKeys.get(position);
        List<T> list = groups.get(key);
        dateGroupHolder.dateTimeView.setText(key);
        // A new inner adapter is built on every bind. A recycled row shown for another key
        // therefore gets that key's list and is not left with the old one. The list passed in is
        // the one stored in the map.
        BaseRcvAdapter<T> adapter = new BaseRcvAdapter<T>(context, list) {
            @Override
            protected BaseHolder getHolder(final int position2) {
                // The layout depends only on the outer viewType. Types 4 and 5 get the gift
                // layout; 1, 2, 3 and 6 get the recharge layout.
                int realLayout;
                // gift records (4: given, 5: received) use the gift layout
                if (DateGroupAdapter.this.viewType != 4) {
                    if (DateGroupAdapter.this.viewType != 5) {
                        realLayout = R.layout.item_recharge_bill_item;
                    } else {
                        realLayout = R.layout.item_gifts_bill_item;
                    }
                } else {
                    realLayout = R.layout.item_gifts_bill_item;
                }
                // Inflated with a null parent, so layout params declared on the item's root are
                // not applied.
                return new BaseHolder(LayoutInflater.from(DateGroupAdapter.this.context)
                        .inflate(realLayout, null)) {
                    TextView titleView;
                    TextView descView;
                    TextView timeView;
                    TextView moneyView;
                    private ImageView picView;
                    private TextView numView;

                    @Override
                    protected View onCreateView() {
                        titleView = mView.findViewById(R.id.tv_title);
                        descView = mView.findViewById(R.id.tv_des);
                        timeView = mView.findViewById(R.id.tv_time);
                        moneyView = mView.findViewById(R.id.tv_money);
                        picView = mView.findViewById(R.id.iv_pic);
                        numView = mView.findViewById(R.id.tv_num);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object model) {
                        // Switches on the adapter's fixed type, not on the record. There is no
                        // default branch, so a type outside 1 to 6 leaves a recycled item's old
                        // text in place.
                        switch (DateGroupAdapter.this.viewType) {
                            case 3:
                                MyRechargeBillBean.ListBean rechargeBillModel = (MyRechargeBillBean.ListBean)
                                        model;
                                // For example, coin 100 gives the title "充值金币100". Only the time
                                // of day is shown; the group header carries the key.
                                titleView.setText("充值金币" + rechargeBillModel.getCoin());
                                String rechargeTime = DateUtil.format("HH:mm:ss", rechargeBillModel.getRecharge_time());
                                timeView.setText(rechargeTime);
                                moneyView.setText("-" + rechargeBillModel.getPrice());
                                break;
                            case 4:
                                MyPresentBillBean.ListBean giftBillModel = (MyPresentBillBean.ListBean) model;
                                titleView.setText(giftBillModel.getGift_name());
                                timeView.setText(DateUtil.format("HH:mm:ss", giftBillModel.getGiving_time()));
                                String content;
                                // The nick is read only when a recipient exists. Otherwise the
                                // description is set to an empty string, which also clears text
                                // left by a recycled view.
                                if (giftBillModel.getRecipient() != null) {
                                    content = "收礼人：" + giftBillModel.getRecipient().getNick();
                                } else {
                                    content = "";
                                }
                                descView.setText(content);
                                // Given gifts show gift_coin with "-", and received gifts (case 5)
                                // show it with "+".
                                moneyView.setText("-" + giftBillModel.getGift_coin());
                                ImageLoader.load(DateGroupAdapter.this.context, giftBillModel.getGift_pic_url(), picView);
                                // For example, num 3 shows "×3".
                                numView.setText("×" + giftBillModel.getNum());
                                break;
                            case 5:
                                MyReceivedGiftsBean.ListBean receiveBillModel = (MyReceivedGiftsBean.ListBean) model;
                                titleView.setText(receiveBillModel.getGift_name());
                                timeView.setText(DateUtil.format("HH:mm:ss", receiveBillModel.getReceive_time()));
                                String donateTip;
                                // Same null guard as case 4, here on the presenter.
                                if (receiveBillModel.getPresenter() != null) {
                                    donateTip = "赠送人：" + receiveBillModel.getPresenter().getNick();
                                } else {
                                    donateTip = "";
                                }
                                descView.setText(donateTip);
                                moneyView.setText("+" + receiveBillModel.getGift_coin());
                                ImageLoader.load(DateGroupAdapter.this.context, receiveBillModel.getGift_pic_url(), picView);
                                numView.setText("×" + receiveBillModel.getNum());
                                break;
                            case 1:
                                GonghuiExchangeInfo.ListBean exchangeInfo = (GonghuiExchangeInfo.ListBean) model;
                                // For example, coin 50 and diamond 20 give the title "兑换金币50" and
                                // the amount "-20".
                                titleView.setText("兑换金币" + exchangeInfo.getCoin());
                                timeView.setText(DateUtil.format("HH:mm:ss", exchangeInfo.getExchange_time()));
                                moneyView.setText("-" + exchangeInfo.getDiamond());
                                break;
                            case 2:
                                GonghuiRechargeInfo.ListBean rechargeInfo = (GonghuiRechargeInfo.ListBean) model;
                                GonghuiRechargeInfo.ListBean.UserInfoBean userInfo = rechargeInfo.getUser_info();
                                // Stays null when user_info is missing and is passed through
                                // StringUtils.safe before formatting. For example, nick "A" with
                                // coin 100 gives "A(充值100)".
                                String userName = null;
                                if (userInfo != null) {
                                    userName = userInfo.getNick();
                                }
                                titleView.setText(String.format("%s(充值%s)", StringUtils.safe(userName), rechargeInfo.getCoin()));
                                timeView.setText(DateUtil.format("HH:mm:ss", rechargeInfo.getRecharge_time()));
                                // The same coin value appears in the title and as the negative
                                // amount.
                                moneyView.setText("-" + rechargeInfo.getCoin());
                                break;
                            case 6:
                                CashRecord cashRecord = (CashRecord) model;
                                titleView.setText("提现人民币" + cashRecord.getRmb());
                                // status 2: the withdrawal has been paid out
                                boolean dealed = cashRecord.getStatus() != null && cashRecord.getStatus() == HttpConstant.WITHDRAW_ARRIVED;
                                // Records counted as arrived show the withdrawal time; all others
                                // show the apply time. The null check comes first so a missing
                                // status is treated as pending rather than being unboxed.
                                String time = DateUtil.format("HH:mm:ss", dealed ? cashRecord.getWithdrawal_time() : cashRecord.getApply_time());
                                // For an arrived record paid at 12:00:00 this shows
                                // "12:00:00（已到账）".
                                timeView.setText(String.format("%s（%s）", time, dealed ? "已到账" : "处理中"));
                                // The title shows the rmb amount, while the amount column shows
                                // the diamonds deducted.
                                moneyView.setText("-" + cashRecord.getDiamond());
                                break;
                        }
                    }
                };
            }
        };
        // A fresh LinearLayoutManager is set with every new adapter so the nested list can lay out
        // its items.
        dateGroupHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        dateGroupHolder.recyclerView.setAdapter(adapter);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every outer row uses the same layout, whatever the viewType argument is. attachToRoot is
        // false because RecyclerView attaches the view itself.
        return new DateGroupHolder(LayoutInflater
                .from(context).inflate(R.layout.item_my_bill_recharge
                        , parent, false));
    }

    /**
     * Copies the entries in the caller's insertion order, which becomes the order of the rows.
     * notifyDataSetChanged rebinds every row, and each rebind builds a new inner adapter.
     */
    public void setGroups(LinkedHashMap<String, List<T>> groups) {
        this.groups.clear();
        this.groups.putAll(groups);
        dateKeys.clear();
        for (Map.Entry<String, List<T>> entry : this.groups.entrySet()) {
            dateKeys.add(entry.getKey());
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one group row: the header text view and the nested list that onBindViewHolder fills.
     */
    private static class DateGroupHolder extends RecyclerView.ViewHolder {
        private TextView dateTimeView;
        private RecyclerView recyclerView;

        public DateGroupHolder(@NonNull View itemView) {
            super(itemView);
            dateTimeView = itemView.findViewById(R.id.tv_date_time);
            recyclerView = itemView.findViewById(R.id.item_recyclerview);
        }
    }
}
