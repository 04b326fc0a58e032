/*
 * Closes the RecordListAdapter's popup window when clicked, without sending any message.
 */
package com.bralerio.adapter;

import android.view.View;

class ChildDataAdapter$3 implements View.OnClickListener {
	RecordListAdapter holder;

	ChildDataAdapter$3(RecordListAdapter holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		holder.popupWindow.dismiss();;
	}
}
