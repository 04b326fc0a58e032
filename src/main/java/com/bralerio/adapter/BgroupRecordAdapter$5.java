/*
 * Click listener that keeps a reference to a BgroupRecordAdapter; its onClick takes no action when
 * the view is clicked.
 */
package com.bralerio.adapter;

import android.view.View;

class BgroupRecordAdapter$5 implements View.OnClickListener {
	BgroupRecordAdapter$5(BgroupRecordAdapter bgroupRecordAdapter) {
		this.adapter = bgroupRecordAdapter ;
	}

	final BgroupRecordAdapter adapter ;
	@Override
	public void onClick(View v) {
		
		
	}

}
