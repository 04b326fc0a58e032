/*
 * Passes the list's refresh request to the activity as loadMoments(0); a load-more passes 1
 * instead.
 */
package com.bralerio.activities;

import com.bralerio.customview.CommonListView;

class MilepostRefreshListener implements CommonListView.OnRefreshListener {

	final BabyMilepostActivity activity;

	MilepostRefreshListener(BabyMilepostActivity babyMilepostActivity) {
		this.activity = babyMilepostActivity;
	}

	@Override
	public void onRefresh() {
		activity.loadMoments(0);
	}
}
