/*
 * Shows recharge options in a three-column grid, each drawn as a radio button with a large coin
 * line above a smaller price line, and keeps a single option checked. init loads six built-in
 * options with the first one checked before it builds the adapter, and updateData later swaps in a
 * new list. checkedFlags runs parallel to mDataList by index and is shared by the row binder, the
 * click handler and getChosen. Tapping an unchecked row clears every flag, sets that row's flag
 * and redraws the whole grid, so getChosen reads back the current choice.
 */
package com.sysanex.xsjyy.view.recharge;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.product.RechargeMoney;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选的充值价格列表
 */
public class RechargeMoneyList extends BaseRecyclerView<RechargeMoney> {
    /**
     * String formats that buildText fills with the option's coin amount and its price.
     */
    private int goldFormatRes = R.string.recharge_gold_format;
    private int rmbFormatRes = R.string.recharge_rmb_format;
    /**
     * One flag per entry of mDataList, in the same order. loadDefaultItems, updateData and
     * selectItem each leave at most one flag true.
     */
    private List<Boolean> checkedFlags;

    public RechargeMoneyList(Context context) {
        super(context);
    }

    public RechargeMoneyList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RechargeMoneyList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the item at the index of the first true flag. Returns null if the flags were never
     * created or none is set, which happens after updateData with an empty list.
     */
    public RechargeMoney getChosen() {
        if (checkedFlags != null) {
            for (int i = 0; i < checkedFlags.size(); i++) {
                if (checkedFlags.get(i)) {
                    return mDataList.get(i);
                }
            }
        }

        return null;
    }

    @Override
    protected void init() {
        super.init();

        // Must run before the adapter is built, because refreshView reads
        // checkedFlags.get(position) without a null check.
        loadDefaultItems();

        // Three columns, so the six default options fill two rows.
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        addItemDecoration(new SpaceItemDecoration(getContext(), 12));
        mAdapter = new BaseRcvAdapter<RechargeMoney>(getContext(), mDataList) {
            @Override
            protected BaseHolder getHolder(int viewType) {
                return new BaseHolder(LayoutInflater.from(RechargeMoneyList.this.getContext())
                        .inflate(R.layout.recharge_money_item, null)) {
                    private RadioButton radioButton;

                    @Override
                    protected View onCreateView() {
                        radioButton = mView.findViewById(R.id.recharge_money_item_content);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object data) {
                        RechargeMoney money = (RechargeMoney) data;
                        radioButton.setText(buildText(money));

                        // The flag is captured at bind time. selectItem redraws every row, so each
                        // row rebinds with a fresh value. Tapping a row that is already checked
                        // does nothing, so the choice can move to another row but can never be
                        // cleared.
                        final boolean checked = checkedFlags.get(position);
                        radioButton.setChecked(checked);
                        radioButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!checked) {
                                    selectItem(position);
                                }
                            }
                        });
                    }

                    // Clears all flags before setting the chosen one, so only one stays true. It
                    // redraws the whole list because the previously checked row must lose its
                    // check too.
                    private void selectItem(int chosenPosition) {
                        for (int i = 0; i < checkedFlags.size(); i++) {
                            checkedFlags.set(i, false);
                        }
                        checkedFlags.set(chosenPosition, true);
                        mAdapter.notifyDataSetChanged();
                    }

                    // Builds the text as the coin line, two line breaks, then the price line. The
                    // coin span covers 0 to goldText.length() - 2, so the last two characters of
                    // the coin text keep the default size. The price span starts at
                    // goldText.length() + 2, just past the two newlines. For a 5-character coin
                    // text the spans are 0–3 at 24dp and 7–end at 14dp.
                    private SpannableString buildText(RechargeMoney money) {
                        String goldText = mContext.getString(goldFormatRes, money.getCoin());
                        String gold2Rmb = String.format("%s\n\n%s", goldText,
                                mContext.getString(rmbFormatRes, money.getPrice()));
                        SpannableString spannableString = new SpannableString(gold2Rmb);
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(24, true);
                        spannableString.setSpan(sizeSpan, 0, goldText.length() - 2,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        sizeSpan = new AbsoluteSizeSpan(14, true);
                        spannableString.setSpan(sizeSpan, goldText.length() + 2, gold2Rmb.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        return spannableString;
                    }
                };
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    public void updateData(List<RechargeMoney> l) {
        mDataList.clear();
        addData(l);

        // Rebuilds the flags to match the new list size, with the first item checked. An empty
        // list leaves no flags, and getChosen then returns null.
        checkedFlags.clear();
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                checkedFlags.add(true);
            } else {
                checkedFlags.add(false);
            }
        }
    }

    /**
     * Built-in options that are shown until updateData replaces them. The flag list gets six
     * entries to match the six items, with the first one checked.
     */
    private void loadDefaultItems() {
        mDataList.clear();
        mDataList.add(new RechargeMoney("0", 6, 1));
        mDataList.add(new RechargeMoney("1", 42, 6));
        mDataList.add(new RechargeMoney("2", 84, 12));
        mDataList.add(new RechargeMoney("3", 210, 30));
        mDataList.add(new RechargeMoney("4", 686, 98));
        mDataList.add(new RechargeMoney("5", 3626, 518));

        checkedFlags = new ArrayList<>(mDataList.size());
        checkedFlags.add(true);
        checkedFlags.add(false);
        checkedFlags.add(false);
        checkedFlags.add(false);
        checkedFlags.add(false);
        checkedFlags.add(false);
    }
}
