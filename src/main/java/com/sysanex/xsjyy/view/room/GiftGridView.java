/*
 * Shows one page of gifts as a four-column grid whose cells are GiftItemHolder views. The adapter
 * hands each holder the current checkStates list as extra data and passes it the click listener
 * when the holder is created. setCheckList must run before updateData, which clears that list and
 * refills it with one false per tool. The owning pager's list is therefore mutated in place and
 * stays shared with the pager.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.tool.Tool;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import java.util.List;

// 礼物盒子中某一页的礼物列表视图，包含多个GiftItemHolder对象
public class GiftGridView extends BaseRecyclerView<Tool> {
    /**
     * Passed to every holder as its useDarkText flag.
     */
    private boolean lightMode;

    private OnItemClickListener<Tool> itemClickListener;
    /**
     * Same list object the owner passes in, so in-place changes by the owner are seen the next
     * time a cell is bound.
     */
    private List<Object> checkStates;

    public GiftGridView(Context context, boolean lightMode) {
        super(context);
        this.lightMode = lightMode;
    }

    @Override
    protected void init() {
        super.init();
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) getItemAnimator();
        // With change animations off, notifyItemChanged simply rebinds the cell, so a selection
        // flip shows without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);

        // 每行4个
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        setLayoutManager(manager);
        SpaceItemDecoration divider = new SpaceItemDecoration(getContext(), 8);
        addItemDecoration(divider);
        mAdapter = new BaseRcvAdapter<Tool>(getContext(), mDataList) {
            @Override
            protected List<Object> getExtraData() {
                // Read at call time, so a list set after init is still delivered to holders.
                return checkStates;
            }

            @Override
            protected BaseHolder getHolder(int viewType) {
                GiftItemHolder holder = new GiftItemHolder(this,
                        LayoutInflater.from(GiftGridView.this.getContext()).inflate(R.layout.gift_item, null), lightMode);
                // The listener is captured when the holder is created, so holders that already
                // exist keep the listener they were given.
                holder.setItemClickListener(itemClickListener);
                return holder;
            }
        };
        setAdapter(mAdapter);
    }

    public void setCheckList(List<Object> checkList) {
        this.checkStates = checkList;
    }

    public void setOnItemClickListener(OnItemClickListener<Tool> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void updateData(List<Tool> data) {
        super.updateData(data);
        // Any previous selection on this page is lost; for example, 5 tools leave checkStates as
        // five false entries.
        checkStates.clear();
        for (int i = 0; i < data.size(); i++) {
            checkStates.add(false);
        }
    }

    public void refreshItem(int position) {
        // Rebinds the cell at this position, which rereads its entry in the shared check list.
        mAdapter.notifyItemChanged(position);
    }
}
