/*
 * Binds one gift cell: cover image, name, price text, count, and a background that reflects the
 * Boolean flag at its position in the shared check list. A click on the background reports the
 * gift and position to the page's listener, then asks the adapter to rebind this cell, so it
 * redraws with whatever flag the listener has just set.
 */
package com.sysanex.xsjyy.view.room;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.gift.Gift;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;

import logging.core.Logger;

import java.util.List;

public class GiftViewHolder extends BaseHolder<Gift> {
    private ImageView coverView;
    private TextView nameView;
    private TextView valueView;
    private TextView numView;
    private View background;

    private BaseRcvAdapter adapter;
    private List<Object> checkList;
    private OnItemClickListener<Gift> clickListener;
    private boolean showColors;

    public GiftViewHolder(BaseRcvAdapter adapter, @NonNull View itemView, boolean showColors) {
        super(itemView);
        this.adapter = adapter;
        this.showColors = showColors;
    }

    @Override
    protected View onCreateView() {
        background = mView.findViewById(R.id.gift_item_bg);
        numView = mView.findViewById(R.id.gift_item_num);
        coverView = mView.findViewById(R.id.gift_item_cover);
        nameView = mView.findViewById(R.id.gift_item_name);
        valueView = mView.findViewById(R.id.gift_item_value);

        return mView;
    }

    @Override
    protected void onGetExtraData(List extraData) {
        super.onGetExtraData(extraData);
        // Keeps the list the adapter hands over as extra data; in GiftGridPage that is the page's
        // flag list.
        this.checkList = extraData;
    }

    public void setClickListener(OnItemClickListener<Gift> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void refreshView(final int position, final Gift gift) {
        ImageLoader.load(mContext, gift.getPic_url(), coverView, R.drawable.default_gift);

        nameView.setText(StringUtils.orEmpty(gift.getGift_name()));
        valueView.setText(mContext.getResources().getString(R.string.recharge_gold_format, gift.getCoin()));

        Integer num = gift.getNum();
        // A null count shows empty text rather than zero.
        numView.setText(num != null ? String.valueOf(num) : "");
        // The position and gift are captured at bind time, so the handler reports the values from
        // the latest bind of this cell.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkList == null) return; // Not initialized.
                if (position >= checkList.size()) return; // Out of data range.

                clickListener.onItemClicked(gift, position);
                adapter.notifyItemChanged(position);
            }
        });
        boolean check;
        if (checkList == null || position >= checkList.size()) {
            check = false;
        } else {
            // Entries are cast to boolean, so the list must hold only non-null Boolean values, as
            // GiftGridPage and GiftPagerView fill it.
            check = (boolean) checkList.get(position);
        }
        Logger.debug("check: %s", check);
        background.setBackgroundResource(check ? R.drawable.gift_item_checked_bg : R.drawable.gift_item_unchecked_bg);

        // When showColors is false the text colors are never set here, so they keep whatever the
        // layout or an earlier bind left.
        if (showColors) {
            nameView.setTextColor(Color.parseColor("#50575D"));
            valueView.setTextColor(Color.parseColor("#B4BBC2"));
            numView.setTextColor(Color.BLACK);
        }
    }
}
