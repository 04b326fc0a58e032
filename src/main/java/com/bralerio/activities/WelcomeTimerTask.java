/*
 * Timer task whose run calls the activity's openNextScreen on the Timer's background thread, not
 * the UI thread.
 */
package com.bralerio.activities;

import java.util.TimerTask;

class WelcomeTimerTask extends TimerTask {

	final WelocomeActivity activity;

	WelcomeTimerTask(WelocomeActivity welocomeActivity) {
		this.activity = welocomeActivity;
	}

	@Override
	public void run() {
		activity.openNextScreen();
	}
}
