/*
 * Background thread that requests moments, then after a one-second pause posts a completion
 * message to the activity's handler. It posts 11 after a refresh and 10 after a load-more.
 */
package com.bralerio.activities;

import android.os.Message;

class MilepostLoadThread extends Thread {

	final BabyMilepostActivity activity;
	// 0 = refresh from the first page, 1 = load the next page
	private final int loadMode;

	MilepostLoadThread(BabyMilepostActivity babyMilepostActivity, int mode) {
		this.activity = babyMilepostActivity;
		this.loadMode = mode;
	}

	@Override
	public void run() {
		switch (loadMode) {
		case 0:
			// A refresh resets page to 1 and clears momentList before requesting, so loading
			// starts again from the first page.
			activity.page = 1;
			activity.momentList.clear();
			activity.requestMoments();
			break;
		case 1:
			activity.requestMoments();
			break;
		default:
			break;
		}
		try {
			// The pause always runs after the request; an interrupt only cuts it short and is
			// printed.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// A mode other than 0 or 1 requests nothing and sends no message.
		if (loadMode == 0) {
			Message refreshMessage = activity.handler
					.obtainMessage(11);
			activity.handler.sendMessage(refreshMessage);
		} else if (loadMode == 1) {
			Message refreshMessage = activity.handler
					.obtainMessage(10);
			activity.handler.sendMessage(refreshMessage);
		}
	}
}
