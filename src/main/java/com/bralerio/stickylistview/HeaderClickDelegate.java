/*
 * Adapts the wrapper's three-argument header callback to the list view's listener, adding the list
 * view as the source and false as the last argument. It does nothing when no listener is set.
 */
package com.bralerio.stickylistview;

import android.view.View;

/**
 * 将头部点击事件转发给列表的监听器
 */
class HeaderClickDelegate implements AdapterWrapper.OnHeaderClickListener {

	final StickyListHeadersListView listView;

	HeaderClickDelegate(StickyListHeadersListView stickylistheadersListView) {
		super();
		listView = stickylistheadersListView;
	}

	@Override
	public void onHeaderClick(View view, int i, long id) {
		if (listView.onHeaderClickListener != null) {
			listView.onHeaderClickListener
					.onHeaderClick(listView, view, i, id, false);
		}
	}
}
