package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.sysanex.xsjyy.im.QueueInfo;

/**
 * Holds one chair view and its context. Subclasses look up child views in onCreateView and fill
 * them in refreshView.
 */
public abstract class ChairBaseHolder
{
	protected Context mContext;
	protected View mView;

	public ChairBaseHolder(@NonNull View view)
	{
		mContext = view.getContext();
		mView = view;
	}

	/**
	 * holder创建时创建view
	 * @return view
	 */
	protected abstract View onCreateView();

	/**
	 * 刷新view，在{@link ChairAdapter#onBindViewHolder(ChairBaseHolder, int)}等处调用
	 * @param index 位置
	 * @param queueInfo 麦位信息
	 */
	protected abstract void refreshView(int index, QueueInfo queueInfo);
}
