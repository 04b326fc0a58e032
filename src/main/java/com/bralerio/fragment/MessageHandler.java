/*
 * Handles messages for RecordFragment2 on the looper of the thread that creates it. Codes 1101 to
 * 1104 all make the channel adapter update the two time-tip views in the drag grid with the same
 * arguments; other codes are ignored.
 */
package com.bralerio.fragment;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler{

	final RecordFragment2 fragment;
	
	MessageHandler(RecordFragment2 parentFragment){
		fragment = parentFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1101:
		case 1102:
		case 1103:
			fragment.channelAdapter.updateTimesForPair(2, fragment.timeTipsFirst, 4, fragment.timeTipsSecond, fragment.dragGrid);
			break;
		case 1104:
			fragment.channelAdapter.updateTimesForPair(2, fragment.timeTipsFirst, 4, fragment.timeTipsSecond, fragment.dragGrid);
			break;
		default:
			break;
		}
	}
}
