/*
 * Applies load results to BabyMilepostActivity on the handler's looper. What 10 ends a load-more,
 * 11 ends a refresh with the current time, and 2002 parses a moment string and refreshes the
 * adapter. MilepostLoadThread sends 10 and 11.
 */
package com.bralerio.activities;

import android.os.Handler;
import android.os.Message;

class MilepostHandler extends Handler {

	final BabyMilepostActivity activity;

	MilepostHandler(BabyMilepostActivity babyMilepostActivity) {
		this.activity = babyMilepostActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10:
			activity.listView.onLoadMoreComplete();
			break;
		case 11:
			activity.listView
					.onRefreshComplete(activity.getCurrentTime());
			break;
		case 2002:
			// For what 2002, msg.obj must be a String, or this cast throws ClassCastException.
			String momentList = (String) msg.obj;
			activity.parseMoments(momentList);
			activity.momentAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
