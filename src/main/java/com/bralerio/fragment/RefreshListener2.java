/*
 * Pull-to-refresh callback that starts LoadThread2 in mode 0 for the record fragment.
 */
package com.bralerio.fragment;

import com.bralerio.customview.ContentListView;

class RefreshListener2 implements
		ContentListView.RefreshListener {
	final RecordFragment fragment;

	RefreshListener2(RecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.startLoadThread(0);
	}
}
