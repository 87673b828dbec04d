/*
 * Binds one gift cell: the cover image, name and coin value, plus a checked or unchecked
 * background read from the shared check list at the cell's position. The list arrives through
 * onGetExtraData. A tap on the background sends the tool and position to the click listener, then
 * asks the adapter to rebind that position so the updated check state shows. onCreateView looks up
 * the views that refreshView writes to, so it has to run first.
 */
package com.sysanex.xsjyy.view.room;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.tool.Tool;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;

import logging.core.Logger;

import java.util.List;

public class GiftItemHolder extends BaseHolder<Tool> {
    /**
     * When true, fixed darker colors replace the layout's text colors for name and value.
     */
    private boolean useDarkText;

    private View itemBackground;
    private ImageView coverImage;
    private TextView nameText;
    private TextView valueText;
    private OnItemClickListener<Tool> itemClickListener;
    private List<Object> checkStates;
    /**
     * Used only to rebind this holder's position after a click.
     */
    private BaseRcvAdapter adapter;

    public GiftItemHolder(BaseRcvAdapter adapter, @NonNull View view, boolean useDarkText) {
        super(view);
        this.adapter = adapter;
        this.useDarkText = useDarkText;
    }

    @Override
    protected View onCreateView() {
        itemBackground = mView.findViewById(R.id.gift_item_bg);
        coverImage = mView.findViewById(R.id.gift_item_cover);
        nameText = mView.findViewById(R.id.gift_item_name);
        valueText = mView.findViewById(R.id.gift_item_value);
        return mView;
    }

    @Override
    protected void onGetExtraData(List data) {
        super.onGetExtraData(data);
        // Keeps a reference rather than a copy, so entries the pager sets later are read on the
        // next bind.
        this.checkStates = data;
    }

    public void setItemClickListener(OnItemClickListener<Tool> listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void refreshView(final int position, final Tool tool) {
        ImageLoader.load(mContext, tool.getImg(), coverImage, R.drawable.default_gift);
        nameText.setText(StringUtils.safeText(tool.getName()));
        valueText.setText(mContext.getResources().getString(R.string.recharge_gold_format, tool.getCoin()));

        // 设置item点击事件
        itemBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the check list covers this position; for example,
                // position 3 with a three-entry list does nothing.
                if (checkStates != null && position < checkStates.size()) {
                    itemClickListener.onItemClicked(tool, position);
                    // The listener runs first, so the pager has already updated the check list by
                    // the time this rebind reads it.
                    adapter.notifyItemChanged(position);
                }
            }
        });

        // 设置item选中状态，更换背景图片
        boolean check = false;
        // Defaults to unchecked when the list is missing or too short.
        if (checkStates != null && position < checkStates.size()) {
            check = (boolean) checkStates.get(position);
        }
        Logger.log("check: %s", check);
        itemBackground.setBackgroundResource(check ? R.drawable.gift_item_checked_bg : R.drawable.gift_item_unchecked_bg);
        // The flag is fixed per holder, so colors never need resetting when the holder is rebound.
        if (useDarkText) {
            nameText.setTextColor(Color.parseColor("#50575D"));
            valueText.setTextColor(Color.parseColor("#B4BBC2"));
        }
    }
}
