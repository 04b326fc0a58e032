/*
 * Click listener that sends message 510, with the owner's position and 0, to the owner's handler,
 * if one is set.
 */
package com.bralerio.ui;

import android.view.View;

class BabyRecordItemView$3 implements View.OnClickListener {
	BabyRecordItemView owner;
	@Override
	public void onClick(View v) {
		if (owner.handler != null) {
			owner.handler.obtainMessage(510, owner.position, 0).sendToTarget();
		}
	}
}
