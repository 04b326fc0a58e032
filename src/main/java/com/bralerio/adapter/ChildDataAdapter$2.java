/*
 * Popup option handler for RecordListAdapter. It posts message 710 to that adapter's handler, with
 * the row position as both arguments, then dismisses its popup; without a handler nothing happens.
 */
package com.bralerio.adapter;

import android.view.View;

class ChildDataAdapter$2 implements View.OnClickListener {
	RecordListAdapter holder;
	private int position;

	ChildDataAdapter$2(RecordListAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if( holder.handler != null){
			holder.handler.obtainMessage(710, position,position).sendToTarget();
			holder.popupWindow.dismiss();;
		}
	}
}
