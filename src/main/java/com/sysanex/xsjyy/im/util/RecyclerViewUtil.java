/*
 * Toggles change animations on a RecyclerView's item animator; a null animator or one that is not
 * a SimpleItemAnimator is left untouched.
 */
package com.sysanex.xsjyy.im.util;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class RecyclerViewUtil
{
	//开启或关闭局部刷新动画
	public static void changeItemAnimation(RecyclerView view, boolean enable)
	{
		RecyclerView.ItemAnimator animator = view.getItemAnimator();
		if (animator instanceof SimpleItemAnimator)
		{
			((SimpleItemAnimator) animator).setSupportsChangeAnimations(enable);
		}
	}
}
