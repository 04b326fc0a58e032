/*
 * Ends LetterChatActivity list states on the handler's thread: message 10 completes a load,
 * message 11 completes a refresh stamped with currentTimeText. Other codes are ignored.
 */
package com.bralerio.activities;

import android.os.Handler;
import android.os.Message;

class LetterChatHandler extends Handler{
	
	final LetterChatActivity activity;
	
	 LetterChatHandler(final LetterChatActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10:
			activity.listView.loadComplete();
			break;
		case 11:
			activity.listView.refreshComplete(activity.currentTimeText());
			break;
		}
	}
}
