/*
 * Click listener that sends message 512, with the owner's position and 0, to the owner's handler,
 * if one is set.
 */
package com.bralerio.ui;

import android.view.View;

class BabyMomentItemView$2 implements View.OnClickListener {
	BabyMomentItemView owner;
	@Override
	public void onClick(View v) {
		if(owner.handler != null){
			owner.handler.obtainMessage(512,owner.position,0).sendToTarget();					
		}
	}
}
