/*
 * Handles the like option of a record's popup. Unless the record's isassist value is 2, it posts
 * message 513 to the adapter's handler, with the row position in both arguments, and closes the
 * adapter's shared popup.
 */
package com.bralerio.adapter;

import android.util.Log;
import android.view.View;

class BgroupRecordAdapter$6 implements View.OnClickListener {


	private final int isassist;
	private final int position;

	BgroupRecordAdapter$6(BgroupRecordAdapter bgroupRecordAdapter, int isassist, int position) {
		this.adapter = bgroupRecordAdapter ;
		this.isassist = isassist;
		this.position = position;
	}
	final BgroupRecordAdapter adapter ;
	@Override
	public void onClick(View v) {
		// With no handler, or with isassist equal to 2, the click is ignored and the popup stays
		// open.
		if( adapter.handler != null && isassist != 2){
			Log.d("Http", "position: "+position);
			adapter.handler.obtainMessage(513, position,position).sendToTarget();
			adapter.popupWindow.dismiss();;
		}
	}
}
