/*
 * A seat adapter modelled on the RecyclerView API but driven by hand. onCreateViewHolder asks the
 * subclass for a holder, has it find its views, and appends it to an internal list, and later
 * refreshes walk that list. The refresh methods treat a holder's index in that list as its seat
 * position, so holders must be created in position order.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.im.QueueInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 麦位adapter
 * 采用{@link ChairAdapter#notifyItemChanged(int)}和{@link ChairAdapter#notifyDataSetChanged()}刷新已创建的holder
 */
public abstract class ChairAdapter
{
	protected Context mContext;
	/**
	 * 麦位信息
	 */
	private List<QueueInfo> mDataList;
	private List<ChairBaseHolder> mHolderList;

	public ChairAdapter(Context context, List<QueueInfo> dataList)
	{
		mContext = context;
		mDataList = dataList;
		// Sets capacity only; the list starts empty and grows as holders are created.
		mHolderList = new ArrayList<>(getItemCount());
	}

	public ChairBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		ChairBaseHolder holder = getHolder(viewType);
		holder.onCreateView();
		mHolderList.add(holder);
		return holder;
	}

	/**
	 * 获取指定位置的holder
	 * @param position 位置
	 */
	public ChairBaseHolder getHolderByPos(int position)
	{
		if (null != mHolderList && position < mHolderList.size())
		{
			return mHolderList.get(position);
		}
		return null;
	}

	public int getItemCount()
	{
		return null == mDataList ? 0 : mDataList.size();
	}

	public void notifyDataSetChanged()
	{// 数据改变填充数据集
		if (null != mHolderList)
		{
			int size = mHolderList.size();
			// Pairs holder i with data item i, so the data list must have at least as many entries
			// as holders created.
			for (int i = 0; i < size; i++)
			{
				ChairBaseHolder holder = mHolderList.get(i);
				holder.refreshView(i, getItem(i));
			}
		}
	}

	public void notifyItemChanged(int position)
	{// 刷新某个位置
		if (null != mHolderList && position < mHolderList.size())
		{
			mHolderList.get(position).refreshView(position, getItem(position));
		}
	}

	public void onBindViewHolder(@NonNull ChairBaseHolder holder, int position)
	{
		holder.refreshView(position, getItem(position));
	}

	/**
	 * Returns null when no data list was given; ChairHolder.refreshView returns early on a null
	 * item.
	 */
	protected QueueInfo getItem(int position)
	{
		return null == mDataList ? null : mDataList.get(position);
	}

	public int getItemViewType(int position)
	{
		return 0;
	}

	/**
	 * 实现此方法时，必须返回{@link ChairBaseHolder}的派生类。
	 */
	protected abstract ChairBaseHolder getHolder(int viewType);
}
