/*
 * Click listener that sends message 512, with the owner's position and arg, to the owner's
 * handler. It does nothing while the handler is null.
 */
package com.bralerio.ui;

import android.view.View;

class BabyMomentItemView$1 implements View.OnClickListener {
	BabyMomentItemView owner;

	private int arg;

	@Override
	public void onClick(View v) {
		if (owner.handler != null) {
			owner.handler.obtainMessage(512, owner.position, arg)
					.sendToTarget();
		}
	}
}
