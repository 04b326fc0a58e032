/*
 * Background worker for LetterListActivity: modes 0 and 1 both call loadLetters, then after a
 * one-second pause post 11 for mode 0 or 10 for mode 1 to the activity's handler.
 */
package com.bralerio.activities;

import android.os.Message;

class LetterListLoadThread extends Thread {

	final LetterListActivity activity;

	private final int mode;

	 LetterListLoadThread(final LetterListActivity activity,  int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		switch (mode) {
		case 0:
			activity.loadLetters();
			break;
		case 1:
			activity.loadLetters();
			break;
		}
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The code picks the follow-up in LetterListHandler: 11 sets the last-updated label, and
		// 10 finishes a load-more. Any other mode posts nothing.
		if (mode == 0) {
			Message message = activity.handler.obtainMessage(11);
			activity.handler.sendMessage(message);
		} else if (mode == 1) {
			Message message = activity.handler.obtainMessage(10);
			activity.handler.sendMessage(message);
		}
	}
}
