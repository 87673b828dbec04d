/*
 * Shows withdrawal products in a three-column grid where exactly one item can be chosen.
 * checkedStates runs parallel to mDataList: updateData rebuilds it with the first entry true, and
 * a tap on an unchecked item clears every entry, sets that one and refreshes the grid. getChosen
 * returns the item at the first true entry. Each label has two lines, the rmb amount in large text
 * and the diamond amount in small text.
 */
package com.sysanex.xsjyy.page.me.wallet;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.withdraw.WithdrawProductBean;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class WithdrawProductList extends BaseRecyclerView<WithdrawProductBean> {

    /**
     * Must be the same size as mDataList. Only updateData keeps the sizes in step, so data should
     * be set through it; otherwise refreshView's get(position) can fall outside the list.
     */
    private List<Boolean> checkedStates = new ArrayList<>();

    /**
     * Format string resources that take the product's rmb and diamond values.
     */
    private int rmbFormatRes = R.string.withdraw_rmb_format;
    private int diamondFormatRes = R.string.withdraw_diamond_format;

    public WithdrawProductList(Context context) {
        super(context);
    }

    public WithdrawProductList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithdrawProductList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WithdrawProductBean getChosen() {
        // The list is created with the field, so the null check never fails. An empty list, or one
        // with no true entry, returns null.
        if (checkedStates != null) {
            for (int i = 0; i < checkedStates.size(); i++) {
                if (checkedStates.get(i)) {
                    return mDataList.get(i);
                }
            }
        }
        return null;
    }

    @Override
    protected void init() {
        super.init();
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        addItemDecoration(new SpaceItemDecoration(getContext(), 12));
        // The adapter wraps mDataList itself, so changes updateData makes to that list show in the
        // grid.
        mAdapter = new BaseRcvAdapter<WithdrawProductBean>(getContext(), mDataList) {
            @Override
            protected BaseHolder getHolder(int viewType) {
                return new BaseHolder(LayoutInflater.from(WithdrawProductList.this.getContext())
                        .inflate(R.layout.recharge_money_item, null)) {
                    private RadioButton contentButton;

                    @Override
                    protected View onCreateView() {
                        contentButton = mView.findViewById(R.id.recharge_money_item_content);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Object model) {
                        final WithdrawProductBean bean = (WithdrawProductBean) model;
                        contentButton.setText(buildLabel(bean));
                        // The checked state is captured when the item is bound. Every selection
                        // calls notifyDataSetChanged, which rebinds all items, so the captured
                        // value stays current.
                        final boolean checked = checkedStates.get(position);
                        contentButton.setChecked(checked);
                        contentButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the already-checked item does nothing, so the choice can
                                // be changed but never cleared.
                                if (!checked) {
                                    selectItem(position);
                                }
                            }
                        });
                    }

                    private void selectItem(int position) {
                        for (int i = 0; i < checkedStates.size(); i++) {
                            checkedStates.set(i, false);
                        }
                        checkedStates.set(position, true);
                        // A full refresh is needed so the previously checked button is redrawn
                        // unchecked.
                        mAdapter.notifyDataSetChanged();
                    }

                    private SpannableString buildLabel(WithdrawProductBean bean) {
                        String rmbFormat = mContext.getString(rmbFormatRes, bean.getRmb());
                        String moneyFormat = mContext.getString(diamondFormatRes, bean.getDiamond());
                        // For example, if the rmb text is 4 characters long, the first span covers
                        // characters 0 to 4 at 24sp. The two newlines at positions 4 and 5 get no
                        // span, and the second span runs from 6 to the end at 14sp.
                        String label = String.format("%s\n\n%s", rmbFormat, moneyFormat);
                        SpannableString spannableString = new SpannableString(label);
                        spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, rmbFormat.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(14, true), rmbFormat.length() + 2,
                                label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return spannableString;
                    }
                };
            }
        };

        setAdapter(mAdapter);
    }

    @Override
    public void updateData(List<WithdrawProductBean> newDataList) {
        mDataList.clear();
        addData(newDataList);
        // The states are rebuilt after the data so both lists have the same size. The first item
        // is preselected, so getChosen returns an item for any non-empty list.
        checkedStates.clear();
        int count = mDataList.size();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                checkedStates.add(true);
            } else {
                checkedStates.add(false);
            }
        }
    }
}
