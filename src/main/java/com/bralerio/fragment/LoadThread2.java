/*
 * Runs a load step off the calling thread and then reports through the fragment's handler. Mode 0
 * calls loadData, falls through into the one-second sleep and posts 11. Mode 1 only sleeps and
 * posts 10.
 */
package com.bralerio.fragment;

import android.os.Message;

class LoadThread2 extends Thread {
	final RecordFragment fragment;
	private final int mode;

	LoadThread2(RecordFragment fragment, int mode) {
		this.fragment = fragment;
		this.mode = mode;
	}

	@Override
	public void run() {
		switch (this.mode) {
		case 0:
			fragment.loadData();
		case 1:
		default:
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		}

		if (this.mode == 0) {
			Message message = fragment.handler
					.obtainMessage(11);
			fragment.handler.sendMessage(message);
		} else if (this.mode == 1) {
			Message message = fragment.handler
					.obtainMessage(10);
			fragment.handler.sendMessage(message);
		}
	}
}
