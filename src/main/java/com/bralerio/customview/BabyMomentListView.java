package com.bralerio.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 宝宝主页的下拉刷新列表
 */
public class BabyMomentListView extends CommonListView
{
	public BabyMomentListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void finishLoading()
	{
		onLoadMoreComplete();
	}

	public void onLoadComplete()
	{
		onLoadMoreComplete();
	}

	public void finishRefreshing(String time)
	{
		onRefreshComplete(time);
	}
}
