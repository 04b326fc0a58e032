/*
 * Static factory that maps one of four fixed tab labels to a new fragment instance; labels are
 * matched exactly, and any other tag returns null, which callers must handle.
 */
package com.bralerio.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 首页四个标签页的基类，按标签名创建对应的页面
 */
public class BaseFragment extends Fragment
{
	public static Fragment create(Context context, String tag)
	{
		if ("记录".equals(tag))
			return new RecordFragment2();
		if ("数据".equals(tag))
			return new DataFragment();
		if ("宝宝圈".equals(tag))
			return new BabyGroupFragment();
		if ("我".equals(tag))
			return new MeFragment();
		return null;
	}
}
