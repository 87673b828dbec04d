/*
 * Shows a four-column grid of prize cells built in code, filled with the gold or diamond prize
 * list from LotteryRepository. init replaces the base class's adapter with one over the inherited
 * mDataList, whose holders bind the icon, name and coin value. refresh picks the request by the
 * diamond flag and passes any non-null result to updateData. setVisibilityAndDiamond sets the flag
 * and reloads only when the grid is made visible.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.lottery.LotteryRepository;
import com.sysanex.xsjyy.data.lottery.PrizeItem;

import java.util.List;

/**
 * Prize pool panel of the lottery: the gifts the gold or the diamond box can give
 * (/api/v2/lottery/getGoldPrizesList, getDiamondPrizesList), four to a row.
 */
public class PrizePoolList extends BaseRecyclerView<PrizeItem> {

    /**
     * False for gold and true for diamond. It is read only in refresh, so setDiamond alone does
     * not reload.
     */
    private boolean diamond;

    public PrizePoolList(Context context) {
        super(context);
    }

    public PrizePoolList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrizePoolList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Base setup runs first, then the layout manager and adapter set here take its place.
        super.init();
        // Four cells per row: for example, ten prizes fill rows of 4, 4 and 2.
        setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new BaseRcvAdapter<PrizeItem>(getContext(), mDataList) {
            @Override
            protected BaseHolder<PrizeItem> getHolder(int viewType) {
                return new PrizeHolder(createItemView(getContext()));
            }
        };
        setAdapter(mAdapter);
    }

    /**
     * A cell of icon, name and value; the views carry the ids icon, text1 and text2.
     */
    private static View createItemView(Context context) {
        // Sizes are density times dp, truncated to pixels: at density 3, the 8 dp padding is 24 px
        // and the icon is 144 px square.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        icon.setId(android.R.id.icon);
        item.addView(icon, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
        // The ids text1 and text2 must match PrizeHolder.onCreateView, which looks the views up by
        // them.
        for (int id : new int[]{android.R.id.text1, android.R.id.text2}) {
            TextView text = new TextView(context);
            text.setId(id);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            item.addView(text);
        }
        return item;
    }

    public void setDiamond(boolean diamond) {
        this.diamond = diamond;
    }

    /**
     * Shows or hides the panel for the gold (false) or diamond (true) box; shown, it reloads.
     */
    public void setVisibilityAndDiamond(int visibility, boolean diamond) {
        setDiamond(diamond);
        setVisibility(visibility);
        // A hidden panel does not reload, so a box switch made while hidden takes effect at the
        // next visible call or the next refresh.
        if (visibility == VISIBLE) {
            refresh();
        }
    }

    public void refresh() {
        ListCallback<PrizeItem> callback = new ListCallback<PrizeItem>() {
            @Override
            public void onSuccess(List<PrizeItem> data) {
                // A null answer leaves the current prizes as they are, and the failure path
                // likewise only shows the message.
                if (data != null) {
                    updateData(data);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.show(msg);
            }
        };
        // Both branches share one callback, so the result is handled the same way for either box.
        if (diamond) {
            LotteryRepository.getInstance().getDiamondPrizesList(callback);
        } else {
            LotteryRepository.getInstance().getGoldPrizesList(callback);
        }
    }

    private static class PrizeHolder extends BaseHolder<PrizeItem> {
        private ImageView icon;
        private TextView name;
        private TextView value;

        PrizeHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected View onCreateView() {
            icon = mView.findViewById(android.R.id.icon);
            name = mView.findViewById(android.R.id.text1);
            value = mView.findViewById(android.R.id.text2);
            return mView;
        }

        @Override
        protected void refreshView(int position, PrizeItem data) {
            ImageLoader.load(mContext, data.getPic_url(), icon, R.drawable.default_gift);
            name.setText(data.getGift_name());
            // A prize with no coin value shows an empty value line.
            value.setText(data.getCoin() == null ? "" : mContext.getString(R.string.recharge_gold_format, data.getCoin()));
        }
    }
}
