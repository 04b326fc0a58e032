/*
 * Background worker for LetterChatActivity that optionally loads messages, waits a second, then
 * posts a completion code to the activity's handler.
 */
package com.bralerio.activities;

import android.os.Message;

class LetterChatLoadThread extends Thread {
	
	final LetterChatActivity activity;
	
	private final int mode;

	 LetterChatLoadThread(final LetterChatActivity activity,  int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		// Only mode 0 loads. Mode 1 just waits and posts 10, and any other mode waits and posts
		// nothing.
		switch (mode) {
		case 0:
			try {
				activity.loadMessages();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		try {
			// The pause runs even after a load error, so the handler message arrives about a
			// second later either way.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mode == 0) {
			Message message = activity.handler.obtainMessage(11);
			activity.handler.sendMessage(message);
		} else if (mode == 1) {
			Message message = activity.handler.obtainMessage(10);
			activity.handler.sendMessage(message);
		}
	}
}
