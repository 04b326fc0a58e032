/*
 * Ends LetterListActivity list states on the handler's thread: message 10 finishes a load-more,
 * and message 11 sets the last-updated label. Other codes are ignored.
 */
package com.bralerio.activities;

import android.os.Handler;
import android.os.Message;

import com.bralerio.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class LetterListHandler extends Handler{
	
	final LetterListActivity activity;
	
	 LetterListHandler(final LetterListActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10:
			activity.listView.finishLoadMore();
			break;
		case 11:
			// The label is the p2refresh_refresh_lasttime string followed by the current time,
			// formatted with a year-month-day hour:minute pattern in Locale.CHINA.
			String refeshTime = activity.getResources().getString(R.string.p2refresh_refresh_lasttime)
					+ new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
									Locale.CHINA).format(new Date());
			activity.listView.setLastUpdatedText(refeshTime);
			break;
		}
	}
}
