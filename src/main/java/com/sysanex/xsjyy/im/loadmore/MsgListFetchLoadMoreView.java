/*
 * Supplies a load-more footer for fetched message lists by pointing the LoadMoreView base at one
 * layout and its loading, failed and finished child views.
 */
package com.sysanex.xsjyy.im.loadmore;

import com.hapin.xiaoshijie.R;

public final class MsgListFetchLoadMoreView extends LoadMoreView
{
	@Override
	public int getLayoutId()
	{
		return R.layout.nim_msg_list_fetch_load_more;
	}

	@Override
	protected int getLoadingViewId()
	{
		return R.id.load_more_loading_view;
	}

	@Override
	protected int getLoadFailViewId()
	{
		return R.id.load_more_load_fail_view;
	}

	@Override
	protected int getLoadEndViewId()
	{
		return R.id.load_more_load_end_view;
	}
}
