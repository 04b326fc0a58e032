/*
 * Handles the comment option of a record's popup. It posts message 510 to the adapter's handler,
 * with the row position as both arg1 and arg2, then dismisses the shared popup; without a handler
 * the click is ignored.
 */
package com.bralerio.adapter;

import android.util.Log;
import android.view.View;

class BgroupRecordAdapter$7 implements View.OnClickListener {

	BgroupRecordAdapter$7(BgroupRecordAdapter bgroupRecordAdapter, int position) {
		this.adapter = bgroupRecordAdapter ;
		this.position = position;
	}

	final BgroupRecordAdapter adapter ;
	private final int position;
	@Override
	public void onClick(View v) {
		if( adapter.handler != null){
			Log.d("Http", "position: "+position);
			adapter.handler.obtainMessage(510, position,position).sendToTarget();
			adapter.popupWindow.dismiss();;
		}
	}
}
