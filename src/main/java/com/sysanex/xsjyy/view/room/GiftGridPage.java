/*
 * A four-column grid of gift cells for one pager page. Selection state lives in a list of Boolean
 * flags handed in by setCheckList and passed to each GiftViewHolder as adapter extra data.
 * setCheckList must come before updateData, which clears that list and refills it with one false
 * per gift.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.gift.Gift;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.List;

public class GiftGridPage extends BaseRecyclerView<Gift> {
    private OnItemClickListener<Gift> clickListener;
    private List<Object> checkList;
    private boolean colorMode;

    public GiftGridPage(Context context, boolean colorMode) {
        super(context);
        this.colorMode = colorMode;
    }

    @Override
    protected void init() {
        super.init();

        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        setLayoutManager(new GridLayoutManager(getContext(), 4));
        addItemDecoration(new SpaceItemDecoration(getContext(), 8));

        mAdapter = new BaseRcvAdapter<Gift>(getContext(), mDataList) {
            @Override
            protected List<Object> getExtraData() {
                return checkList;
            }

            @Override
            protected BaseHolder getHolder(int index) {
                // Each holder gets the listener current at its creation, so setOnItemClickListener
                // must be called before holders are created to reach them.
                GiftViewHolder holder = new GiftViewHolder(this,
                        LayoutInflater.from(GiftGridPage.this.getContext()).inflate(R.layout.gift_item, null), colorMode);
                holder.setClickListener(clickListener);
                return holder;
            }
        };

        setAdapter(mAdapter);
    }

    public void setCheckList(List<Object> checkList) {
        this.checkList = checkList;
    }

    public void setOnItemClickListener(OnItemClickListener<Gift> onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    @Override
    public void updateData(List<Gift> dataList) {
        super.updateData(dataList);
        // Resets every gift to unchecked; because the list is shared with its owner, this also
        // clears the owner's record of that page's selection.
        checkList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            checkList.add(false);
        }
    }

    public void refreshItem(int index) {
        mAdapter.notifyItemChanged(index);
    }

    public void replaceData(List<Gift> gifts) {
        mDataList.clear();
        addData(gifts);
    }
}
