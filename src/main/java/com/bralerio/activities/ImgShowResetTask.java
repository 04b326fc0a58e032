/*
 * Timer task that, when run, sets an ImgShowActivity's exitEnabled flag back to true, from the
 * Timer's thread rather than the UI thread.
 */
package com.bralerio.activities;

import java.util.TimerTask;

class ImgShowResetTask extends TimerTask{
	
	final ImgShowActivity activity;
	
	ImgShowResetTask(final ImgShowActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.exitEnabled = true;
	}
}
