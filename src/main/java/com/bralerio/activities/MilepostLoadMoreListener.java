/*
 * Passes the list's load-more request to the activity as loadMoments(1); a refresh passes 0
 * instead.
 */
package com.bralerio.activities;

import com.bralerio.customview.CommonListView;

class MilepostLoadMoreListener implements CommonListView.OnLoadMoreListener {

	final BabyMilepostActivity activity;

	MilepostLoadMoreListener(BabyMilepostActivity babyMilepostActivity) {
		this.activity = babyMilepostActivity;
	}

	@Override
	public void onLoadMore() {
		activity.loadMoments(1);
	}
}
