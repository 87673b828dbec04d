/*
 * An AppCompatImageView that can be resized to a square through its layout params; all three
 * constructors run an empty init hook.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class AnimteImageView extends AppCompatImageView
{
	public AnimteImageView(Context context)
	{
		super(context);
		init();
	}

	public AnimteImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public AnimteImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init()
	{

	}

	/**
	 * 设置宽高为同一边长，正方形
	 * @param size 边长
	 */
	public void setSize(int size)
	{
		// Layout params exist only once the view has been given them, such as after being added to
		// a parent, so call setSize after that.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = layoutParams.height = size;
		setLayoutParams(layoutParams);
	}

	public int getSize()
	{
		// Reports the laid-out width, which is 0 before the first layout pass and may lag behind
		// setSize until layout runs.
		return getWidth();
	}
}
