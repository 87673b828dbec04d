/*
 * Builds a two-tab header over a list in code and fills the list with the user's winning records
 * from LotteryRepository. The selected tab sets type (by time or by value), and the diamond flag
 * picks the box. refreshList sends both with page 1 of PAGE_SIZE and replaces the shared records
 * list that the adapter shows. setVisibilityAndDiamond is the usual entry: it sets the box and
 * reloads only when the panel becomes visible. A tab tap reloads with whatever box is current.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.base.BaseListBean;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.lottery.Lottery;
import com.sysanex.xsjyy.data.lottery.LotteryRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Winning record panel of the lottery (/api/lottery/getWinningPrizeList): the own prizes of the
 * gold or diamond box, ordered by time or by value as chosen in its header.
 */
public class LotteryWinningLayout extends LinearLayout {

    /**
     * Only page 1 of this size is requested, and no later page is ever loaded.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * This is the same list instance the adapter was built with. refreshList clears and refills it
     * in place and then notifies, so it must not be swapped for a new list.
     */
    private final List<Lottery> records = new ArrayList<>();
    private BaseRcvAdapter<Lottery> adapter;
    private TextView byTime;
    private TextView byValue;
    /**
     * The sort key sent with each request. It starts as by-time, which matches the highlight that
     * init sets.
     */
    private String type = HttpConstant.LOTTERY_TYPE_TIME;
    /**
     * False for the gold box and true for the diamond box. It is read only when refreshList runs,
     * so changing it alone does not reload.
     */
    private boolean diamond;

    public LotteryWinningLayout(Context context) {
        super(context);
        init();
    }

    public LotteryWinningLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryWinningLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER);
        byTime = headerItem(header, R.string.lottery_by_time, HttpConstant.LOTTERY_TYPE_TIME);
        byValue = headerItem(header, R.string.lottery_by_value, HttpConstant.LOTTERY_TYPE_VALUE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseRcvAdapter<Lottery>(getContext(), records) {
            @Override
            protected BaseHolder<Lottery> getHolder(int viewType) {
                return new RecordHolder(createRowView(getContext()));
            }
        };
        list.setAdapter(adapter);
        // Height 0 with weight 1 lets the list fill whatever height the header leaves.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // This needs both byTime and byValue, so it runs only after both header items exist.
        updateHeader();
    }

    private TextView headerItem(LinearLayout header, int textRes, final String itemType) {
        TextView item = new TextView(getContext());
        item.setText(textRes);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = dp(10);
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setOnClickListener(v -> {
            // Tapping the tab that is already selected does nothing, so no duplicate request is
            // sent.
            if (!type.equals(itemType)) {
                type = itemType;
                updateHeader();
                refreshList();
            }
        });
        header.addView(item);
        return item;
    }

    private void updateHeader() {
        // The selected tab gets the highlight color and the other gets white. Exactly one tab is
        // highlighted, because type either equals the time key or it does not.
        int highlight = getResources().getColor(R.color.chatroom_piao_msg_highlight_color);
        boolean time = HttpConstant.LOTTERY_TYPE_TIME.equals(type);
        byTime.setTextColor(time ? highlight : Color.WHITE);
        byValue.setTextColor(time ? Color.WHITE : highlight);
    }

    private int dp(float value) {
        // The result is truncated toward zero: at density 2.75, dp(10) gives 27 pixels, not 27.5.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * A row of icon, prize name, value and winning time (ids icon, text1, text2, summary).
     */
    private View createRowView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), dp(6), dp(16), dp(6));
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        icon.setId(android.R.id.icon);
        row.addView(icon, new LayoutParams(dp(36), dp(36)));
        // These ids must match the lookups in RecordHolder.onCreateView. The first text (the name)
        // takes the free width through weight 1, while value and time wrap their content.
        int[] ids = {android.R.id.text1, android.R.id.text2, android.R.id.summary};
        for (int i = 0; i < ids.length; i++) {
            TextView text = new TextView(context);
            text.setId(ids[i]);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setSingleLine(true);
            text.setPadding(dp(8), 0, 0, 0);
            row.addView(text, i == 0 ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1) : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return row;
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
        if (visibility == VISIBLE) {
            refreshList();
        }
    }

    public void refreshList() {
        int source = diamond ? HttpConstant.LOTTERY_SOURCE_DIAMOND : HttpConstant.LOTTERY_SOURCE_GOLD;
        // Each success replaces the whole list, so when answers to several calls overlap, the one
        // that arrives last is what is shown.
        LotteryRepository.getInstance().getWinningPrizeList(type, source, 1, PAGE_SIZE, new ObjectCallback<BaseListBean<Lottery>>() {
            @Override
            public void onSuccess(BaseListBean<Lottery> data) {
                records.clear();
                // A null body or a null list leaves an empty list rather than the old records.
                if (data != null && data.getList() != null) {
                    records.addAll(data.getList());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure the previous records stay on screen and only the message is shown.
                ToastUtil.show(msg);
            }
        });
    }

    private static class RecordHolder extends BaseHolder<Lottery> {
        private ImageView icon;
        private TextView name;
        private TextView value;
        private TextView time;

        RecordHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected View onCreateView() {
            icon = mView.findViewById(android.R.id.icon);
            name = mView.findViewById(android.R.id.text1);
            value = mView.findViewById(android.R.id.text2);
            time = mView.findViewById(android.R.id.summary);
            return mView;
        }

        @Override
        protected void refreshView(int position, Lottery data) {
            ImageLoader.load(mContext, data.getPic_url(), icon, R.drawable.default_gift);
            name.setText(data.getPrize_name());
            // A prize with no coin value shows an empty value column instead of a formatted
            // amount.
            value.setText(data.getCoin() == null ? "" : mContext.getString(R.string.recharge_gold_format, data.getCoin()));
            time.setText(data.getWinning_time());
        }
    }
}
